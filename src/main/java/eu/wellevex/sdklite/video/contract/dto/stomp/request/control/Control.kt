/*
 * Carries an id, a Long time and optional Data; name defaults to "Message.Ack" unless passed.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

data class Control(
    val id: Int,
    val time: Long,
    val data: Data?,
    val name: String = "Message.Ack"
)
