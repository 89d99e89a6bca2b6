package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import eu.wellevex.sdklite.video.domain.model.PictureImage

/**
 * Decodes the whole data array as one image.
 */
fun PictureImage.toBitmap(): Bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.size)
