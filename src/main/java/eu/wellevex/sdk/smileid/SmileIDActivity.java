package eu.wellevex.sdk.smileid;

import android.os.Bundle;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.ui.VideoLiteActivity;

/**
 * The selfie check that the app starts: a face scan with the front camera, always streamed ad hoc.
 */
public class SmileIDActivity extends VideoLiteActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        videoService = VideoService.SMILE_ID;
        super.onCreate(savedInstanceState);
    }
}
