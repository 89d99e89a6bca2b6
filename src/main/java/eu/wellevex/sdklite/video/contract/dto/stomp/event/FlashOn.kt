package eu.wellevex.sdklite.video.contract.dto.stomp.event

/**
 * FlashOn event details.
 *
 * @property mode flash mode.
 * @property blinking details flash on blinking.
 */
internal data class FlashOn(
    val mode: String,
    val blinking: Blinking?
)
