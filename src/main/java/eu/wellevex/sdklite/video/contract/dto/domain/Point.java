package eu.wellevex.sdklite.video.contract.dto.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A corner of a Quad, in pixels.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Point {
    public int x;
    public int y;
}
