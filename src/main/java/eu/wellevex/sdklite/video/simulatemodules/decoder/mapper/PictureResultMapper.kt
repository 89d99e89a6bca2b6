/*
 * Builds a DecoderResult from a ZXing Result and its source picture. The result points become a
 * bounding box, which is widened by margin and clamped to the picture size, and the ZXing format
 * is translated into a BarcodeType.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import kotlin.Pair

/**
 * margin is a fraction of each bound's own coordinate, not of the box size.
 */
class PictureResultMapper(@JvmField val margin: Float) : Mapper<Pair<Result, PictureImage>, DecoderResult>() {

  override fun inverseMap(model: DecoderResult): Pair<Result, PictureImage> {
    TODO("not implemented")
  }

  override fun map(model: Pair<Result, PictureImage>): DecoderResult {
    val pts = model.first.resultPoints
    var xMin = Int.MAX_VALUE
    var yMin = Int.MIN_VALUE
    var xMax = Int.MIN_VALUE
    var yMax = Int.MAX_VALUE
    // Afterwards xMin and xMax hold the smallest and largest x, yMin holds the largest y and yMax
    // the smallest, and each is truncated to Int.
    for (p in pts) {
      if (p.x < xMin) xMin = p.x.toInt()
      if (p.y > yMin) yMin = p.y.toInt()
      if (p.x > xMax) xMax = p.x.toInt()
      if (p.y < yMax) yMax = p.y.toInt()
    }

    // With margin 0.1 and points spanning x 100..300 and y 50..150, this gives xMin 90, yMin 165,
    // xMax 330 and yMax 45.
    xMin -= (xMin * margin).toInt()
    yMin += (yMin * margin).toInt()
    xMax += (xMax * margin).toInt()
    yMax -= (yMax * margin).toInt()

    // xMin and yMax are floored at 0, yMin is capped at the height and xMax at the width.
    if (xMin < 0) xMin = 0
    if (yMax < 0) yMax = 0
    if (yMin > model.second.height) yMin = model.second.height
    if (xMax > model.second.width) xMax = model.second.width

    // On a 640x480 picture the example above gives Area(90, 165, 240, 120).
    val area = Area(xMin, yMin, xMax - xMin, yMin - yMax)

    // Any format not listed below throws IllegalArgumentException.
    val type = when (model.first.barcodeFormat) {
      BarcodeFormat.UPC_A -> BarcodeType.UPC_A
      BarcodeFormat.UPC_E -> BarcodeType.UPC_E
      BarcodeFormat.EAN_8 -> BarcodeType.EAN_8
      BarcodeFormat.EAN_13 -> BarcodeType.EAN_13
      BarcodeFormat.CODE_39 -> BarcodeType.CODE_39
      BarcodeFormat.CODE_93 -> BarcodeType.CODE_93
      BarcodeFormat.CODE_128 -> BarcodeType.CODE_128
      BarcodeFormat.CODABAR -> BarcodeType.CODABAR
      BarcodeFormat.ITF -> BarcodeType.ITF
      BarcodeFormat.QR_CODE -> BarcodeType.QR_CODE
      BarcodeFormat.DATA_MATRIX -> BarcodeType.DATA_MATRIX
      BarcodeFormat.AZTEC -> BarcodeType.AZTEC
      BarcodeFormat.PDF_417 -> BarcodeType.PDF_417
      BarcodeFormat.MAXICODE -> BarcodeType.MAXICODE
      BarcodeFormat.RSS_14 -> BarcodeType.RSS_14
      BarcodeFormat.RSS_EXPANDED -> BarcodeType.RSS_EXPANDED
      else -> null
    } ?: throw IllegalArgumentException("BarcodeFormat: ${model.first.barcodeFormat} not found in ZXING types")

    return DecoderResult(type, null, area, model.first.text)
  }
}
