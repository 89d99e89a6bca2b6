/*
 * Maps the control-layer Phase to the domain Fase value of the same name, covering FRONT, BACK and
 * FACE.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class PhaseMapper : Mapper<Phase, Fase>() {

    override fun map(model: Phase): Fase {
        // Because the when is exhaustive with no else, a new Phase value must be mapped here
        // before the code compiles.
        return when (model) {
            Phase.FRONT -> Fase.FRONT
            Phase.BACK -> Fase.BACK
            Phase.FACE -> Fase.FACE
        }
    }

    override fun inverseMap(model: Fase): Phase {
        TODO("not implemented")
    }
}
