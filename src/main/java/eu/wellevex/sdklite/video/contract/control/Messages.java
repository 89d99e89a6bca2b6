/*
 * Translates error and notification keys into display text through the shared static MESSAGES
 * dictionary, which must be assigned before lookups return anything.
 */
package eu.wellevex.sdklite.video.contract.control;

import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.MessagesDictionary;

/**
 * Dictionary used in events to adapt error/notification message
 */
public class Messages {

    public static final String WEB_RTC_NOT_AVAILABLE = "RTCConnection.Error";
    public static final String USER_ABORTED = "User.Aborted";
    public static final String NOTIFICATION_SAVING = "VideoID.Finishing";
    public static final String NOTIFICATION_WAITING_AGENT = "User.WaitingAgent";
    public static final String CAMERA_REQUIREMENTS_NOT_SATISFIED = "Camera.InvalidRequeriments";
    public static final String CONNECTION_LOST = "Connection.Lost";

    /**
     * Public and mutable; each call reads its current value, so reassigning it changes later
     * translations.
     */
    public static MessagesDictionary MESSAGES;

    public static String getErrorMessage(String error) {
        // While MESSAGES is null the result is an empty string, whatever the key.
        String output = "";
        if (MESSAGES != null) {
            // Unknown keys are returned as they are
            output = error;
            // A key whose mapped value is null falls back to the key itself, like an unknown key.
            if (MESSAGES.getErrors().get(error) != null) {
                output = MESSAGES.getErrors().get(error);
            }
        }
        return output;
    }

    public static String getNotificationMessage(String error) {
        String output = "";
        if (MESSAGES != null) {
            // Unknown keys are returned as they are
            output = error;
            if (MESSAGES.getNotifications().get(error) != null) {
                output = MESSAGES.getNotifications().get(error);
            }
        }
        return output;
    }
}
