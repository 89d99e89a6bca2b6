/*
 * Sends an error report through the api method chosen by the configured video service, and logs
 * the outcome. Each call wraps the detail and the fixed user environment in an ErrorReported, then
 * picks one of three api calls by service. It subscribes on the IO scheduler and only logs success
 * or failure at debug level.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.util.Log

import eu.wellevex.sdklite.video.contract.api.rest.EidApi
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.contract.dto.rest.response.ErrorReported
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.ErrorReportDetail
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.UserEnvironment

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class ErrorReportManager(
    private val api: EidApi,
    private val userEnvironment: UserEnvironment,
    private val videoService: VideoService
) {

    private val tag = ErrorReportManager::class.java.name

    /**
     * Returns the subscription so the caller can dispose of it; a failure is logged and not
     * rethrown.
     */
    fun report(
        errorReportDetail: ErrorReportDetail
    ): Disposable {
        // The when covers all three VideoService values, so it needs no else branch.
        return when (videoService) {
            VideoService.VIDEO_ID -> api.reportVideoIdError(
                ErrorReported(errorReportDetail, userEnvironment)
            )
            VideoService.VIDEO_SCAN -> api.reportVideoScanError(
                ErrorReported(errorReportDetail, userEnvironment)
            )
            VideoService.SMILE_ID -> api.reportSmileIdError(
                ErrorReported(errorReportDetail, userEnvironment)
            )
        }.subscribeOn(Schedulers.io())
            .subscribe(
                { _ ->
                    Log.d(tag, "Error reported succeed $errorReportDetail")
                }, { _ ->
                    Log.d(tag, "Error reported failed $errorReportDetail")
                }
            )
    }
}
