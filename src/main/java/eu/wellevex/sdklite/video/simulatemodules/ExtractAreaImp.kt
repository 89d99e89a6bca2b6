/*
 * Crops a rectangular area out of an encoded preview or still image and re-encodes the crop as
 * JPEG at quality 100. Both run overloads follow the same path. Bounds checks fail the Single with
 * IllegalArgumentException. Otherwise the bytes are decoded into a Bitmap, cropped with
 * Bitmap.createBitmap and compressed, and a new image the size of the area is emitted with the
 * source rotation. The work runs when the Single is subscribed, on whatever scheduler the caller
 * picks.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import eu.wellevex.sdklite.video.domain.IExtractArea
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import io.reactivex.Single

import java.io.ByteArrayOutputStream

class ExtractAreaImp : IExtractArea {

    override fun run(
        picture: PreviewImage,
        area: Area
    ): Single<PreviewImage> {
        // First checks that the origin lies inside the image, then that the far edges stay within
        // it; e.g. x=80 with width=40 on a 100-pixel-wide image fails because 120 > 100.
        return Single.create { emitter ->

            if (area.x > picture.width || area.x < 0) {
                // return@create leaves the lambda, so nothing is decoded after the error is
                // emitted.
                return@create emitter.onError(IllegalArgumentException("x out of image"))
            }

            if (area.y > picture.height || area.y < 0) {
                return@create emitter.onError(IllegalArgumentException("y out of image"))
            }

            // An origin equal to the image width passes the first check, but any positive width
            // fails here.
            if (area.x + area.width > picture.width) {
                return@create emitter.onError(IllegalArgumentException("x out of image"))
            }

            if (area.y + area.height > picture.height) {
                return@create emitter.onError(IllegalArgumentException("y out of image"))
            }

            val stream = ByteArrayOutputStream()
            // Rotation is not applied, so area coordinates refer to the decoded, unrotated pixels.
            val bitmap = BitmapFactory.decodeByteArray(
                picture.data,
                0,
                picture.data.size
            )
            val bitmapCropped = Bitmap.createBitmap(
                bitmap,
                area.x,
                area.y,
                area.width,
                area.height
            )
            bitmapCropped.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                stream
            )
            val data = stream.toByteArray()
            // The emitted width and height are the area's, and the rotation is copied unchanged.
            emitter.onSuccess(
                PreviewImage(
                    data,
                    area.width,
                    area.height,
                    picture.rotation
                )
            )
        }
    }

    /**
     * Same steps as the PreviewImage overload, producing a PictureImage instead.
     */
    override fun run(
        picture: PictureImage,
        area: Area
    ): Single<PictureImage> {
        return Single.create { emitter ->

            if (area.x > picture.width || area.x < 0) {
                return@create emitter.onError(IllegalArgumentException("x out of image"))
            }

            if (area.y > picture.height || area.y < 0) {
                return@create emitter.onError(IllegalArgumentException("y out of image"))
            }

            if (area.x + area.width > picture.width) {
                return@create emitter.onError(IllegalArgumentException("x out of image"))
            }

            if (area.y + area.height > picture.height) {
                return@create emitter.onError(IllegalArgumentException("y out of image"))
            }

            val stream = ByteArrayOutputStream()
            val bitmap = BitmapFactory.decodeByteArray(
                picture.data,
                0,
                picture.data.size
            )
            val bitmapCropped = Bitmap.createBitmap(
                bitmap,
                area.x,
                area.y,
                area.width,
                area.height
            )
            bitmapCropped.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                stream
            )
            val data = stream.toByteArray()
            emitter.onSuccess(
                PictureImage(
                    data,
                    area.width,
                    area.height,
                    picture.rotation
                )
            )
        }
    }
}
