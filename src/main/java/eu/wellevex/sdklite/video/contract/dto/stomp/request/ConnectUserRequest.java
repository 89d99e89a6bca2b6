/*
 * Request that opens a media session from an SDP offer, which Lombok's constructors reject when
 * null, and a profile.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
@AllArgsConstructor
public class ConnectUserRequest {

    @NonNull
    public final String sdpOffer;
    /**
     * The VIDEO default applies only through the offer-only constructor.
     */
    public KurentoProfile profile = KurentoProfile.VIDEO;

    public enum KurentoProfile {
        VIDEO,
        VIDEO_ONLY,
        AUDIO_ONLY
    }
}
