package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

/**
 * The barcodes found for a scan frame request.
 *
 * @property interval milliseconds between attempts.
 * @property attempts attempts made.
 * @property features each requested feature key with what was found for it.
 */
data class Scans(
    val interval: Int,
    val attempts: Int,
    val features: Map<String, Feature>
)
