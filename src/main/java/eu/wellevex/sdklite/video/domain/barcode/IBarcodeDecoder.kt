package eu.wellevex.sdklite.video.domain.barcode

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import io.reactivex.Single

/**
 * features pairs each barcode type with one area (null for the whole frame), since map keys are
 * unique; all results arrive as one list.
 */
interface IBarcodeDecoder {
    fun run(features: Map<BarcodeType, Area?>, image: PreviewImage): Single<List<DecoderResult>>
    fun run(features: Map<BarcodeType, Area?>, image: PictureImage): Single<List<DecoderResult>>
}
