/*
 * Ignores camera-switch errors. Because resumed then stays false, capture keeps skipping every
 * tick.
 */
package eu.wellevex.sdklite.video.streaming

import io.reactivex.functions.Consumer

/**
 * @see [VideoManagerImp.switchCamera]
 */

internal object SwitchCameraErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
    }

}
