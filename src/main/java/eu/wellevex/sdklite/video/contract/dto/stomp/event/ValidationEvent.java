/*
 * Immutable frame result; @Data generates a constructor taking frameId, valid, invalidationReason
 * in order.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Data;

@Data
public final class ValidationEvent {

    public final int frameId;
    public final boolean valid;
    public final String invalidationReason;

}
