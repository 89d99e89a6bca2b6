package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe

import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Scans

/**
 * The answer to a ScanFrame.Requested event.
 *
 * @property image the frame, Base64 JPEG.
 * @property quality the JPEG quality it was encoded with.
 * @property adjusting whether the camera was still adjusting.
 * @property flash whether the flash was on.
 * @property scans the barcodes decoded in the frame, when the request asked for them.
 */
data class ResultScanFrame(
    val image: String,
    val quality: Int,
    val adjusting: Boolean?,
    val flash: Boolean?,
    val scans: Scans? = null
)
