package eu.wellevex.sdklite.video.contract.dto.stomp.event

/**
 * IceCandidate event details.
 *
 * @property candidate ice candidate
 * @property sdpMid media identifier
 * @property sdpMLineIndex media line index
 */
data class IceCandidate(
    val candidate: String,
    val sdpMid: String,
    val sdpMLineIndex: Int
)
