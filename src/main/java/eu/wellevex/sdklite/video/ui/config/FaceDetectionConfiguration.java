/*
 * Reads the face detection overlay's styled attributes. It names the FaceDetection styleable
 * array, default style and show attribute that the UIConfiguration base class asks for, and config
 * takes the drawable resource id from the typed array.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FaceDetectionConfiguration extends UIConfiguration {

    public static final int DEFAULT_DRAWABLE = R.drawable.bg_face_detection;

    public int drawableId;

    public FaceDetectionConfiguration(Context context) {
        super(context);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.FaceDetection;
    }

    @Override
    public int getStyle() {
        return R.style.FaceDetection;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.FaceDetection_eid_show;
    }

    @Override
    public void config(Context context, TypedArray array) {
        // When eid_drawable is not set, getResourceId returns DEFAULT_DRAWABLE, the
        // bg_face_detection drawable.
        drawableId = array.getResourceId(R.styleable.FaceDetection_eid_drawable, DEFAULT_DRAWABLE);
    }
}
