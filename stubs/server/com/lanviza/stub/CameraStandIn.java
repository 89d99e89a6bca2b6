/*
 * Stand-in for the device camera (android.hardware.Camera) under Robolectric: Robolectric's ShadowCamera, showing a
 * scene (a Bitmap that the test supplies). While the preview runs, the one-shot preview callback gets the scene as an
 * NV21 frame of the preview size one frame time (33 ms) after it was registered; autofocus reports success after
 * 100 ms; takePicture ends the preview and, 300 ms later (a capture takes that long), hands the scene as a JPEG of
 * the picture size to the callback on the main thread.
 */
package com.lanviza.stub;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /** What the camera sees. */
    public static volatile Bitmap scene;

    @RealObject private Camera camera;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Camera.PreviewCallback oneShot;
    private int pending;

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        oneShot = callback;
        deliverLater();
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        deliverLater();
    }

    private void deliverLater() {
        final int token = ++pending;
        main.postDelayed(() -> {
            Camera.PreviewCallback callback = oneShot;
            if (token != pending || callback == null || !isPreviewing() || isReleased() || scene == null) return;
            oneShot = null;
            Camera.Size size = camera.getParameters().getPreviewSize();
            callback.onPreviewFrame(nv21(Bitmap.createScaledBitmap(scene, size.width, size.height, true)), camera);
        }, 33);
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        main.postDelayed(() -> {
            if (hasRequestedAutoFocus() && !isReleased()) invokeAutoFocusCallback(true, camera);
        }, 100);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.stopPreview();
        Camera.Size size = camera.getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(scene, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        main.postDelayed(() -> {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        }, 300);
    }

    /** The bitmap as an NV21 frame (BT.601): the luma plane, then interleaved V and U at half resolution. */
    public static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        int uv = w * h;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = px[y * w + x], r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0 && uv + 1 < out.length) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        return out;
    }

    static int clamp(int v) { return v < 0 ? 0 : Math.min(255, v); }
}
