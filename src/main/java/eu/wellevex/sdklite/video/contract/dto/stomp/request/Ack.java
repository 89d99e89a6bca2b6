/*
 * Acknowledgement request carrying a video id, a notification id and input text, with a shared
 * EMPTY instance and an input-only constructor.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Ack {

    public String videoId;
    public String notificationId;
    public String input;

    public static Ack EMPTY = new Ack();

    public Ack() {}

    public Ack(String input) {
        this.input = input;
    }
}
