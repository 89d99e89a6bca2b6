/*
 * Exposes the platform android.hardware.Camera, optionally chosen by CameraSide, together with its
 * rotation in degrees and preview Size.
 */
package eu.wellevex.sdklite.video.domain

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size

interface INativeCamera {
    fun getCamera(): Camera
    fun getCamera(cameraSide: CameraSide): Camera
    fun getRotationDegrees(): Int
    fun getPreviewSize(): Size
}
