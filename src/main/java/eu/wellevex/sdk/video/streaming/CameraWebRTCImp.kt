/*
 * Adapts a native camera to the ICamera interface, fetching it anew from the nativeCamera provider
 * on every call. takePicture turns the platform's asynchronous JPEG callback into a Single. That
 * Single carries the bytes, the picture size and a rotation built from the sensor orientation and
 * the current screen rotation. getPreviewSize reads the live camera parameters.
 */
package eu.wellevex.sdk.video.streaming

import android.hardware.Camera

import eu.wellevex.sdk.video.model.NativeCamera
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Completable
import io.reactivex.Single

internal class CameraWebRTCImp(private val screen: IScreen,
                               private val nativeCamera: () -> NativeCamera) : ICamera {
    override fun startPreview() {
        TODO("not implemented") 
    }

    /**
     * Adds the screen rotation to the sensor orientation, mirrored for the back camera: back
     * sensor 90 with screen 90 gives (90 + 270) % 360 = 0, and front sensor 270 with screen 90
     * gives 0.
     */
    private fun getRotationDegrees(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(nativeCamera().idCamera, info)
        val rotation = screen.getRotationDegrees()
        val degrees = if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) (360 - rotation) else rotation
        return (info.orientation + degrees) % 360
    }

    override fun getPreviewSize(): Size {
        return try {
            nativeCamera().camera.parameters.run {
                Size(previewSize.width, previewSize.height)
            }
        } catch (_: RuntimeException) {
            // A RuntimeException while reading parameters yields 0x0 instead of propagating.
            Size(0, 0)
        }
    }

    override fun takePreview(): Single<PreviewImage> {
        TODO("not implemented")
    }

    /**
     * Emits from the JPEG callback, restarting the preview there because the platform stops it
     * after a capture.
     */
    override fun takePicture(): Single<PictureImage> = Single.create { emitter ->
        nativeCamera().camera.takePicture(null, null, null,
            Camera.PictureCallback { data, camera ->
                camera.startPreview()
                val pictureSize = camera.parameters.pictureSize
                val image = PictureImage(
                    data,
                    pictureSize.width,
                    pictureSize.height,
                    getRotationDegrees()
                )
                emitter.onSuccess(image)
            })
    }

    override fun switchCamera(cameraSide: CameraSide): Completable {
        TODO("not implemented") 
    }
}
