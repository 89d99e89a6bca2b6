/*
 * Converts NV21 preview frames into numbered JPEG frames sized for output. Each call reads the
 * current phase and JPEG quality from the supplied lambdas and compresses the preview at that
 * quality. It then decodes, rotates and scales the image, and recompresses it at full quality. The
 * mapper holds a frame counter, so each instance numbers the frames it maps from zero.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.YuvImage

import eu.wellevex.sdklite.video.contract.control.FrameType
import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.control.Frame
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import java.io.ByteArrayOutputStream

/**
 * Transform a [PreviewImage] to a [Frame]
 * [phase] -> [Phase]
 * [getQuality] -> JPEG quality used to compress the preview
 * [frameOutputSize] -> [Size] final picture size
 */
class PreviewImageMapper(
        private val phase: () -> Phase,
        private val getQuality: () -> Int,
        private val frameOutputSize: Size) : Mapper<PreviewImage, Frame>() {

    /**
     * Increases by one after each mapped frame.
     */
    private var frameIndex = 0

    override fun inverseMap(model: Frame): PreviewImage = TODO("not implemented")

    override fun map(model: PreviewImage): Frame {

        // Scale depends only on the widths before rotation: a 1280-wide preview with an output
        // width of 640 gives 0.5.
        val scale = frameOutputSize.width.toFloat() / model.width

        // In FACE phase the reported size is swapped, so an output of 640x480 is reported as
        // 480x640.
        val finalWidth = if(phase() == Phase.FACE) frameOutputSize.height else frameOutputSize.width
        val finalHeight = if(phase() == Phase.FACE) frameOutputSize.width else frameOutputSize.height

        val image = YuvImage(model.data, ImageFormat.NV21, model.width, model.height, null)
        val stream = ByteArrayOutputStream()

        image.compressToJpeg(android.graphics.Rect(0, 0, model.width, model.height), getQuality(), stream)

        val bytes = stream.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        val w = model.width
        val h = model.height

        val matrix = Matrix()

        matrix.postRotate(model.rotation.toFloat())
        // Scaling comes after rotation and is skipped when the widths already match.
        if(scale != 1f) matrix.postScale(scale, scale)

        val bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)

        val outStream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream)

        val frame = Frame(frameIndex, outStream.toByteArray(), finalWidth, finalHeight, FrameType.NONE)
        frameIndex++
        return frame
    }

}
