/*
 * Base for styled UI settings: the constructor resolves the subclass style against its attribute
 * array, reads the common show flag, then passes the same TypedArray to config.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import lombok.Data;

public @Data abstract class UIConfiguration {
    public boolean show;

    public UIConfiguration(Context context) {
        init(context);
    }

    private void init(Context context) {
        // These abstract getters run from the constructor, so they must not depend on subclass
        // fields.
        TypedArray array = context.getTheme().obtainStyledAttributes(getStyle(), getAttrs());
        try {
            this.show = array.getBoolean(getStyleableShow(), true);

            config(context, array);

        } finally {
            // Recycling in finally frees the array even when config throws.
            array.recycle();
        }
    }

    /**
     * Reads the subclass-specific values from the styled attributes.
     */
    public abstract void config(Context context, TypedArray array);
    public abstract int[] getAttrs();
    public abstract int getStyle();
    public abstract int getStyleableShow();
}
