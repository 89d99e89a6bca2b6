package eu.wellevex.sdklite.video.domain.model

/**
 * One package sent down the binary stream; lastStream marks the package that closes it.
 */
data class StreamPackage(
    val data: ByteArray,
    val type: StreamPackageType,
    val lastStream: Boolean = false
)
