/*
 * Companion.create opens the camera by id and applies any sizes CameraHelper holds for it. It then
 * wraps the camera in a NativeCamera and starts the preview, reporting success or failure through
 * the callback. Per frame, the preview callback builds a PreviewImage for the listener and a
 * VideoFrame for events, with a rotation worked out from the camera info and the device
 * orientation. stop undoes the capture and then reports the closed camera.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;

import eu.wellevex.sdk.video.model.NativeCamera;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.domain.model.PreviewImage;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A camera session on an android.hardware.Camera, opened with the sizes that CameraHelper chose for
 * that camera. Each preview frame goes to the capturer as an NV21 video frame and, when one is set,
 * to the preview listener as a PreviewImage. Sessions are created through Companion.create.
 */
public class CustomCamera1Session implements CameraSession {

    /**
     * Since the constructor is private, this single instance is the only way to create sessions.
     */
    public static final Companion Companion = new Companion();

    public final CameraSession.Events events;
    public final Context applicationContext;
    public final NativeCamera camera;
    /**
     * Filled by getCameraInfo in the constructor; its facing and orientation drive
     * frameOrientation.
     */
    public final Camera.CameraInfo info = new Camera.CameraInfo();
    /**
     * Written by setPreviewListener and read once per frame in the preview callback.
     */
    public volatile Function1<? super PreviewImage, Unit> previewListener;

    private CustomCamera1Session(CameraSession.Events events, Context applicationContext, NativeCamera camera) {
        this.events = events;
        this.applicationContext = applicationContext;
        this.camera = camera;
        Camera.getCameraInfo(camera.getIdCamera(), info);
    }

    public NativeCamera getCamera() {
        return camera;
    }

    public void setPreviewListener(Function1<? super PreviewImage, Unit> previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * The texture and the callback are set before startPreview, so the callback receives frames
     * from the first one.
     */
    private void startCapturing(SurfaceTextureHelper surfaceTextureHelper) throws java.io.IOException {
        final Camera nativeCamera = camera.getCamera();
        nativeCamera.setPreviewTexture(surfaceTextureHelper.getSurfaceTexture());
        nativeCamera.setPreviewCallback((data, cam) -> {
            // Read on every frame; this is the preview size applied in create.
            final Camera.Size size = nativeCamera.getParameters().getPreviewSize();
            final int rotation = frameOrientation();
            // Copied to a local once, so the null check and the call see the same listener even if
            // it is replaced meanwhile.
            final Function1<? super PreviewImage, Unit> listener = previewListener;
            if (listener != null) listener.invoke(new PreviewImage(data, size.width, size.height, rotation));
            // The timestamp converts elapsedRealtime milliseconds to nanoseconds, so 1500 ms
            // becomes 1500000000 ns.
            final VideoFrame frame = new VideoFrame(new NV21Buffer(data, size.width, size.height, null), rotation,
                    TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
            events.onFrameCaptured(this, frame);
            // Released once events has handled the frame, so each frame's buffer is given up right
            // after use.
            frame.release();
        });
        nativeCamera.startPreview();
    }

    /**
     * Front camera with orientation 270 and device at 90 gives (270+90)%360 = 0. Back camera with
     * 90 and device at 270 gives (90-270+360)%360 = 180; the +360 keeps the result from going
     * negative.
     */
    private int frameOrientation() {
        final int deviceOrientation = CameraSession.getDeviceOrientation(applicationContext);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + deviceOrientation) % 360
                : (info.orientation - deviceOrientation + 360) % 360;
    }

    @Override
    public void stop() {
        // The callback is cleared first so that no frame arrives while the preview stops and the
        // camera is released; onCameraClosed is reported last.
        camera.getCamera().setPreviewCallback(null);
        camera.getCamera().stopPreview();
        camera.getCamera().release();
        events.onCameraClosed(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public void create(CameraSession.CreateSessionCallback callback, CameraSession.Events events,
                           boolean captureToTexture, Context applicationContext,
                           SurfaceTextureHelper surfaceTextureHelper, int cameraId, int framerate) {
            // Opening is reported before open. An open that throws, such as for a camera already
            // in use, ends in onFailure, and a null message becomes the text "null".
            events.onCameraOpening();
            final Camera nativeCamera;
            try {
                nativeCamera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                callback.onFailure(CameraSession.FailureType.ERROR, String.valueOf(e.getMessage()));
                return;
            }
            final Camera.Parameters parameters = nativeCamera.getParameters();
            // With no CameraHelper data the camera keeps its default sizes; if several entries
            // share the id, the last one wins.
            if (CameraHelper.CAMERAS != null) {
                for (CameraHelper.CameraData data : CameraHelper.CAMERAS.values()) {
                    if (data.getId() != cameraId) continue;
                    if (data.getPreviewSize() != null) parameters.setPreviewSize(data.getPreviewSize().width, data.getPreviewSize().height);
                    if (data.getPictureSize() != null) parameters.setPictureSize(data.getPictureSize().width, data.getPictureSize().height);
                }
            }
            // The sizes must be applied before startCapturing reads the preview size for each
            // frame.
            nativeCamera.setParameters(parameters);
            final CustomCamera1Session session =
                    new CustomCamera1Session(events, applicationContext, new NativeCamera(nativeCamera, cameraId));
            try {
                session.startCapturing(surfaceTextureHelper);
            } catch (java.io.IOException e) {
                // The camera is released before the failure is reported, so a failed start does
                // not leave it open.
                nativeCamera.release();
                callback.onFailure(CameraSession.FailureType.ERROR, String.valueOf(e.getMessage()));
                return;
            }
            // onDone comes only after the preview is running.
            callback.onDone(session);
        }
    }
}
