/*
 * Maps event names received from the server to enum constants. A static block fills NAME_TO_VALUE
 * from each constant's name when the class loads, and getValue tries an exact lookup first, then
 * falls back to suffix rules.
 */
package eu.wellevex.sdklite.video.contract.api.stomp;

import java.util.HashMap;
import java.util.Map;

public enum VideoEventType {
    RectDetectionAttempted("RectDetection.Attempted"),
    FaceDetectionAttempted("FaceDetection.Attempted"),
    ScanFrameRequested("ScanFrame.Requested"),
    IceCandidateFound("IceCandidate.Found"),
    SdpAnswerGenerated("SdpAnswer.Generated"),
    RTCConnectionEstablished("RTCConnection.Established"),
    VideoConnected("Video.Connected"),
    VideoIDStarted("VideoID.Started"),
    VideoIDCompleted("VideoID.Completed"),
    VideoScanStarted("VideoScan.Started"),
    VideoScanCompleted("VideoScan.Completed"),
    SmileIDStarted("SmileID.Started"),
    SmileIDCompleted("SmileID.Completed"),
    VideoFailed(null),
    Scanning(null),
    Scanned(null),
    Notification("NotificationEvent.Show"),
    IceServers("IceServer.List"),
    FlashOn("Flash.On"),
    FlashOff("Flash.Off"),
    HighlightShow("Highlight.Show"),
    HighlightClear("Highlight.Clear"),
    NONE(null);

    public String name;
    public static final Map<String,VideoEventType> NAME_TO_VALUE = new HashMap<>(values().length);

    static {
        for (VideoEventType event : values()) {
            NAME_TO_VALUE.put(event.getName(), event);
        }
    }

    VideoEventType(String name){
        this.name = name;
    }

    public static VideoEventType getValue(String name){
        // A null name hits that null key and returns NONE before any suffix check runs.
        if(NAME_TO_VALUE.containsKey(name)){
            return NAME_TO_VALUE.get(name);
        }
        // Suffix checks run in this order; for example VideoScanning.Started yields Scanning, and
        // a name matching no rule becomes Notification.
        if (name.endsWith("Scanning.Started")) {
            return Scanning;
        }
        if (name.endsWith(".Failed")) {
            return VideoFailed;
        }
        if (name.endsWith("StartScanning")) {
            return NONE;
        }
        if (name.endsWith(".Scanned")) {
            return Scanned;
        }
        return Notification;
    }

    public String getName() {
        return name;
    }
}
