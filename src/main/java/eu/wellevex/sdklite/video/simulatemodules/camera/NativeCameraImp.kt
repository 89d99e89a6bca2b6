/*
 * Wraps the Android hardware Camera API behind INativeCamera and holds at most one open camera
 * together with the side it was opened for. getCamera(side) opens the device, or swaps it for
 * another side, and configures it from CameraHelper data. The other getters read from that held
 * camera, so they rely on an earlier successful getCamera(side). The two mappers turn a CameraSide
 * into the Int given to Camera.open and getCameraInfo, and into the CameraHelper.Side used to look
 * up sizes.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera

import android.hardware.Camera

import eu.wellevex.sdklite.video.camera.CameraHelper
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class NativeCameraImp(
    private val screen: IScreen,
    private val cameraSideMapper: Mapper<CameraSide, Int>,
    private val cameraHelperSideMapper: Mapper<CameraSide, CameraHelper.Side>
) : INativeCamera {
    private var currentCameraSide: CameraSide? = null
    private var currentCamera: Camera? = null

    override fun getCamera(cameraSide: CameraSide): Camera {
        if (this.currentCamera == null) {
            openCamera(cameraSide)
        } else if (cameraSide != currentCameraSide) {
            // Asking for the same side again keeps the open camera. Asking for a different side
            // frees the current device before the new one is opened.
            currentCamera?.release()
            currentCamera = null
            currentCameraSide = null
            openCamera(cameraSide)
        }
        return currentCamera ?: throw Throwable("Camera Error")
    }

    override fun getCamera(): Camera {
        return currentCamera ?: throw Throwable("Camera Error")
    }

    override fun getRotationDegrees(): Int {
        var rotation = screen.getRotationDegrees()
        if (currentCameraSide == CameraSide.BACK) {
            // The back camera mirrors the screen angle. For example, screen 90 and sensor 90 give
            // 360 - 90 = 270, then (270 + 90) % 360 = 0. A front camera with screen 90 and sensor
            // 270 gives (90 + 270) % 360 = 0.
            rotation = 360 - rotation
        }
        return (rotation + orientation()) % 360
    }

    override fun getPreviewSize(): Size {
        return currentCamera?.parameters?.previewSize?.run { Size(width, height) }
            ?: throw Throwable("Camera Error")
    }


    private fun openCamera(side: CameraSide) {
        try {
            currentCamera = Camera.open(cameraSideMapper.map(side))
            currentCameraSide = side
            configure(currentCamera, side)
        } catch (e: Exception) {
        }
    }

    private fun configure(
        cameraToConfigure: Camera?, side: CameraSide
    ) {
        cameraToConfigure?.apply {
            val supportedModes = parameters.supportedFocusModes
            // Camera.getParameters returns a copy, so the edited object is written back through
            // the setter for the changes to take effect.
            parameters = parameters.apply {
                val config = CameraHelper.getCameraData(cameraHelperSideMapper.map(side))
                setPreviewSize(config.previewSize.width, config.previewSize.height)
                setPictureSize(config.pictureSize.width, config.pictureSize.height)
                if (parameters.isVideoStabilizationSupported) {
                    setVideoStabilization(true)
                }
                when {
                    // Focus preference is continuous picture, then continuous video, then auto. If
                    // none of these is supported, the focus mode is left unchanged.
                    supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ->
                        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ->
                        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                    supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) ->
                        focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                }
            }
            setDisplayOrientation(displayOrientation())
        }
    }

    /**
     * Maps screen rotation to display orientation: 0 to 90, 90 to 0, 180 to 270, 270 to 180, and
     * any other value to 90.
     */
    private fun displayOrientation() =
        when (screen.getRotationDegrees()) {
            0 -> 90
            90 -> 0
            180 -> 270
            270 -> 180
            else -> 90
        }

    /**
     * Reads the sensor orientation from CameraInfo for the current side's mapped value, and throws
     * if no side is held.
     */
    private fun orientation(): Int {
        val newInfo = Camera.CameraInfo()
        Camera.getCameraInfo(
            cameraSideMapper.map(currentCameraSide ?: throw Throwable("Camera Error")),
            newInfo
        )
        return newInfo.orientation
    }
}
