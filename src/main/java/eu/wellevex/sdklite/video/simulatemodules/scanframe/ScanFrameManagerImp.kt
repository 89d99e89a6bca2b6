/*
 * Answers a scan-frame control request by subscribing, on the IO scheduler, to a frame stream from
 * the request manager and sending the outcome over the web socket as a Message.Ack on
 * /videoId.control. When the request carries scan settings, the stream yields barcode reader
 * results, which transformReaderResult turns into features keyed by the requested names; otherwise
 * it yields a plain image. Both paths echo idControl and idRequest along with the time handling
 * began. They report a failure as an unsuccessful response carrying an error code. Plain-frame
 * subscriptions live in a composite until they end, and the barcode subscription is kept in its
 * own field.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe

import android.annotation.SuppressLint
import android.widget.ImageView

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Control
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Data
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Error
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Request
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Response
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.ResultScanFrame
import eu.wellevex.sdklite.video.domain.frame.IScanFrameManager
import eu.wellevex.sdklite.video.domain.frame.IScanFrameRequestManager
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.network.WebSocketClient
import eu.wellevex.sdklite.video.service.mapper.PhaseMapper
import eu.wellevex.sdklite.video.simulatemodules.extension.transformReaderResult
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The mappers translate the contract's phase and feature types into the forms the request manager
 * accepts, and the web socket client carries every reply.
 */
internal class ScanFrameManagerImp(
    private val scanFrameManager: IScanFrameRequestManager,
    private val webSocketClient: WebSocketClient,
    private val barcodeFeatureMapper: BarcodeFeatureMapper,
    private val phaseMapper: PhaseMapper,
) : IScanFrameManager {

    /**
     * Holds plain-frame subscriptions while they run, and each one removes itself when it
     * terminates.
     */
    private val disposable = CompositeDisposable()
    /**
     * Holds the latest barcode subscription; each call with scan settings replaces it, and it is
     * never added to the composite.
     */
    private lateinit var disposableBarcode: Disposable

    @SuppressLint("CheckResult")
    override fun management(
        imageView: ImageView,
        phase: Phase,
        scanFrameRequested: ScanFrameRequested,
        idRequest: Int,
        idControl: Int
    ) {
        val quality = scanFrameRequested.quality
        val width = scanFrameRequested.width
        // Without a region of interest the area stays null and is passed as null to both stream
        // requests.
        val area = scanFrameRequested.roi?.let { Area(it.x, it.y, it.width, it.height) }

        // Scan settings select the barcode path; a null scan falls through to the run block, which
        // requests a plain frame.
        scanFrameRequested.scan?.let { scan ->
            val timeRequest = System.currentTimeMillis()

            val interval = scan.interval
            val attempts = scan.attempts
            val features = scan.features
            // The same feature map is later handed to transformReaderResult, where its key order
            // labels each decoded barcode.
            val observableBarcode = scanFrameManager.getScanFrameWithBarcodes(
                width,
                phaseMapper.map(phase),
                quality,
                barcodeFeatureMapper.map(features),
                interval.toLong(),
                attempts,
                area
            )

            // Filled in only after subscribe returns, so that the success handler can reach its
            // own subscription.
            var requestDisposable: Disposable? = null
            disposableBarcode = observableBarcode
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // For example, with features keyed a and b and two decoder results, the first
                    // result lands under a and the second under b, following the map's iteration
                    // order.
                    val resultScanFrame = transformReaderResult(features, it, quality, interval)
                    webSocketClient.send(
                        "/videoId.control",
                        Control(
                            id = idControl,
                            time = System.currentTimeMillis(),
                            data = Data(
                                request = Request(id = idRequest, time = timeRequest),
                                response = Response(
                                    succeeded = true,
                                    result = resultScanFrame,
                                    error = null
                                )
                            ),
                            name = "Message.Ack"
                        )
                    )
                    // Disposing after the first result limits this path to one success Ack per
                    // request; if a result arrives before the assignment below runs, the reference
                    // is still null and nothing is disposed.
                    requestDisposable?.let { if (!it.isDisposed) it.dispose() }
                }, {
                    // Every error from the barcode stream is reported as Barcode.NotDetected,
                    // whatever its cause, with the throwable's localized message.
                    webSocketClient.send(
                        "/videoId.control",
                        Control(
                            id = idControl,
                            time = System.currentTimeMillis(),
                            data = Data(
                                request = Request(id = idRequest, time = timeRequest),
                                response = Response<ResultScanFrame>(
                                    succeeded = false,
                                    result = null,
                                    error = Error(
                                        id = 0,
                                        code = "Barcode.NotDetected",
                                        message = it.localizedMessage,
                                        data = null
                                    )
                                )
                            ),
                            name = "Message.Ack"
                        )
                    )
                })
            requestDisposable = disposableBarcode
        } ?: run {
            val timeRequest = System.currentTimeMillis()

            // The plain path passes only width, phase, quality and area, so no feature, interval
            // or attempt settings apply.
            val observable = scanFrameManager.getScanFrame(
                width,
                phaseMapper.map(phase),
                quality,
                area
            )
            // The subscription sends one Ack and leaves the composite once it ends.
            var frameDisposable: Disposable? = null
            disposable.add(
                observable
                    .subscribeOn(Schedulers.io())
                    .doFinally { frameDisposable?.let { disposable.delete(it) } }
                    .subscribe({
                        // The emitted value goes straight into image, with adjusting and flash
                        // fixed to false and no scans attached.
                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = Data(
                                    request = Request(id = idRequest, time = timeRequest),
                                    response = Response(
                                        succeeded = true,
                                        result = ResultScanFrame(
                                            image = it,
                                            quality = quality,
                                            adjusting = false,
                                            flash = false
                                        ),
                                        error = null
                                    )
                                ),
                                name = "Message.Ack"
                            )
                        )
                    }, {
                        // Plain-frame failures use the code Operation.ErrorReportDetail instead of
                        // Barcode.NotDetected.
                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = Data(
                                    request = Request(id = idRequest, time = timeRequest),
                                    response = Response<ResultScanFrame>(
                                        succeeded = false,
                                        result = null,
                                        error = Error(
                                            id = 0,
                                            code = "Operation.ErrorReportDetail",
                                            message = it.localizedMessage,
                                            data = null
                                        )
                                    )
                                ),
                                name = "Message.Ack"
                            )
                        )
                    }
                    ).also { frameDisposable = it }
            )
            // If the stream ended before also assigned frameDisposable, doFinally saw null and the
            // add above kept a finished subscription, so it is removed here.
            frameDisposable?.let { if (it.isDisposed) disposable.delete(it) }
        }
    }
}
