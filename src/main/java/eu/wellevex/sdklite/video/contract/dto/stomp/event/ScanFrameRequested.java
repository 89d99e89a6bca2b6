/*
 * Carries frame settings (flash, grayscale, timeout, width, quality, region) plus a scan plan
 * mapping string keys to features. Nested types hold only final fields, so @Data gives each a
 * constructor taking them in declaration order.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import androidx.annotation.Nullable;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ScanFrameRequested {

    public boolean flash;
    public boolean grayscale;
    public int timeout;
    public int width;
    public int quality;
    public Roi roi;
    public Scan scan;

    @Data
    public static final class Scan {
        public final int interval;
        public final int attempts;
        public final Map<String, Feature> features;
    }

    @Data
    public static final class Feature {

        public final String type;
        @Nullable
        public final Roi roi;
    }

    @Data
    public static final class Roi {
        public final int x;
        public final int y;
        public final int width;
        public final int height;
    }

}
