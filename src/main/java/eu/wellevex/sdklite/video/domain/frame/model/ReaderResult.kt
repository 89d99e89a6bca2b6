/*
 * Pairs a frame's image bytes with the barcodes decoded from it and an attempt count, comparing
 * the image by content.
 */
package eu.wellevex.sdklite.video.domain.frame.model

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult

data class ReaderResult(val image: ByteArray,
                        val decoderResult: List<DecoderResult>,
                        val attemptsToDecoder: Int) {

    // The image is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ReaderResult
        // contentEquals compares bytes, so equal arrays in different objects still match; the list
        // comparison relies on DecoderResult's content-based equals.
        if (!image.contentEquals(other.image)) return false
        if (decoderResult != other.decoderResult) return false
        if (attemptsToDecoder != other.attemptsToDecoder) return false
        return true
    }

    override fun hashCode(): Int {
        // contentHashCode matches the byte comparison in equals, so equal results always hash
        // alike.
        var result = image.contentHashCode()
        result = 31 * result + decoderResult.hashCode()
        result = 31 * result + attemptsToDecoder
        return result
    }
}
