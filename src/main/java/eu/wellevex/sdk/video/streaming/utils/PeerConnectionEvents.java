package eu.wellevex.sdk.video.streaming.utils;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * What the peer connection reports to the video manager.
 */
public interface PeerConnectionEvents {
    /** The local offer is ready to be sent to the server. */
    void onLocalDescription(SessionDescription sdp);

    /** A local ICE candidate is ready to be sent to the server. */
    void onIceCandidate(IceCandidate candidate);

    /** The connection to the remote peer was lost. */
    void onIceDisconnected();

    void onPeerConnectionError(String description);
}
