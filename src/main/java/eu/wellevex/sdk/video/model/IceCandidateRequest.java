package eu.wellevex.sdk.video.model;

import org.webrtc.IceCandidate;

import lombok.Data;

/**
 * A local ICE candidate as it is sent to /conference.addIceCandidate.
 */
@Data
public class IceCandidateRequest {
    public final String candidate;
    public final String sdpMid;
    public final int sdpMLineIndex;

    public IceCandidateRequest(IceCandidate candidate) {
        this.candidate = candidate.sdp;
        this.sdpMid = candidate.sdpMid;
        this.sdpMLineIndex = candidate.sdpMLineIndex;
    }
}
