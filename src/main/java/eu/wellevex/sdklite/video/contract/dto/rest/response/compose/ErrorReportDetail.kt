package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

/**
 * Details error report.
 *
 * @property errorId error id.
 * @property date error date.
 * @property error error message title.
 * @property message error message content.
 */
internal data class ErrorReportDetail(
    val errorId: Int,
    val date: Long,
    val error: String,
    val message: String
)
