package eu.wellevex.sdklite.video.contract.dto.stomp.event

/**
 * HighLights event details.
 *
 * @property highlights high lights by key.
 */
internal data class HighLights(
    val highlights: Map<String, HighLight>
)
