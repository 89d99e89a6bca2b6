/*
 * Declares the camera contract: starting the preview, switching sides as a Completable, capturing
 * a preview frame or a full picture as RxJava Singles, and reading the preview Size.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Completable
import io.reactivex.Single

interface ICamera {
    fun startPreview()
    fun switchCamera(cameraSide: CameraSide): Completable
    fun takePreview(): Single<PreviewImage>
    fun takePicture(): Single<PictureImage>
    fun getPreviewSize(): Size
}
