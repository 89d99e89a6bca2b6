/*
 * Holds one Quad roi, same shape as StartScanningEvent; @Data adds accessors.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Quad;

import lombok.Data;

@Data
public class VideoIDStarted {

    public Quad roi;
}
