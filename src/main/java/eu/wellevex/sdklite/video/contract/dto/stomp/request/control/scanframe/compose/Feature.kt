package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

import eu.wellevex.sdklite.video.domain.model.Area

/**
 * One decoded barcode.
 *
 * @property type barcode type, as BarcodeType.type.
 * @property area where it lies in the frame.
 * @property data what it reads.
 */
data class Feature(
    val type: String,
    val area: Area,
    val data: FeatureData
)
