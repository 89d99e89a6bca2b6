/*
 * Enumerates the three video services, each carrying a display name exposed by getName.
 */
package eu.wellevex.sdklite.video.contract.api.rest;

public enum VideoService{
    VIDEO_ID("VideoID"),
    VIDEO_SCAN("VideoScan"),
    SMILE_ID("SmileID");

    public String name;

    VideoService(String name){
        this.name = name;

    }

    public String getName() {
        return name;
    }
}
