package org.webrtc

/**
 * Lists the cameras like Camera1Enumerator but creates capturers whose sessions expose their
 * android.hardware.Camera (CustomCamera1CapturerKotlinBridge).
 */
class CustomCamera1Enumerator(private val captureToTexture: Boolean) : Camera1Enumerator(captureToTexture) {

    override fun createCapturer(
        deviceName: String,
        eventsHandler: CameraVideoCapturer.CameraEventsHandler?
    ): CameraVideoCapturer = CustomCamera1CapturerKotlinBridge(deviceName, eventsHandler, captureToTexture)

    companion object {
        /**
         * The camera id in a device name of getDeviceNames.
         */
        fun getCameraIndex(deviceName: String): Int = Camera1Enumerator.getCameraIndex(deviceName)
    }
}
