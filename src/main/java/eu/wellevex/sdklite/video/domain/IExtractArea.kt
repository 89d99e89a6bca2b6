/*
 * Declares extraction of an Area from a picture or preview image, with each overload returning a
 * Single of the type it receives.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import io.reactivex.Single

interface IExtractArea {
    fun run(picture: PictureImage, area: Area): Single<PictureImage>
    fun run(picture: PreviewImage, area: Area): Single<PreviewImage>
}
