/*
 * Turns a HighLight into a view model that keeps its title and gives a flat float array of
 * closed-outline line segments. Every x is multiplied by scaleX and every y by scaleY.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLight
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.service.model.HighLightModelView

internal class HighLightsMapper(
    private val scaleX: Float,
    private val scaleY: Float,
) : Mapper<HighLight, HighLightModelView>() {

    override fun map(model: HighLight): HighLightModelView {
        val title = model.title
        val coordinates = arrayListOf<Float>()
        // Builds line segments: each later point ends one segment and starts the next,
        // and the last point is joined back to the first.
        model.coordinates.forEachIndexed { index, it ->
            coordinates.add(it.x * scaleX)
            coordinates.add(it.y * scaleY)

            // For points A, B, C the output pairs are A, B, B, C, C, A, which is 12 floats. In
            // general n points give 4n floats, one point gives A, A, and an empty list gives an
            // empty array.
            if (index > 0) {
                coordinates.add(it.x * scaleX)
                coordinates.add(it.y * scaleY)
            }
            // Closing the outline reads element 0, which exists here because this branch only runs
            // inside a non-empty iteration.
            if (index == model.coordinates.size - 1) {
                coordinates.add(model.coordinates[0].x * scaleX)
                coordinates.add(model.coordinates[0].y * scaleY)
            }
        }
        return HighLightModelView(title, coordinates.toFloatArray())
    }

    override fun inverseMap(model: HighLightModelView): HighLight {
        TODO("not implemented")
    }
}
