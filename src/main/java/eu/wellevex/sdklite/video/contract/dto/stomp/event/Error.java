/*
 * Immutable wrapper around a single error string; Lombok @Value makes it final.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Value;

@Value
public class Error {
    public String error;
}
