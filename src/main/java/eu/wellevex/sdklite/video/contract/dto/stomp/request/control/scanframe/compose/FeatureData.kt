package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

/**
 * The decoded content of a barcode.
 *
 * @property text the decoded text.
 */
data class FeatureData(
    val text: String
)
