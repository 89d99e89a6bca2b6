/*
 * Contract for sending one stream package, completing when the send finishes.
 */
package eu.wellevex.sdklite.video.domain.streaming

import eu.wellevex.sdklite.video.domain.model.StreamPackage
import io.reactivex.Completable

interface IPipeStreaming {
    fun send(streamPackage: StreamPackage): Completable
}
