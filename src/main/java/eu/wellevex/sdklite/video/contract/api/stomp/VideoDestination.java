/*
 * Builds STOMP destination strings for video control, conference signalling and ICE server
 * listing. Fixed destinations are constants, while the ack, start, resume and finish destinations
 * are concatenated on each call from the shared static VIDEO_PREFIX, which updatePrefix sets from
 * a VideoService, so updatePrefix must run before those getters.
 */
package eu.wellevex.sdklite.video.contract.api.stomp;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;

public class VideoDestination {
    public static final String USER_PREFIX = "/user";
    public static final String VIDEO_ID_PREFIX = "/videoId.";
    public static final String VIDEO_SCAN_PREFIX = "/videoScan.";
    public static final String SMILE_ID_PREFIX = "/smileId.";
    public static String VIDEO_PREFIX;
    /**
     * These two always use the VideoID prefix rather than VIDEO_PREFIX, so updatePrefix leaves
     * them unchanged.
     */
    public static final String CONTROL = VIDEO_ID_PREFIX + "control";
    public static final String VIDEO_ADD_FRAME = VIDEO_ID_PREFIX  + "frame";
    public static final String KURENTO_PREFIX = "/conference.";
    public static final String ICE_SERVERS = "/iceServer.list";

    /**
     * Evaluates to /user/videoId.event.
     */
    public static final String VIDEO_EVENT = USER_PREFIX + VIDEO_ID_PREFIX + "event";

    public static final String KURENTO_CONNECT = KURENTO_PREFIX + "connectUser";
    public static final String KURENTO_ADD_ICE_CANDIDATE = KURENTO_PREFIX + "addIceCandidate";

    public static String getVideoAck(){
        return  VIDEO_PREFIX  + "ack";
    }
    public static String getVideoStart(){
        return  VIDEO_PREFIX  + "startScanning";
    }
    public static String getVideoResume(){
        return  VIDEO_PREFIX  + "resume";
    }
    public static String getVideoFinish(){
        return  VIDEO_PREFIX  + "stopScanning";
    }

    /**
     * For example, VIDEO_SCAN makes getVideoStart return /videoScan.startScanning.
     */
    public static void updatePrefix(VideoService videoService){
        switch (videoService){
            case VIDEO_ID:
                VIDEO_PREFIX=VIDEO_ID_PREFIX;
                return;
            case VIDEO_SCAN:
                VIDEO_PREFIX=VIDEO_SCAN_PREFIX;
                return;
            case SMILE_ID:
                VIDEO_PREFIX=SMILE_ID_PREFIX;
                return;
        }
    }
}
