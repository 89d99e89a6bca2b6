package eu.wellevex.sdk.videoid;

import eu.wellevex.sdk.video.ui.VideoActivity;

/**
 * The video identification screen that the app starts: a document and face scan, streamed ad hoc
 * or over WebRTC with an agent, as the server's settings and session say (VideoActivity's service
 * falls back to VideoService.VIDEO_ID).
 */
public class VideoIDActivity extends VideoActivity {
}
