/*
 * Adapts a Kotlin function to Camera.PictureCallback, passing the image bytes and camera straight
 * through.
 */
package eu.wellevex.sdk.video.streaming

import android.hardware.Camera

internal class CameraWebRTCImpPictureCallbackSam(private val function: (ByteArray?, Camera) -> Unit) : Camera.PictureCallback {
    override fun onPictureTaken(data: ByteArray?, camera: Camera) {
        function(data, camera)
    }
}
