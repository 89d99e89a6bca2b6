/*
 * Holds one camera's id, side and chosen preview and picture sizes; each ratio is width over
 * height, so 1280x720 gives about 1.78.
 */
package eu.wellevex.sdklite.video.camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size

data class CameraData(
        val idCamera: Int,
        val side: CameraSide,
        val previewSize: Size,
        val pictureSize: Size
) {
    fun pictureRatio() = pictureSize.width.toFloat() / pictureSize.height
    fun previewRatio() = previewSize.width.toFloat() / previewSize.height
}
