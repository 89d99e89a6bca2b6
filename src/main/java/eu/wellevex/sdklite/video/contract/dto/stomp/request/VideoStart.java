/*
 * Holds the fields sent as a request payload to start a video session: frame size, visible area,
 * protocol, language, client environment and scan, screen and device capabilities. Lombok builds
 * getters, equals, hashCode and toString for the outer class, and immutable value types for each
 * nested class.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import eu.wellevex.sdklite.video.contract.dto.domain.Protocol;

import lombok.Data;
import lombok.Value;

@Data
public class VideoStart {
    public Integer idType;
    public int width;
    public int height;
    /**
     * Final and set here, so the constructor cannot change it, Lombok makes no setter for it, and
     * every instance reports 7.
     */
    public final int fps = 7;
    public boolean faceRotated;
    public Protocol protocol;
    public UserEnvironment userEnvironment;
    public String language;
    public int visibleWidth;
    public int visibleHeight;
    public Capabilities capabilities;

    public VideoStart(Integer idType, int width, int height, boolean faceRotated, Protocol protocol,
                      UserEnvironment userEnvironment, String language, int visibleWidth, int visibleHeight,
                      Capabilities capabilities) {
        this.idType = idType;
        this.width = width;
        this.height = height;
        this.faceRotated = faceRotated;
        this.protocol = protocol;
        this.userEnvironment = userEnvironment;
        this.language = language;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.capabilities = capabilities;
    }

    @Value
    public static class UserEnvironment {
        public String version;
        public String client;
        public String ipAddress;
        public String platform;
        public Device device;
    }

    @Value
    public static class Capabilities {
        public Scan scan;
        public Screen screen;
        /**
         * Inside Capabilities, Device resolves to the nested Capabilities.Device with a flash
         * flag, not the outer class. The Boolean flags in these nested types can be null.
         */
        public Device device;

        @Value
        public static class Scan {
            public Boolean barcode;
            public Boolean grayscale;
            public Boolean roi;
        }

        @Value
        public static class Screen {
            public Boolean highlights;
        }

        @Value
        public static class Device {
            public Boolean flash;
        }
    }

    /**
     * A separate type from Capabilities.Device, used by UserEnvironment to carry an id and type.
     */
    @Value
    public static class Device {
        public String id;
        public String type;
    }

}
