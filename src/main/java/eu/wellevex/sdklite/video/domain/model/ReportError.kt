package eu.wellevex.sdklite.video.domain.model

import eu.wellevex.sdklite.video.contract.control.Messages

/**
 * The errors the SDK reports to the integrating app; error is the code it receives in
 * eu.wellevex.sdk.videoid.RESULT_ERROR_CODE.
 */
enum class ReportError(val error: String) {
    USER_ABORTED(Messages.USER_ABORTED),
    WEB_RTC_NOT_AVAILABLE(Messages.WEB_RTC_NOT_AVAILABLE),
    CAMERA_REQUIREMENTS_NOT_SATISFIED(Messages.CAMERA_REQUIREMENTS_NOT_SATISFIED),
    CONNECTION_LOST(Messages.CONNECTION_LOST),
    API_CALL_ERROR("Api.CallError")
}
