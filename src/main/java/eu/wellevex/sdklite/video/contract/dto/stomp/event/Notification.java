/*
 * Models a notification: its kind, action, lifetime, title, message content and an optional input
 * request. Gson maps the lowercase wire names onto the enum constants. It may also hold a
 * NotificationAcknowledge callback, which ack() runs at most once and then drops.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import com.google.gson.annotations.SerializedName;

import eu.wellevex.sdklite.video.service.NotificationAcknowledge;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Notification {
    public static enum InputType {
        /**
         * Gson reads and writes each constant by the lowercase name given here.
         */
        @SerializedName("string") STRING,
        @SerializedName("number") NUMBER;
    }
    public static enum NotificationType {
        @SerializedName("text") TEXT,
        @SerializedName("video") VIDEO,
        @SerializedName("image") IMAGE;
    }
    public static enum NotificationAction {
        @SerializedName("info") INFO,
        @SerializedName("warning") WARNING,
        @SerializedName("error") ERROR,
        @SerializedName("feedback") FEEDBACK,
        @SerializedName("input") INPUT,
        /**
         * Has no wire name; getAction returns it whenever action is null, for example when the
         * value is missing or matches none of the names above.
         */
        UNKNOWN
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Input {
        public InputType type;
        public int length;
    }
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Message {
        public String text;
        public String audio;
        public String video;
        public String image;
        public String action;
    }

    public String name;
    public NotificationAction action;
    public NotificationType type;
    public Integer ttl;
    public Boolean ack;
    public String title;
    public Message message;
    public Input input;
    /**
     * Set to null after it runs, so any later ack call does nothing.
     */
    public NotificationAcknowledge acknowledge;

    public NotificationAction getAction() {
        return action == null ? NotificationAction.UNKNOWN : action;
    }

    public void ack() {
        ack(null);
    }
    /**
     * Passes data to the callback before running it; ack() passes null.
     */
    public void ack(String data) {
        if (acknowledge != null) {
            acknowledge.setData(data);
            acknowledge.run();
            acknowledge = null;
        }
    }
}
