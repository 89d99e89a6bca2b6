/*
 * Turns an NV21 camera preview into a rotated bitmap by going through an in-memory JPEG at full
 * quality and decoding it back.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.YuvImage

import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import java.io.ByteArrayOutputStream

class PreviewBitmapMapper : Mapper<PreviewImage, Bitmap>() {
    override fun inverseMap(model: Bitmap): PreviewImage {
        TODO("not implemented")
    }

    override fun map(model: PreviewImage): Bitmap {
        // The data must hold NV21 for the given size, which is width times height times 3/2 bytes;
        // 640x480 needs 460800.
        val image = YuvImage(model.data, ImageFormat.NV21, model.width, model.height, null)
        val stream = ByteArrayOutputStream()

        image.compressToJpeg(android.graphics.Rect(0, 0, model.width, model.height), 100, stream)

        val bytes = stream.toByteArray()
        val bitmap =  BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        val w = model.width
        val h = model.height

        val matrix = Matrix()

        matrix.postRotate(model.rotation.toFloat())

        // Rotating by 90 turns a 640x480 crop into a 480x640 bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

}
