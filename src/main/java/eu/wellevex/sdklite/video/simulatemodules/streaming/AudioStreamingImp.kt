/*
 * Streams audio by sending each packet from the audio source through the pipe as an AUDIO package.
 * Each completed send emits that packet's byte count. Stopping halts the source.
 */
package eu.wellevex.sdklite.video.simulatemodules.streaming

import eu.wellevex.sdklite.video.domain.audio.IAudioSource
import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.StreamPackageType
import eu.wellevex.sdklite.video.domain.streaming.IAudioStreaming
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming
import io.reactivex.Observable

class AudioStreamingImp(private val audioSource: IAudioSource, private val pipeStreaming: IPipeStreaming) :
    IAudioStreaming {

    override fun start(): Observable<Int> {
        // concatMap sends packets one at a time in source order. A failed send ends the whole
        // stream with that error.
        return audioSource.listen().concatMap { packet: ByteArray ->
            pipeStreaming.send(StreamPackage(packet, StreamPackageType.AUDIO))
                .toSingle(ByteCountCallable(packet)).toObservable()
        }
    }

    override fun stop() {
        audioSource.stop()
    }
}
