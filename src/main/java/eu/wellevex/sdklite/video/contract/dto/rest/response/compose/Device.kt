package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

/**
 * Device details.
 *
 * @property id device id.
 * @property model device model.
 */
internal data class Device(
    val id: String,
    val model: String
)
