/*
 * Immutable event that carries an Error and a Notification together.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Value;

@Value
public class ErrorEvent {
    public Error error;
    public Notification notification;
}
