/*
 * Reads the audio button's styled attributes. It names the AudioButton styleable array, default
 * style and show attribute that the UIConfiguration base class asks for, and config takes the
 * drawable resource id from the typed array.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AudioButtonConfiguration extends UIConfiguration {

    public static final int DEFAULT_DRAWABLE = R.drawable.bg_volume_toggle;

    public int drawableId;

    public AudioButtonConfiguration(Context context) {
        super(context);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.AudioButton;
    }

    @Override
    public int getStyle() {
        return R.style.AudioButton;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.AudioButton_eid_show;
    }

    @Override
    public void config(Context context, TypedArray array) {
        // When eid_drawable is not set, getResourceId returns DEFAULT_DRAWABLE, the
        // bg_volume_toggle drawable.
        drawableId = array.getResourceId(R.styleable.AudioButton_eid_drawable, DEFAULT_DRAWABLE);
    }
}
