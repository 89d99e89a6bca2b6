/*
 * Builds the camera, streaming manager and preview-image listener for a video identification
 * session, switching every choice on isStreamingAdhoc. The non-adhoc branch goes through a
 * WebRTCVideoManager, and the adhoc branch goes through the native camera wrapper built in init.
 * The overrides are entry points for the base class. videoManager is lateinit and is assigned only
 * in buildCamera's non-adhoc branch, so the non-adhoc paths of getCurrentCamera,
 * getStreamingManager and getPreviewImageListener need buildCamera to run first.
 */
package eu.wellevex.sdk.video.service

import android.content.Context
import android.hardware.Camera
import android.view.WindowManager
import android.widget.ImageView
import eu.wellevex.sdk.video.streaming.CameraWebRTCImp
import eu.wellevex.sdk.video.streaming.WebRTCVideoManager
import eu.wellevex.sdklite.video.R
import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.contract.control.Messages
import eu.wellevex.sdklite.video.device.DeviceInfo
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.ReportError
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.lite.IVideoManager
import eu.wellevex.sdklite.video.model.PreviewImageMapper
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.service.VideoIDBaseServiceKotlinBridge
import eu.wellevex.sdklite.video.simulatemodules.ScreenImp
import eu.wellevex.sdklite.video.simulatemodules.camera.CameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.NativeCameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraHelperSideMapper
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraSideMapper
import eu.wellevex.sdklite.video.streaming.VideoManagerImp
import eu.wellevex.sdklite.video.ui.VideoBaseActivity
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class VideoIDService(
    val activity: VideoBaseActivity,
    environment: Environment?,
    docType: Int,
    val videoService: VideoService?,
    imageView: ImageView?,
    restClient: RestClient?
) : VideoIDBaseServiceKotlinBridge (
    activity,
    environment,
    docType,
    videoService,
    imageView,
    restClient
) {
    /**
     * Reading this before buildCamera has run its non-adhoc branch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoManager: WebRTCVideoManager
    val screen: ScreenImp
    val cameraManager: INativeCamera

    /**
     * Runs after the superclass constructor, so screen and cameraManager are only ready once
     * construction finishes.
     */
    init {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screen = ScreenImp(windowManager)
        val cameraSideMapper = CameraSideMapper()
        val cameraHelperSideMapper = CameraHelperSideMapper()
        cameraManager = NativeCameraImp(screen, cameraSideMapper, cameraHelperSideMapper)
    }

    override fun buildCamera(): ICamera {
        return if (!isStreamingAdhoc) {

            videoManager = WebRTCVideoManager(
                activity,
                iceServerInfos,
                wsClient,
                currentCamera,
                attended,
                DeviceInfo.isRTCHWSupported()
            )
            // Wait up to 50 x 100 ms for the WebRTC camera to become available
            var count = 0
            // Because count++ < 50 compares before incrementing, the loop sleeps at most 50 times,
            // blocking the calling thread for about 5 s. It stops early as soon as the WebRTC
            // camera appears.
            while (count++ < 50) {
                Thread.sleep(100)
                if (videoManager.camera != null) break
            }
            // On timeout the error is reported to the activity, and a placeholder camera is
            // returned. Its preview is 1x1, and its Single and Completable values never emit
            // because their create blocks never touch the emitter.
            if (videoManager.camera == null) {
                activity.onError(
                    ReportError.WEB_RTC_NOT_AVAILABLE.error,
                    Messages.getErrorMessage("RTCConnection.Error")
                )
                return object : ICamera {
                    override fun getPreviewSize(): Size {
                        return Size(1, 1)
                    }

                    override fun startPreview() {}
                    override fun takePreview(): Single<PreviewImage> = Single.create { }
                    override fun takePicture(): Single<PictureImage> = Single.create { }
                    override fun switchCamera(cameraSide: CameraSide): Completable = Completable.create { }
                }
            }
            // The supplier lambda means CameraWebRTCImp reads videoManager.camera each time it
            // needs it, rather than capturing the current value.
            CameraWebRTCImp(screen) { videoManager.camera }
        } else {
            CameraImp(
                cameraManager,
                videoSurface.fullVideo,
                when (videoService)  {
                    VideoService.SMILE_ID -> CameraSide.FRONT
                    else -> CameraSide.BACK
                },  activity.lifecycle
            )
        }
    }

    /**
     * The branch runs when the returned lambda is invoked, not when this method is called, so a
     * later change to the mode is still reflected.
     */
    override fun getCurrentCamera(): () -> Camera = {
        if (isStreamingAdhoc) cameraManager.getCamera()
        else videoManager.camera.camera
    }

    override fun getOutputVideoWidth(): Int {
        // The adhoc path uses a fixed output width of 320; otherwise the VIDEO_OUTPUT_WIDTH
        // constant applies.
        if (isStreamingAdhoc) return 320
        return VIDEO_OUTPUT_WIDTH
    }

    override fun getStreamingManager(): IVideoManager {
        // phase and quality are passed as lambdas, so the mapper reads their values when it maps a
        // preview rather than at construction. Frames go to framesQueue, and the auxiliary
        // ImageView is looked up from the activity layout.
        return if(isStreamingAdhoc)
            VideoManagerImp(
                cameraService,
                142, TimeUnit.MILLISECONDS,
                PreviewImageMapper(
                    { phase },
                    { quality },
                    outputVideoSize
                ),
                framesQueue,
                activity.findViewById<ImageView>(R.id.imageViewAux)
            )
        else videoManager
    }

    override fun getPreviewImageListener(): IPreviewImageListener {
        // When the chosen source is null, a no-op listener is returned that ignores every
        // registration.
        return ((if (isStreamingAdhoc) cameraService else videoManager.videoCapturer) ?: object : IPreviewImageListener {
            override fun onPreview(listener: (previewImage: PreviewImage) -> Unit) { }
        }) as IPreviewImageListener
    }

    /**
     * Delegates to the streamingAdhoc value held by the base class.
     */
    override fun isStreamingAdhoc(): Boolean = streamingAdhoc

    override fun supportVideoConference(): Boolean = true
}
