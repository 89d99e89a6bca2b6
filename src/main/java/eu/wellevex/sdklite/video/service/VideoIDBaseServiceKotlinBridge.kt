/*
 * Makes VideoIDBaseService usable from Kotlin subclasses by giving it a FlashImp that is built
 * from a camera supplier each subclass provides through getCurrentCamera.
 */
package eu.wellevex.sdklite.video.service

import android.hardware.Camera
import android.widget.ImageView

import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.simulatemodules.FlashImp
import eu.wellevex.sdklite.video.ui.VideoBaseActivity

abstract class VideoIDBaseServiceKotlinBridge(
    activity: VideoBaseActivity?,
    environment: Environment?,
    docType: Int,
    videoService: VideoService?,
    imageView: ImageView?,
    restClient: RestClient?,
) : VideoIDBaseService(
    activity,
    environment,
    docType,
    videoService,
    imageView,
    restClient
) {
    /**
     * This block runs after the base constructor finishes, so flashService is assigned only once
     * the base class is set up.
     */
    init {
        flashService = FlashImp(getCurrentCamera())
    }

    /**
     * This is called during construction, before subclass properties are assigned, so the lambda
     * it returns must not read them until it is invoked.
     */
    abstract fun getCurrentCamera(): (() -> Camera)
}
