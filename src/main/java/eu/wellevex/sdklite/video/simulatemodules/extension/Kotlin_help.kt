/*
 * Logs reader results for debugging and builds the scan-frame response from a reader result. It
 * Base64-encodes the preview image and pairs each decoded barcode with a requested feature key by
 * position.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.util.Base64
import android.util.Log

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.ResultScanFrame
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Feature
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.FeatureData
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Scans
import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult

/**
 * Debug output under the tag jjj: the preview byte size, then each decoded barcode's area, image
 * size, type and decoded text.
 */
fun printResult(readerResult: ReaderResult) {
    Log.d("jjj", "PreviewImage: ${readerResult.image.size}")
    readerResult.decoderResult.forEach {
        Log.d("jjj", "barcodeArea: ${it.barcodeArea}")
        Log.d("jjj", "barcodeImage: ${it.barcodeImage?.size}")
        Log.d("jjj", "barcodeType: ${it.barcodeType}")
        Log.d("jjj", it.decode)
    }
}

fun printResultScanFrame(resultScanFrame: ResultScanFrame) {
    Log.d("jjj", "PreviewImage: ${resultScanFrame.image.length}")
    resultScanFrame.scans?.features?.forEach {
    }
}

fun transformReaderResult(
    scan: Map<String, ScanFrameRequested.Feature>,
    readerResult: ReaderResult,
    quality: Int,
    interval: Int
): ResultScanFrame {
    val keys = scan.keys.toList()
    // Base64.DEFAULT inserts line breaks into the encoded text.
    val dataImage = Base64.encodeToString(readerResult.image, Base64.DEFAULT)

    // The attempt count reported is the one the reader result carries, not a requested maximum.
    val attempts = readerResult.attemptsToDecoder
    val dataDecoder = mutableMapOf<String, Feature>()

    // The decoder result at index i is stored under the i-th key in the map's iteration order, so
    // there must be at least as many keys as results; for example, keys [qr, ean] and one result
    // yield an entry for qr only.
    readerResult.decoderResult.forEachIndexed { index, element ->
        dataDecoder[keys[index]] = Feature(
            element.barcodeType.type,
            element.barcodeArea,
            FeatureData(element.decode)
        )
    }

    val scans = Scans(
        interval = interval,
        attempts = attempts,
        features = dataDecoder
    )

    // The third and fourth constructor arguments are null here, whereas the plain-frame path sets
    // adjusting and flash to false.
    return ResultScanFrame(dataImage, quality,null,null, scans)
}
