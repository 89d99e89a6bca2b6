/*
 * An activity base that creates its own two SurfaceViews, one for the full video and one for
 * picture-in-picture, each set to fill its parent, and returns them through the base class's
 * getters. Both are built before super.onCreate is called, so they already exist while the
 * parent's onCreate runs. getVideoIDService builds a new VideoIDLiteService on every call.
 */
package eu.wellevex.sdklite.video.ui;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.service.VideoIDLiteService;

import org.jetbrains.annotations.NotNull;

public abstract class VideoLiteActivity extends VideoBaseActivity {

    public SurfaceView fullVideo;
    public SurfaceView pipVideo;

    @Override
    @NotNull
    public SurfaceView getFullVideo() {
        return fullVideo;
    }

    @Override
    @NotNull
    public SurfaceView getPipVideo() {
        return pipVideo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        fullVideo = new SurfaceView(this);
        fullVideo.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        pipVideo = new SurfaceView(this);
        pipVideo.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        super.onCreate(savedInstanceState);
    }

    @Override
    public VideoIDLiteService getVideoIDService() {
        // A null videoService falls back to VideoService.VIDEO_ID; the other arguments are
        // inherited fields, passed as they stand.
        return new VideoIDLiteService(this, environment, docucmentType, videoService == null ? VideoService.VIDEO_ID : videoService, imageViewAux, restClient);
    }
}
