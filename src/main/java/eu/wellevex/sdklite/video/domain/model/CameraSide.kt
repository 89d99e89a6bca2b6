package eu.wellevex.sdklite.video.domain.model

/**
 * The side of the device a camera faces.
 */
enum class CameraSide {
    FRONT,
    BACK
}
