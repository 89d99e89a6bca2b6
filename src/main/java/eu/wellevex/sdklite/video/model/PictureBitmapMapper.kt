/*
 * Decodes an encoded image byte array into a bitmap rotated by the picture's rotation in degrees.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class PictureBitmapMapper : Mapper<PictureImage, Bitmap>() {
    override fun inverseMap(model: Bitmap): PictureImage {
        TODO("not implemented")
    }

    override fun map(model: PictureImage): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(model.data, 0, model.data.size)

        val w = model.width
        val h = model.height

        val matrix = Matrix()

        matrix.postRotate(model.rotation.toFloat())

        // Crops from the origin to the model's width and height, which must fit within the decoded
        // bitmap, then applies the rotation with filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

}
