/*
 * Returns the length of the wrapped packet, so a completed send can yield its byte count as a
 * Single.
 */
package eu.wellevex.sdklite.video.simulatemodules.streaming

import java.util.concurrent.Callable

internal class ByteCountCallable(private val bytes: ByteArray) : Callable<Int> {

    @Throws(Exception::class)
    override fun call(): Int {
        return countBytes()
    }

    private fun countBytes(): Int {
        return bytes.size
    }

}
