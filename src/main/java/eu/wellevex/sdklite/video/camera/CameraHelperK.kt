/*
 * Picks, for each camera on the device, a preview size and a picture size that share an aspect
 * ratio close to the screen's. init opens each camera in turn and reads its supported sizes. It
 * cuts each list to exact screen-ratio matches, or else the single nearest size, then pairs the
 * first preview and picture candidates whose ratios are equal. The companion SingletonHolder is
 * given the private constructor, whose argument is the minimum preview width.
 */
package eu.wellevex.sdklite.video.camera

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.kotlin_utils.SingletonHolder

import kotlin.math.abs

/**
 * minCameraWidth bounds preview widths and is also the lowest picture width any camera is searched
 * with.
 */
class CameraHelperK private constructor(private val minCameraWidth: Int) {

    companion object : SingletonHolder<CameraHelperK, Int>(::CameraHelperK)

    private fun aspectRatios(cameraSizes: List<Size>) = cameraSizes
            .map { it.width.toFloat() / it.height }

    private fun candidatesCameraSize(cameraSizes: List<Size>,
                                     screenRatio: Float,
                                     minWidth: Int): List<Size> {

        // Sizes are walked narrowest first, and the strict < keeps the narrowest of equally close
        // ones: with screen 1.7778 and minWidth 1000, 1440x1080 and 1600x1200 both differ by
        // 0.444, so 1440x1080 is kept. If no size reaches minWidth, the nearest stays 0x0.
        var difference = Float.MAX_VALUE
        var closeWidth = 0
        var closeHeight = 0
        cameraSizes
                .sortedBy { it.width }
                .filter { it.width >= minWidth }
                .forEach {
                    val diff = abs((it.width.toFloat() / it.height) - screenRatio)
                    if (diff < difference) {
                        difference = diff
                        closeWidth = it.width
                        closeHeight = it.height
                    }
                }

        // Without an exact ratio match, fall back to the size closest to the screen ratio
        return cameraSizes.sortedBy { it.width }
                .filter { it.width >= minWidth }
                .filter { screenRatio == it.width.toFloat() / it.height }.let {
                    // The result is never empty: it holds either every exact match in width order
                    // or one nearest size.
                    if (it.isEmpty()) listOf(Size(closeWidth, closeHeight))
                    else it
                }
    }

    // First preview/picture pair that shares the same aspect ratio
    private fun sizesCamera(screenRatio: Float,
                            previewSizes: List<Size>,
                            pictureSizes: List<Size>,
                            minPictureWidth: Int): Pair<Size, Size>? {
        // Preview candidates are bounded by minCameraWidth, picture candidates by the caller's
        // minPictureWidth.
        val cameraCandidates = candidatesCameraSize(
                previewSizes,
                screenRatio,
                minCameraWidth
        ).sortedBy { it.width }

        val pictureCandidates = candidatesCameraSize(
                pictureSizes,
                screenRatio,
                minPictureWidth
        ).sortedBy { it.width }

        val cameraRatios = aspectRatios(cameraCandidates)
        val pictureRatios = aspectRatios(pictureCandidates)

        // Picture ratios drive the outer loop, so the narrowest picture candidate with an
        // equal-ratio preview wins, paired with the narrowest such preview; the result is null
        // when no ratio is shared.
        pictureRatios.forEachIndexed { indexPicture, pictureRatio ->
            cameraRatios.forEachIndexed { indexCamera, cameraRatio ->
                if (pictureRatio == cameraRatio) {
                    return Pair(
                            cameraCandidates[indexCamera],
                            pictureCandidates[indexPicture]
                    )
                }
            }
        }
        return null
    }

    @Suppress("DEPRECATION")
    fun init(minPictureWidth: Int, screenRatio: Float) {

        val camerasData: MutableList<CameraData> = mutableListOf()
        for (camId in 0 until Camera.getNumberOfCameras()) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(camId, info)

            val camera = Camera.open(camId)
            val side = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                CameraSide.FRONT else CameraSide.BACK

            val sizesCamera = with(camera) {
                Pair(parameters.supportedPreviewSizes.map { s -> eu.wellevex.sdklite.video.domain.model.Size(s.width, s.height) },
                        parameters.supportedPictureSizes.map { s -> eu.wellevex.sdklite.video.domain.model.Size(s.width, s.height) })
            }

            // Back cameras use the larger of minPictureWidth and minCameraWidth, while front
            // cameras ignore minPictureWidth. With minCameraWidth 640 and minPictureWidth 1920,
            // back gets 1920 and front gets 640; with minPictureWidth 320, back gets 640.
            val currentMinPictureWidth = when (side) {
                CameraSide.BACK -> if (minPictureWidth < minCameraWidth) minCameraWidth else minPictureWidth
                CameraSide.FRONT -> minCameraWidth
            }
            val size = sizesCamera(
                    screenRatio, sizesCamera.first,
                    sizesCamera.second,
                    currentMinPictureWidth)

            // Cameras without a matching pair get no entry, so camerasData can be shorter than the
            // camera count.
            if (size != null) {
                camerasData.add(
                        CameraData(
                                camId,
                                side,
                                size.first,
                                size.second))
            }
            // Released for every camera, matched or not, before the next one is opened.
            camera.release()
        }

        camerasData.forEach {  }

    }
}
