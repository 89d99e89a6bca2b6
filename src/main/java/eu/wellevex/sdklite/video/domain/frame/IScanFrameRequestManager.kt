/*
 * Declares scan-frame capture at a given width, Fase, quality and optional Area: either a single
 * String, or a stream of ReaderResult produced with barcode decoding.
 */
package eu.wellevex.sdklite.video.domain.frame

import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.Fase

import io.reactivex.Observable
import io.reactivex.Single

interface IScanFrameRequestManager {
    fun getScanFrame(width: Int, fase: Fase, quality: Int, area: Area?): Single<String>
    /**
     * The features map takes one optional Area per BarcodeType, and interval and attempts are
     * passed alongside it.
     */
    fun getScanFrameWithBarcodes(width: Int, fase: Fase, quality: Int, features: Map<BarcodeType, Area?>, interval: Long, attempts: Int, area: Area?): Observable<ReaderResult>

}
