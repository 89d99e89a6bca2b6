/*
 * Runs periodic camera capture. A timer takes a preview at the configured frequency, maps it to a
 * Frame and adds it to the shared queue. A resumed flag pauses that capture while the camera
 * switches. The constructor starts the camera preview. All subscriptions live in one composite, so
 * stopping capture also cancels a pending switch.
 */
package eu.wellevex.sdklite.video.streaming

import android.widget.ImageView
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate
import eu.wellevex.sdklite.video.control.Frame
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.lite.IVideoManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class VideoManagerImp(
    private val camera: ICamera,
    private val frequency: Long,
    private val timeUnit: TimeUnit,
    private val frameMapper: Mapper<PreviewImage, Frame>,
    private val framesQueue: BlockingQueue<Frame>,
    private val imageView: ImageView?
) : IVideoManager {

    private val tag = VideoManagerImp::class.java.name

    private val disposable = CompositeDisposable()
    /**
     * Starts true. Only switchCamera changes it: it sets it false first, then true again once the
     * switch succeeds.
     */
    private val resumed = AtomicBoolean(true)

    private val threadSubcribeOn = Schedulers.io()

    init {
        camera.startPreview()
    }

    private fun addDisposable(d: Disposable) {
        disposable.add(d)
    }

    override fun setCaptureRunning(status: Boolean) {
        when (status) {
            // Each call with true starts a separate timer, so two calls feed the queue twice as
            // often. If a bounded queue is full, add throws, and that error ends capture.
            true -> Observable
                .interval(frequency, timeUnit)
                .filter { resumed.get() }
                .subscribeOn(threadSubcribeOn)
                .flatMap { camera.takePreview().toObservable() }
                .map(frameMapper::map)
                .subscribe(framesQueue::add, CaptureErrorConsumer)
                .let(::addDisposable)

            // Clearing disposes the current subscriptions but keeps the composite usable, so
            // capture can restart on this instance. A pending camera switch is
            // cancelled too.
            false -> if (!disposable.isDisposed) disposable.clear()
        }
    }

    override fun startCall() {

    }

    override fun switchCamera(runnable: Runnable) {
        resumed.set(false)

        // Blocks the calling thread for one capture period before switching, for example 500 ms
        // when frequency is 500 and the unit is MILLISECONDS.
        Thread.sleep(timeUnit.toMillis(frequency))

        // Always requests the FRONT side, whichever side is active.
        camera
            .switchCamera(CameraSide.FRONT)
            .subscribeOn(threadSubcribeOn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Capture resumes on the main thread, before the caller's runnable runs.
                resumed.set(true)
                runnable.run()

            }, SwitchCameraErrorConsumer)
            .let(::addDisposable)
    }

    override fun onRemoteDescription(description: String) {

    }

    override fun onRemoteIceCandidate(candidate: IceCandidate) {

    }

}
