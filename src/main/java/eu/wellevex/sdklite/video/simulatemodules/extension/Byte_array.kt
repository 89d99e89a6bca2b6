/*
 * Decodes byte arrays into bitmaps, optionally rotated through a matrix, and renders bytes as
 * zero-padded binary text with an optional separator.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

fun ByteArray.toBitmap(): Bitmap = BitmapFactory.decodeByteArray(this, 0, this.size)

fun ByteArray.toBitmapRotate(degrees: Int): Bitmap {
    val bitmap = BitmapFactory.decodeByteArray(this, 0, this.size)

    val width: Int = bitmap.width
    val height: Int = bitmap.height

    val matrix = Matrix()
    matrix.postRotate(degrees.toFloat())

    // createBitmap with the rotation matrix and filtering builds a new bitmap whose size follows
    // the rotation; for example, 90 degrees turns a 640x480 image into 480x640.
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
}

fun ByteArray.toStringBits(character: Char? = null): String {
    var result = ""
    (this.indices).forEach {
        // Masking with 0xFF makes a byte of -1 print as 11111111 rather than a sign-extended
        // 32-bit string, and %8s plus the space replacement pads 5 to 00000101.
        result += String.format("%8s", Integer.toBinaryString(this[it].toInt() and 0xFF)).replace(' ', '0')
        if (character != null) {
            result += "$character"
        }
    }

    return result
}
