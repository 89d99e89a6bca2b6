/*
 * Turns compressed picture bytes into a ZXing BinaryBitmap. BitmapFactory decodes the bytes, the
 * bitmap is rotated by the picture's rotation, and its ARGB pixels are read out, converted to
 * luminance and binarized by HybridBinarizer.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class PictureBinaryBitmapMapper : Mapper<PictureImage, BinaryBitmap>() {

  override fun inverseMap(model: BinaryBitmap): PictureImage {
    TODO("not implemented")
  }

  override fun map(model: PictureImage): BinaryBitmap {

    val dim = model.width * model.height
    // The array is sized from the unrotated dimensions. A 640x480 picture turned 90 degrees is
    // 480x640, and both hold 307200 pixels, so the array still fits.
    val pixels = IntArray(dim)
    val bitmap1 = BitmapFactory.decodeByteArray(model.data, 0, model.data.size)
    val width: Int = model.width
    val height: Int = model.height

    val matrix = Matrix()
    matrix.postRotate(model.rotation)

    // The true flag asks for the source to be filtered while it is rotated.
    val bitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix, true)

    // A picture turned by 90 or 270 degrees has its width and height swapped.
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)

    return BinaryBitmap(HybridBinarizer(source))
  }
}
