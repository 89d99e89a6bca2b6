/*
 * Maps the domain CameraSide to the Android Camera.CameraInfo facing constant, FRONT to
 * CAMERA_FACING_FRONT and BACK to CAMERA_FACING_BACK. The when covers every CameraSide value, so a
 * new side must be added here.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera.model

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class CameraSideMapper : Mapper<CameraSide, Int>() {
    override fun map(model: CameraSide): Int {
        return when(model) {
            CameraSide.FRONT -> Camera.CameraInfo.CAMERA_FACING_FRONT
            CameraSide.BACK -> Camera.CameraInfo.CAMERA_FACING_BACK
        }
    }

    override fun inverseMap(model: Int): CameraSide {
        TODO("not implemented")
    }

}
