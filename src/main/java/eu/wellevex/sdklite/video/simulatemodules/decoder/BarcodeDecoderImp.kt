/*
 * Decodes barcodes with ZXing from either a camera preview frame or a taken picture, running one
 * decode per requested barcode type. Each run converts the image to a BinaryBitmap through its
 * mapper and crops it to the type's area when one is given. It then decodes with the reader chosen
 * for that type and the shared hints, and maps the ZXing result back to a DecoderResult in
 * full-image coordinates. The work sits inside Single.create, so it runs on each subscription
 * rather than when run is called. The two overloads differ only in their image and result mappers.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.Reader

import eu.wellevex.sdklite.video.domain.barcode.IBarcodeDecoder
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.kotlin_utils.debugLog
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureResultMapper
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewResultMapper

import io.reactivex.Single

/**
 * hints is passed unchanged to every decode call, and readerMapper picks the ZXing Reader for each
 * BarcodeType.
 */
internal class BarcodeDecoderImp(
    private val hints: Map<DecodeHintType, Any?>,
    private val readerMapper: Mapper<BarcodeType, Reader>,
    private val pictureResult: PictureResultMapper,
    private val previewResult: PreviewResultMapper,
    private val pictureImageMapper: Mapper<PictureImage, BinaryBitmap>,
    private val previewImageMapper: Mapper<PreviewImage, BinaryBitmap>
) : IBarcodeDecoder {
    override fun run(
        features: Map<BarcodeType,
        Area?>,
        image: PreviewImage
    ): Single<List<DecoderResult>> {
        return Single.create { emitter ->
            val timeTest = System.currentTimeMillis()
            // Holds the last bitmap decoded so the debug log can report its size. With an empty
            // features map it stays null and the log shows nullxnull.
            var imageBitmap: BinaryBitmap? = null

            try {
                // Results follow the iteration order of features, with one entry per requested
                // type.
                val orderedBarcodesFound = mutableListOf<DecoderResult>()

                for ((key, area) in features) {
                    val croppedIfNeeded =
                        area?.let {
                            // The bitmap is rebuilt from the image for each feature, and cropping
                            // narrows it to that feature's area before decoding.
                            previewImageMapper.map(image).crop(
                                it.x,
                                it.y,
                                it.width,
                                it.height
                            )
                        } ?: previewImageMapper.map(image)
                    imageBitmap = croppedIfNeeded
                    // A null from the reader ends the loop with an exception, so the list is
                    // emitted only when every requested type produced a result.
                    val result = readerMapper.map(key).decode(croppedIfNeeded, hints)
                        ?: throw IllegalArgumentException("Reader: ${key.type} not found in ZXING readers")

                    // The ZXing result is mapped together with the original uncropped image. A
                    // null area adds the mapped result as it is.
                    previewResult.map(Pair(result, image)).also { decoder ->
                        area?.let {
                            // Results from a crop get the crop origin added to x and y. Example:
                            // crop x 100, barcode x 20 gives 120.
                            orderedBarcodesFound.add(
                                DecoderResult(
                                    decoder.barcodeType,
                                    decoder.barcodeImage,
                                    Area(
                                        area.x + decoder.barcodeArea.x,
                                        area.y + decoder.barcodeArea.y,
                                        decoder.barcodeArea.width,
                                        decoder.barcodeArea.height
                                    ),
                                    decoder.decode
                                )
                            )
                        } ?: orderedBarcodesFound.add(decoder)
                    }
                }
                emitter.onSuccess(orderedBarcodesFound)
            } catch (e: Exception) {
            }

            // Runs after the emit and also after a caught exception, so it times the whole decode
            // from the moment of subscription.
            debugLog("Decode time: ${System.currentTimeMillis() - timeTest}, Picture size: ${imageBitmap?.width}x${imageBitmap?.height}")
        }
    }

    override fun run(
        features: Map<BarcodeType,
        Area?>,
        image: PictureImage
    ): Single<List<DecoderResult>> = Single.create { emitter ->
        val timeTest = System.currentTimeMillis()
        var imageBitmap: BinaryBitmap? = null

        try {
            val orderedBarcodesFound = mutableListOf<DecoderResult>()

            for ((key, area) in features) {
                val croppedIfNeeded =
                    area?.let {
                        pictureImageMapper.map(image).crop(it.x, it.y, it.width, it.height)
                    } ?: pictureImageMapper.map(image)
                imageBitmap = croppedIfNeeded
                // Works like the preview overload, except that the null check comes after the let.
                // The exception therefore comes from the elvis on the let's result.
                val result = readerMapper.map(key).decode(croppedIfNeeded, hints)

                result?.let {
                    pictureResult.map(Pair(result, image)).also { decoder ->
                        area?.let {
                            orderedBarcodesFound.add(
                                DecoderResult(
                                    decoder.barcodeType,
                                    decoder.barcodeImage,
                                    Area(
                                        area.x + decoder.barcodeArea.x,
                                        area.y + decoder.barcodeArea.y,
                                        decoder.barcodeArea.width,
                                        decoder.barcodeArea.height
                                    ),
                                    decoder.decode
                                )
                            )
                        } ?: orderedBarcodesFound.add(decoder)
                    }
                } ?: throw IllegalArgumentException("Reader: ${key.type} not found in ZXING readers")
            }
            emitter.onSuccess(orderedBarcodesFound)
        } catch (e: Exception) {
        }

        debugLog("Decode time: ${System.currentTimeMillis() - timeTest}, Picture size: ${imageBitmap?.width}x${imageBitmap?.height}")
    }
}
