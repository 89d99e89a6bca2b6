/*
 * Wraps a raw preview frame as a ZXing BinaryBitmap. The whole frame is used as a planar YUV
 * luminance source, which HybridBinarizer then binarizes.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class PreviewBinaryBitmapMapper : Mapper<PreviewImage, BinaryBitmap>() {

  override fun inverseMap(model: BinaryBitmap): PreviewImage {
    TODO("not implemented")
  }

  override fun map(model: PreviewImage): BinaryBitmap {

    // The crop starts at 0,0 and spans the full frame, and false means the image is not mirrored
    // horizontally.
    val dataBytes = PlanarYUVLuminanceSource(
      model.data,
      model.width,
      model.height,
      0,
      0,
      model.width,
      model.height,
      false
    )

    return BinaryBitmap(HybridBinarizer(dataBytes))
  }
}
