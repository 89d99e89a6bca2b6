/*
 * Packs the low 24 bits of an Int into three big-endian bytes and drops any higher bits.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

fun Int.toThreeBytes(): ByteArray {
    return byteArrayOf((this shr 16).toByte(), (this shr 8).toByte(), (this shr 0).toByte())
}
