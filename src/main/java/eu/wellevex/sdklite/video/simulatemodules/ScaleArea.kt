/*
 * Scales an area's position and size by a factor, truncating to whole pixels; for the FACE fase it
 * also swaps x with y and width with height.
 */
package eu.wellevex.sdklite.video.simulatemodules

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.Fase

class ScaleArea {

    fun calculate(area: Area, scale: Float, fase: Fase): Area {
        val x = (area.x * scale).toInt()
        val y = (area.y * scale).toInt()
        val width = (area.width * scale).toInt()
        val height = (area.height * scale).toInt()
        return when (fase) {
            Fase.FRONT -> Area(
                x,
                y,
                width,
                height
            )
            // E.g. area (10,20,30,40) at scale 0.5 gives (10,5,20,15) for FACE.
            Fase.FACE -> Area(
                y,
                x,
                height,
                width
            )
            Fase.BACK -> Area(
                x,
                y,
                width,
                height
            )
        }
    }
}
