/*
 * Declares scaling of a picture or preview image to a target Size at an Int quality, returning a
 * Single of the same image type.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Single

interface IScaleScanFrame {
    fun run(picture: PictureImage, size: Size, quality: Int): Single<PictureImage>
    fun run(picture: PreviewImage, size: Size, quality: Int): Single<PreviewImage>
}
