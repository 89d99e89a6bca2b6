/*
 * Holds one Quad roi; @Data adds accessors, equality and toString.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Quad;

import lombok.Data;

@Data
public class StartScanningEvent {

    public Quad roi;
}
