/*
 * Resizes a preview or still image to a target size and re-encodes it as JPEG at the given
 * quality. Each run overload maps the image to a Bitmap through its injected mapper and rounds odd
 * target dimensions up to even. It then scales with filtering, compresses, and emits a new image
 * of the same type with the scaled size and the original rotation. Nothing runs until the returned
 * Single is subscribed.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Bitmap

import eu.wellevex.sdklite.video.domain.IScaleScanFrame
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import io.reactivex.Single

import java.io.ByteArrayOutputStream

class ScaleScanFrameImp(
    private val pictureMapper: Mapper<PictureImage, Bitmap>,
    private val previewMapper: Mapper<PreviewImage, Bitmap>
) : IScaleScanFrame {

    override fun run(
        picture: PreviewImage,
        size: Size,
        quality: Int
    ): Single<PreviewImage> {

        // Odd dimensions are raised by one, e.g. 641x481 becomes 642x482; even sizes pass through.
        return Single.create { emitter ->

            val width = if (size.width % 2 != 0) size.width + 1 else size.width

            val height = if (size.height % 2 != 0) size.height + 1 else size.height

            // The true flag turns on bilinear filtering for smoother scaling.
            val bitmap = Bitmap
                .createScaledBitmap(
                    previewMapper.map(picture),
                    width,
                    height,
                    true
                )

            val stream = ByteArrayOutputStream()

            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                stream
            )

            val data = stream.toByteArray()

            // Width and height are read from the scaled bitmap, so they reflect the evened size
            // rather than the requested one.
            emitter.onSuccess(
                PreviewImage(
                    data,
                    bitmap.width,
                    bitmap.height,
                    picture.rotation
                )
            )
        }
    }

    /**
     * Same steps as the PreviewImage overload, using the picture mapper.
     */
    override fun run(
        picture: PictureImage,
        size: Size,
        quality: Int
    ): Single<PictureImage> {

        return Single.create { emitter ->

            val width = if (size.width % 2 != 0) size.width + 1 else size.width

            val height = if (size.height % 2 != 0) size.height + 1 else size.height

            val bitmap = Bitmap
                .createScaledBitmap(
                    pictureMapper.map(picture),
                    width,
                    height,
                    true
                )

            val stream = ByteArrayOutputStream()

            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                stream
            )

            val data = stream.toByteArray()

            emitter.onSuccess(
                PictureImage(
                    data,
                    bitmap.width,
                    bitmap.height,
                    picture.rotation
                )
            )
        }
    }
}
