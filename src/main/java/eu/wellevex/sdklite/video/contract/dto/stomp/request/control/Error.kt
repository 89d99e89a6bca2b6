/*
 * Describes a failure by id, string code, message and optional data of any type.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

data class Error(
    val id: Int,
    val code: String,
    val message: String,
    val data: Any?
)
