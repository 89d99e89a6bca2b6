/*
 * Converts the domain CameraSide to CameraHelper's Side, pairing BACK with BACK and FRONT with
 * FRONT.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.camera.CameraHelper.Side
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class HelperSideMapper : Mapper<CameraSide, Side>() {

    override fun map(model: CameraSide): Side {
        // This when has no else branch, so adding a CameraSide value stops compilation until that
        // value is mapped here.
        return when (model) {
            CameraSide.BACK -> Side.BACK
            CameraSide.FRONT -> Side.FRONT
        }
    }

    override fun inverseMap(model: Side): CameraSide {
        TODO("not implemented")
    }
}
