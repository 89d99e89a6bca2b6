/*
 * Encodes the bitmap as a JPEG at quality 100 into an in-memory stream and returns the bytes
 * directly from inside apply.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun Bitmap.toByteArray(): ByteArray {
    ByteArrayOutputStream().apply {
        compress(Bitmap.CompressFormat.JPEG, 100, this)
        return toByteArray()
    }
}
