/*
 * Supplies the WebRTC renderer views and the video ID service that the base video activity asks
 * for through its overridden getters, so concrete subclasses inherit both.
 */
package eu.wellevex.sdk.video.ui;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import eu.wellevex.sdk.video.service.VideoIDService;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;

import org.jetbrains.annotations.NotNull;
import org.webrtc.SurfaceViewRenderer;

public abstract class VideoActivity extends VideoBaseActivity {

  public SurfaceViewRenderer fullVideo;
  public SurfaceViewRenderer pipVideo;

  @Override
  @NotNull
  public SurfaceView getFullVideo() {
    return fullVideo;
  }

  @Override
  @NotNull
  public SurfaceView getPipVideo(){
    return pipVideo;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Both renderers are built before super.onCreate so the @NotNull getters already return views
    // while the base class's creation runs; the picture-in-picture renderer wraps its height.
    fullVideo = new SurfaceViewRenderer(this);
    fullVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    pipVideo = new SurfaceViewRenderer(this);
    pipVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    super.onCreate(savedInstanceState);
  }

  @Override
  public VideoIDService getVideoIDService() {
    // Builds a new service on each call, using VideoService.VIDEO_ID when no videoService was set.
    return new VideoIDService(this, environment, docucmentType,
            videoService == null ? VideoService.VIDEO_ID : videoService, imageViewAux, restClient);
  }
}
