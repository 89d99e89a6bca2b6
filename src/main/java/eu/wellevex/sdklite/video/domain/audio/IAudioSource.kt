/*
 * Streams audio as an Observable of ByteArray chunks; @Throws makes Java callers of listen handle
 * IOException.
 */
package eu.wellevex.sdklite.video.domain.audio

import io.reactivex.Observable

import java.io.IOException

interface IAudioSource {
    @Throws(IOException::class)
    fun listen(): Observable<ByteArray>
    fun stop()
}
