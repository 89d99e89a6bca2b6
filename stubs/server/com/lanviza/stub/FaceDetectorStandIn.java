/*
 * Stand-in for the platform's native face detection library behind android.media.FaceDetector, which Robolectric
 * does not have: the detector's native calls, answered by SkinRegion (one face: the skin-coloured region; its eyes'
 * mid point and distance follow from the region's box, so that the face box that callers draw around them covers it).
 */
package com.lanviza.stub;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class FaceDetectorStandIn {
    private SkinRegion face;

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
    }

    @Implementation
    protected int fft_initialize(int width, int height, int maxFaces) {
        return 0;
    }

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        face = SkinRegion.find(px, w, h);
        return face == null ? 0 : 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face out, int index) {
        float eyes = face.width() / 2f;
        ReflectionHelpers.setField(out, "mConfidence", face.fill);
        ReflectionHelpers.setField(out, "mMidPointX", (face.left + face.right) / 2f);
        ReflectionHelpers.setField(out, "mMidPointY", (face.top + face.bottom) / 2f - 0.45f * eyes);
        ReflectionHelpers.setField(out, "mEyesDist", eyes);
    }

    @Implementation
    protected void fft_destroy() {}
}
