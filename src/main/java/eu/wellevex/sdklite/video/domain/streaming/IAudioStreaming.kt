/*
 * Contract for audio streaming that emits integers once started.
 */
package eu.wellevex.sdklite.video.domain.streaming

import io.reactivex.Observable
import java.io.IOException

interface IAudioStreaming {
    @Throws(IOException::class)
    fun start(): Observable<Int>
    fun stop()
}
