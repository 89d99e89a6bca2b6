package eu.wellevex.sdklite.video.domain.model

/**
 * A JPEG picture taken by the camera, with its size and the rotation in degrees it needs to stand
 * upright.
 */
data class PictureImage(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val rotation: Float
) {
    constructor(data: ByteArray, width: Int, height: Int, rotation: Int) :
            this(data, width, height, rotation.toFloat())
}
