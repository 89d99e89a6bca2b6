/*
 * Returns camera frames as Base64 strings, taken either from a full camera picture or from the
 * last preview image. It can also poll the camera at a fixed interval and pair each frame with
 * barcode decoding results. Both paths scale the image to a frame size computed from the requested
 * width and fase, crop an area when one is given, then encode the bytes. The preview listener
 * registered at construction keeps previewImage current, and the preview path reads that cached
 * value.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe

import android.util.Base64
import android.widget.ImageView

import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.IExtractArea
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.IScaleScanFrame
import eu.wellevex.sdklite.video.domain.barcode.IBarcodeDecoder
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.frame.IScanFrameRequestManager
import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.simulatemodules.ScaleArea
import eu.wellevex.sdklite.video.simulatemodules.ScanFrameSize

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

class ScanFrameRequestManagerImp(private val camera: ICamera,
                                 private val previewImageListener: IPreviewImageListener,
                                 private val videoOutputSize: Size,
                                 private val scaleScanFrame: IScaleScanFrame,
                                 private val extractRoi: IExtractArea,
                                 private val decoder: IBarcodeDecoder,
                                 private val timeUnit: TimeUnit,
                                 private val adHoc: Boolean,
                                 private val imageView: ImageView) : IScanFrameRequestManager {

    /**
     * Only the preview listener callback sets this, so a preview must have arrived before the
     * preview path of getScanFrame is subscribed.
     */
    private lateinit var previewImage: PreviewImage

    private val scanFrameSize = ScanFrameSize(camera)
    private val scaleArea = ScaleArea()
    /**
     * Holds the fase of the previous preview-path call, so a change of fase can be detected.
     */
    private var previewFase: Fase = Fase.BACK

    init {
        // Registering at construction lets previews start filling previewImage before the first
        // getScanFrame call.
        previewImageListener.onPreview { this.previewImage = it }
    }

    /**
     * If the requested width is larger than the preview, the preview is too small, so a full
     * picture is taken instead. For example, a 640-wide preview and a width of 1280 take the
     * picture path. A width of 640 or less uses the cached preview.
     */
    override fun getScanFrame(width: Int, fase: Fase, quality: Int, area: Area?): Single<String> =
            if (width > camera.getPreviewSize().width) {
                camera.takePicture()
                        .flatMap { scaleScanFrame.run(it, scanFrameSize.calculate(width, fase), quality) }
                        .flatMap {
                            // The area is scaled by the requested width over the video output
                            // width. For example, a width of 1280 and an output width of 640 give
                            // a factor of 2. A null area skips cropping and passes the scaled
                            // frame through.
                            area?.run { extractRoi.run(it, scaleArea.calculate(area, (width.toFloat() / videoOutputSize.width), fase)) }
                                    ?: Single.just(it)
                        }
                        .map { Base64.encodeToString(it.data, Base64.DEFAULT) }
            } else {
                // Outside adHoc mode, a fase that differs from the previous call registers the
                // preview listener again.
                if (!adHoc && previewFase != fase) {
                    previewImageListener.onPreview { this.previewImage = it }
                }
                // This is updated after the check, so the next call compares against this call's
                // fase.
                previewFase = fase

                // previewImage is read when the Single is subscribed, not when getScanFrame is
                // called.
                Single.create<PreviewImage> { it.onSuccess(previewImage) }
                        .flatMap { scaleScanFrame.run(it, scanFrameSize.calculate(width, fase), quality) }
                        .flatMap {
                            area?.run { extractRoi.run(it, scaleArea.calculate(area, (width.toFloat() / videoOutputSize.width), fase)) }
                                    ?: Single.just(it)
                        }
                        .map { Base64.encodeToString(it.data, Base64.DEFAULT) }
            }

    /**
     * On each interval tick, this takes a picture, decodes barcodes, scales and optionally crops
     * the frame, then emits a ReaderResult tagged with the tick index. Feature areas are scaled
     * into picture space by the picture width over the requested width, and found barcode areas
     * are scaled back by the inverse. For example, a 2000-wide picture and a width of 1000 use
     * factors of 2 and 0.5. Decoding gets interval times attempts to finish; a timeout error
     * passes downstream and ends the stream.
     */
    override fun getScanFrameWithBarcodes(width: Int, fase: Fase, quality: Int, features: Map<BarcodeType, Area?>, interval: Long, attempts: Int, area: Area?): Observable<ReaderResult> = Observable.interval(interval, timeUnit)
            .flatMap { time ->
                // getBarcodeFromPicture
                camera.takePicture().toObservable()
                        .flatMap { picture ->
                            decoder.run(features.mapValues { it.value?.run { scaleArea.calculate(this, (picture.width.toFloat() / width), fase) } }, picture)
                                    .timeout(interval * attempts, timeUnit)
                                    .toObservable()
                                    .zipWith(Observable.just(picture), BiFunction { t1, t2 -> Pair(t1, t2) })
                        }
                        .flatMap { pair ->
                            scaleScanFrame.run(pair.second, scanFrameSize.calculate(width, fase), quality).toObservable()
                                    .zipWith(Observable.just(pair.first), BiFunction { t1, t2 ->
                                        Pair(t1, t2.map { DecoderResult(it.barcodeType, it.barcodeImage, scaleArea.calculate(it.barcodeArea, (width.toFloat() / pair.second.width), fase), it.decode) })
                                    })
                        }
                        .flatMap { pair ->
                            // getScanFrame
                            (area?.run { extractRoi.run(pair.first, scaleArea.calculate(this, (width.toFloat() / videoOutputSize.width), fase)).toObservable() }
                                    ?: Observable.just(pair.first))
                                            .zipWith(Observable.just(pair.second), BiFunction { t1, t2 -> Pair(t1, t2) })
                        }
                        .map { ReaderResult(it.first.data, it.second, time.toInt()) }
            }
}
