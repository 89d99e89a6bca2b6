package eu.wellevex.sdklite.video.simulatemodules.camera

import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The camera of an ad hoc scan. It opens the camera of one side at once, so its preview size is
 * known, shows its preview on the video surface, hands every preview frame to the listeners and to
 * the takePreview calls waiting for one, takes pictures and switches sides. The camera is released
 * when the lifecycle is destroyed.
 */
class CameraImp(
    private val nativeCamera: INativeCamera,
    private val surfaceView: SurfaceView,
    private var side: CameraSide,
    lifecycle: Lifecycle
) : ICamera, IPreviewImageListener, LifecycleEventObserver {

    private val listeners = CopyOnWriteArrayList<(PreviewImage) -> Unit>()
    private val waitingPreviews = CopyOnWriteArrayList<SingleEmitter<PreviewImage>>()

    init {
        nativeCamera.getCamera(side)
        // Observers are added on the main thread only; the service builds the camera on its own.
        Handler(Looper.getMainLooper()).post { lifecycle.addObserver(this) }
    }

    override fun startPreview() {
        nativeCamera.getCamera(side).apply {
            setPreviewDisplay(surfaceView.holder)
            setPreviewCallback { data, _ -> onPreviewFrame(data) }
            startPreview()
        }
    }

    private fun onPreviewFrame(data: ByteArray) {
        val size = nativeCamera.getPreviewSize()
        val image = PreviewImage(data, size.width, size.height, nativeCamera.getRotationDegrees())
        listeners.forEach { it(image) }
        waitingPreviews.forEach {
            waitingPreviews.remove(it)
            it.onSuccess(image)
        }
    }

    override fun onPreview(listener: (PreviewImage) -> Unit) {
        listeners.add(listener)
    }

    /**
     * The next preview frame.
     */
    override fun takePreview(): Single<PreviewImage> = Single.create { waitingPreviews.add(it) }

    override fun takePicture(): Single<PictureImage> = Single.create { emitter ->
        nativeCamera.getCamera(side).takePicture(null, null, Camera.PictureCallback { data, camera ->
            // The preview stops while a picture is taken.
            camera.startPreview()
            val pictureSize = camera.parameters.pictureSize
            emitter.onSuccess(
                PictureImage(data, pictureSize.width, pictureSize.height, nativeCamera.getRotationDegrees())
            )
        })
    }

    override fun switchCamera(cameraSide: CameraSide): Completable = Completable.fromAction {
        nativeCamera.getCamera(side).apply {
            setPreviewCallback(null)
            stopPreview()
        }
        side = cameraSide
        startPreview()
    }

    override fun getPreviewSize(): Size = nativeCamera.getPreviewSize()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            waitingPreviews.clear()
            nativeCamera.getCamera().apply {
                setPreviewCallback(null)
                stopPreview()
                release()
            }
        }
    }
}
