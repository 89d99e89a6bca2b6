package eu.wellevex.sdk.video.streaming.utils;

/**
 * The media a peer connection sends: the camera capture size and frame rate, the size and frame
 * rate it is adapted to, the codecs and the video bitrate cap (0 for none).
 */
public class PeerConnectionParameters {
    public final boolean audioCallEnabled;
    public final boolean loopback;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int outputWidth;
    public final int outputHeight;
    public final int outputFps;
    public final int videoMaxBitrate;
    public final String videoCodec;
    public final String audioCodec;
    public final boolean videoCallEnabled;

    public PeerConnectionParameters(boolean audioCallEnabled, boolean loopback, int videoWidth, int videoHeight,
                                    int videoFps, int outputWidth, int outputHeight, int outputFps,
                                    int videoMaxBitrate, String videoCodec, String audioCodec,
                                    boolean videoCallEnabled) {
        this.audioCallEnabled = audioCallEnabled;
        this.loopback = loopback;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.outputFps = outputFps;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.videoCallEnabled = videoCallEnabled;
    }
}
