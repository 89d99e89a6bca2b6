/*
 * Holds one decoded barcode: its type, optional image bytes, the Area where it was found, and the
 * decoded text.
 */
package eu.wellevex.sdklite.video.domain.barcode.model

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType

data class DecoderResult(
    val barcodeType: BarcodeType,
    val barcodeImage: ByteArray?,
    val barcodeArea: Area,
    val decode: String
) {
    // The image is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and every other type, so the cast on the next line
        // cannot fail.
        if (javaClass != other?.javaClass) return false
        other as DecoderResult
        if (barcodeType != other.barcodeType) return false
        // Two null images count as equal, and a null image never equals a non-null one; two
        // non-null arrays match when contentEquals finds the same bytes, so separate copies of
        // equal data are equal.
        if (barcodeImage != null) {
            if (other.barcodeImage == null) return false
            if (!barcodeImage.contentEquals(other.barcodeImage)) return false
        } else if (other.barcodeImage != null) return false
        if (barcodeArea != other.barcodeArea) return false
        if (decode != other.decode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = barcodeType.hashCode()
        // A null image adds 0, and contentHashCode keeps the hash consistent with the
        // content-based equals.
        result = 31 * result + (barcodeImage?.contentHashCode() ?: 0)
        result = 31 * result + barcodeArea.hashCode()
        result = 31 * result + decode.hashCode()
        return result
    }
}
