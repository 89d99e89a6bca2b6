/*
 * Creates camera sessions through CustomCamera1Session and, once one is ready, makes the stored
 * VideoSource adapt to a chosen output size and framerate. startCapture stores those output values
 * and the source before starting capture. createCameraSession keeps the caller's callback and
 * passes customCallback to the session factory instead; customCallback records the session for
 * getCamera and forwards the result.
 */
package org.webrtc;

import android.content.Context;

import eu.wellevex.sdk.video.model.NativeCamera;

public class CustomCamera1Capturer extends CameraCapturer {
    public final boolean captureToTexture;
    public CameraSession.CreateSessionCallback superCallback;

    public CustomCamera1Session camera1Session;

    public VideoSource source;

    public int outputWidth;
    public int outputHeight;
    public int outputFramerate;


    /**
     * On success it relies on startCapture having already set source and the output fields, since
     * they are read here before the stored callback is told; failures are forwarded unchanged.
     */
    public final CameraSession.CreateSessionCallback customCallback = new CameraSession.CreateSessionCallback() {
            @Override
            public void onDone(CameraSession session) {
                camera1Session = (CustomCamera1Session) session;
                source.adaptOutputFormat(outputWidth, outputHeight, outputFramerate);
                superCallback.onDone(session);
            }

            @Override
            public void onFailure(CameraSession.FailureType failureType, String error) {
                superCallback.onFailure(failureType, error);
            }
        };

    public CustomCamera1Capturer(String cameraName, CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean captureToTexture) {
        super(cameraName, eventsHandler, new CustomCamera1Enumerator(captureToTexture));
        source = null;
        this.captureToTexture = captureToTexture;

    }

    @Override
    public void createCameraSession(CameraSession.CreateSessionCallback callback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height, int framerate) {
        superCallback = callback;

        // The requested width and height are not passed on; only the texture flag, the camera
        // index looked up from cameraName, and framerate reach the session factory.
        CustomCamera1Session.Companion.create(this.customCallback, events, captureToTexture, applicationContext, surfaceTextureHelper, CustomCamera1Enumerator.Companion.getCameraIndex(cameraName), framerate);
    }

    public NativeCamera getCamera() {
        // Null until a session has completed successfully.
        return camera1Session == null ? null : camera1Session.getCamera();
    }

    public void startCapture(int requestedWidth, int requestedHeight, int requestedFramerate, int outputWidth, int outputHeight, int outputFramerate, VideoSource source) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.outputFramerate = outputFramerate;
        this.source = source;
        super.startCapture(requestedWidth, requestedHeight, requestedFramerate);
    }


}
