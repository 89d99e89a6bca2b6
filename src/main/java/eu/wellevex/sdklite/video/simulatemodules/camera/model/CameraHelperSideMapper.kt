/*
 * Maps the domain CameraSide to CameraHelper.Side, FRONT to FRONT and BACK to BACK, so that camera
 * size data can be looked up by side.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera.model

import eu.wellevex.sdklite.video.camera.CameraHelper
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class CameraHelperSideMapper : Mapper<CameraSide, CameraHelper.Side>() {
    override fun map(model: CameraSide): CameraHelper.Side {
        return when (model) {
            CameraSide.FRONT -> CameraHelper.Side.FRONT
            CameraSide.BACK -> CameraHelper.Side.BACK
        }
    }

    override fun inverseMap(model: CameraHelper.Side): CameraSide {
        TODO("not implemented")
    }
}
