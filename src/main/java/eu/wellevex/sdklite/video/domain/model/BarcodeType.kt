package eu.wellevex.sdklite.video.domain.model

/**
 * The barcode formats a scan frame request can ask for; type is the name used on the wire.
 */
enum class BarcodeType(val type: String) {
    UPC_A("UPC_A"),
    UPC_E("UPC_E"),
    EAN_8("EAN_8"),
    EAN_13("EAN_13"),
    CODE_39("CODE_39"),
    CODE_93("CODE_93"),
    CODE_128("CODE_128"),
    CODABAR("CODABAR"),
    ITF("ITF"),
    QR_CODE("QR_CODE"),
    DATA_MATRIX("DATA_MATRIX"),
    AZTEC("AZTEC"),
    PDF_417("PDF_417"),
    MAXICODE("MAXICODE"),
    RSS_14("RSS_14"),
    RSS_EXPANDED("RSS_EXPANDED");

    companion object {
        fun valueFor(type: String): BarcodeType =
            values().firstOrNull { it.type.equals(type, ignoreCase = true) }
                ?: throw IllegalArgumentException("Barcode type $type not supported")
    }
}
