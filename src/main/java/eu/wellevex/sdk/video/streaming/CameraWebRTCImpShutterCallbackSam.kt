/*
 * Adapts a no-argument Kotlin function to Camera.ShutterCallback, calling it on shutter.
 */
package eu.wellevex.sdk.video.streaming

import android.hardware.Camera

internal class CameraWebRTCImpShutterCallbackSam(
    private val function: () -> Unit
) : Camera.ShutterCallback {

    override fun onShutter() {
        function()
    }

}
