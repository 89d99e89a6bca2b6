package eu.wellevex.sdklite.video.domain.model

/**
 * A camera preview frame: NV21 data as the camera gives it, or an encoded image once it has been
 * scaled or cropped, with its size and the rotation in degrees it needs to stand upright.
 */
data class PreviewImage(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val rotation: Int
)
