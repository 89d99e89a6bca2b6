package eu.wellevex.sdklite.video.contract.dto.stomp.event

import eu.wellevex.sdklite.video.contract.dto.stomp.event.compose.Coordinate

/**
 * HighLight event details.
 *
 * @property title title of the high light.
 * @property coordinates coordinates of the high light.
 */
internal data class HighLight(
    val title: String?,
    val coordinates: List<Coordinate>
)
