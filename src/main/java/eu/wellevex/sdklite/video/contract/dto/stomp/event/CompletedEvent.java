/*
 * Event payload naming, by id, the video the event refers to.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Data;

@Data
public class CompletedEvent {
    public String videoId;
}
