/*
 * Ignores errors from the capture stream. Capture still stops, but the error does not reach
 * RxJava's global handler.
 */
package eu.wellevex.sdklite.video.streaming

import io.reactivex.functions.Consumer

/**
 * @see [VideoManagerImp.setCaptureRunning]
 */

internal object CaptureErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
    }

}
