package eu.wellevex.sdklite.video.control;

import eu.wellevex.sdklite.video.contract.control.FrameType;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One encoded video frame waiting in the queue that Consumer sends to the server.
 */
@Data
@AllArgsConstructor
public class Frame {
    public int index;
    public byte[] data;
    public int width;
    public int height;
    public FrameType frameType;
}
