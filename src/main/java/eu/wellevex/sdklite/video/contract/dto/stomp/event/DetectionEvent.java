/*
 * Event payload for one detection, holding the detected region's coordinates as a Quad, the image
 * size those coordinates belong to, and a Fitness value.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Fitness;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.domain.model.Size;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DetectionEvent {
    public Size imageSize;
    public Quad coordinates;
    public Fitness fitness;
}
