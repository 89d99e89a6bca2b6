package eu.wellevex.sdklite.video.domain.model

/**
 * The kind of payload a stream package carries.
 */
enum class StreamPackageType {
    AUDIO,
    VIDEO,
    IMAGE
}
