/*
 * Derives a frame size that keeps the camera preview's aspect ratio for a given frame width,
 * swapping the dimensions for the FACE fase.
 */
package eu.wellevex.sdklite.video.simulatemodules

import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.Size

class ScanFrameSize(
    val camera: ICamera
) {

    fun calculate(
        widthAscpectRatio: Int,
        fase: Fase
    ): Size {
        val size = camera.getPreviewSize()
        val sizeWidthFrame = widthAscpectRatio
        val previewWidth = size.width
        val previewHeight = size.height
        // E.g. a 1920x1080 preview with width 480 gives a ratio of 4.0 and a height of 270; the
        // height is truncated.
        val widthAspectRatio = previewWidth.toFloat() / sizeWidthFrame.toFloat()
        val heightAspectRatio = (previewHeight / widthAspectRatio).toInt()
        return when (fase) {
            Fase.FRONT -> {
                Size(
                    sizeWidthFrame,
                    heightAspectRatio
                )
            }
            // FACE returns the computed height as the width and the requested width as the height.
            Fase.FACE -> {
                Size(
                    heightAspectRatio,
                    sizeWidthFrame
                )
            }
            Fase.BACK -> {
                Size(
                    sizeWidthFrame,
                    heightAspectRatio
                )
            }
        }
    }
}
