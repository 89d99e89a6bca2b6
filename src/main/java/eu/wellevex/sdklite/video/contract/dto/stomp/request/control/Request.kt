/*
 * Identifies a request by an integer id and a Long time value, compared structurally.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

data class Request(
    val id: Int,
    val time: Long
)
