/*
 * Video frame message with an index, an image string and a last-frame marker. Its frame type is
 * turned into two boolean flags, and only the flags are sent because Gson skips the transient type
 * field.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import eu.wellevex.sdklite.video.contract.control.FrameType;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Data
public class VideoFrame {

    public final int index;
    public final String image;

    public boolean scanningFrame;
    public boolean detectionFrame;
    public final boolean lastFrame;

    @Getter
    @Setter(AccessLevel.NONE)
    public transient FrameType frameType;

    public VideoFrame(int index, String image, FrameType frameType, boolean lastFrame) {
        this.index = index;
        this.image = image;
        this.lastFrame = lastFrame;
        this.frameType = frameType;

        // Derives the flags; without this call both stay false.
        setFrameType(frameType);
    }

    /**
     * DETECTION sets only detectionFrame, SCANNING sets only scanningFrame, and any other type
     * clears both; a null type makes the switch throw NullPointerException.
     */
    public void setFrameType(FrameType frameType) {
        switch (frameType) {
            case DETECTION:
                scanningFrame = false;
                detectionFrame = true;
                break;
            case SCANNING:
                scanningFrame = true;
                detectionFrame = false;
                break;
            default:
                scanningFrame = false;
                detectionFrame = false;
        }
        this.frameType = frameType;
    }
}
