/*
 * Configures the lite video identification service: it builds a native camera stack, chooses the
 * camera side from the video service, and streams preview frames through VideoManagerImp. The init
 * block creates one camera manager, and both buildCamera and the camera supplier given to the
 * flash share it. Streaming depends on cameraService, framesQueue, phase, quality and output size,
 * all taken from the base class. Output width is fixed at 320, video conference is not supported,
 * and streaming is ad hoc.
 */
package eu.wellevex.sdklite.video.service

import android.content.Context
import android.hardware.Camera
import android.view.WindowManager
import android.widget.ImageView

import eu.wellevex.sdklite.video.R
import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.lite.IVideoManager
import eu.wellevex.sdklite.video.model.PreviewImageMapper
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.simulatemodules.ScreenImp
import eu.wellevex.sdklite.video.simulatemodules.camera.CameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.NativeCameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraHelperSideMapper
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraSideMapper
import eu.wellevex.sdklite.video.streaming.VideoManagerImp
import eu.wellevex.sdklite.video.ui.VideoLiteActivity

import java.util.concurrent.TimeUnit

internal class VideoIDLiteService(
    private val activity: VideoLiteActivity,
    environment: Environment?,
    docType: Int,
    private val videoService: VideoService?,
    imageView: ImageView?,
    restClient: RestClient?,
) : VideoIDBaseServiceKotlinBridge(
    activity,
    environment,
    docType,
    videoService,
    imageView,
    restClient
) {
    /**
     * Assigned in init and shared by buildCamera and getCurrentCamera, so the camera that is built
     * and the camera used by the flash come from the same manager.
     */
    private val cameraManager: INativeCamera

    init {
        val screenImp =
            ScreenImp(activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        val sideMapper = CameraSideMapper()
        val helperSideMapper = CameraHelperSideMapper()
        cameraManager = NativeCameraImp(screenImp, sideMapper, helperSideMapper)
    }

    override fun buildCamera(): ICamera {
        val frameLayout = videoSurface.fullVideo
        // Only SMILE_ID selects the front camera; a null service or any other service gives BACK.
        val side = when (videoService) {
            null -> CameraSide.BACK
            VideoService.SMILE_ID -> CameraSide.FRONT
            else -> CameraSide.BACK
        }
        // The activity lifecycle is passed in, along with the full-video layout, as the camera's
        // host view.
        return CameraImp(
            cameraManager,
            frameLayout,
            side,
            activity.lifecycle
        )
    }

    override fun getCurrentCamera(): () -> Camera {
        // The lambda reads cameraManager only when it is invoked. The base class calls this before
        // cameraManager is assigned, so this deferral is what makes that call work.
        return { cameraManager.getCamera() }
    }

    override fun getStreamingManager(): IVideoManager {
        // getPhase and getQuality are passed as bound references, so the mapper reads their
        // current values each time it runs instead of copying them now.
        return VideoManagerImp(
            cameraService,
            142L,
            TimeUnit.MILLISECONDS,
            PreviewImageMapper(::getPhase, ::getQuality, outputVideoSize),
            framesQueue,
            activity.findViewById(R.id.imageViewAux)
        )
    }

    /**
     * Fixed output width reported to the base class for this variant.
     */
    override fun getOutputVideoWidth(): Int = 320

    override fun supportVideoConference(): Boolean = false

    override fun isStreamingAdhoc(): Boolean = true
}
