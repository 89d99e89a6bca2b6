package eu.wellevex.sdklite.video.contract.dto.stomp.event

/**
 * Details flash on blinking.
 *
 * @property on value for the flash on phase.
 * @property off value for the flash off phase.
 */
internal data class Blinking(
    val on: Int,
    val off: Int
)
