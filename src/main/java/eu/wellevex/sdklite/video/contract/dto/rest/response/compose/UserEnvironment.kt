package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

/**
 * User environment details.
 *
 * @property client client details.
 * @property device device details.
 * @property platform platform details.
 * @property version version details.
 */
internal data class UserEnvironment(
    val client: String,
    val device: Device,
    val platform: String,
    val version: String
)
