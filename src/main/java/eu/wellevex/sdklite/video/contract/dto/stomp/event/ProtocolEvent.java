package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An event of the video server on /user/videoId.event: its id (echoed in acks), name, time, whether
 * it wants an ack, and its payload, typed by NotificationDeserializer from the name.
 */
@Data
@AllArgsConstructor
public class ProtocolEvent {
    public int id;
    public String name;
    public long time;
    public boolean ack;
    public Object data;
}
