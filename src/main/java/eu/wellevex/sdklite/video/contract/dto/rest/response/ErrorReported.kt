package eu.wellevex.sdklite.video.contract.dto.rest.response

import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.ErrorReportDetail
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.UserEnvironment

/**
 * Error report details.
 *
 * @property error error details.
 * @property userEnvironment user environment details.
 */
internal data class ErrorReported(
    val error: ErrorReportDetail,
    val userEnvironment: UserEnvironment
)
