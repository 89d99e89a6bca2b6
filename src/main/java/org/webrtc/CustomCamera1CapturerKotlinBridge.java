/*
 * The listener is kept on the capturer, so it survives from session to session. onPreview hands it
 * to the live session at once. createCameraSession wraps the creation callback so that each new
 * session receives the current listener before the caller hears of it.
 */
package org.webrtc;

import android.content.Context;

import eu.wellevex.sdklite.video.domain.IPreviewImageListener;
import eu.wellevex.sdklite.video.domain.model.PreviewImage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The capturer of the WebRTC video: a CustomCamera1Capturer whose preview frames also reach the
 * scan frame requests, through the listener given to onPreview.
 */
public class CustomCamera1CapturerKotlinBridge extends CustomCamera1Capturer implements IPreviewImageListener {

    /**
     * Volatile, so a listener set in onPreview is seen by the thread that runs onDone.
     */
    public volatile Function1<? super PreviewImage, Unit> previewListener;

    public CustomCamera1CapturerKotlinBridge(String cameraName, CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean captureToTexture) {
        super(cameraName, eventsHandler, captureToTexture);
    }

    @Override
    public void onPreview(Function1<? super PreviewImage, Unit> listener) {
        previewListener = listener;
        // Before the first session exists, the listener is only stored here and is applied in
        // onDone.
        if (camera1Session != null) camera1Session.setPreviewListener(listener);
    }

    /**
     * Every new session, after a camera switch too, gets the listener.
     */
    @Override
    public void createCameraSession(CameraSession.CreateSessionCallback callback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height, int framerate) {
        // The wrapping callback must set the listener before passing the session on.
        super.createCameraSession(new CameraSession.CreateSessionCallback() {
            @Override
            public void onDone(CameraSession session) {
                ((CustomCamera1Session) session).setPreviewListener(previewListener);
                callback.onDone(session);
            }

            @Override
            public void onFailure(CameraSession.FailureType failureType, String error) {
                // Failures pass through unchanged; no listener is kept for them.
                callback.onFailure(failureType, error);
            }
        }, events, applicationContext, surfaceTextureHelper, cameraName, width, height, framerate);
    }
}
