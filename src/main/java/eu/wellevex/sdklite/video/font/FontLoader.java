/*
 * Builds a Typeface by first trying a font file in the app assets and then a family name, and
 * returns null when neither gives a font. An optional style name, matched without regard to case
 * against the StyleOwn values, is applied on top of the font that was found. Loading failures are
 * logged at debug level and turned into null, so a caller sees only whether a font was found.
 */
package eu.wellevex.sdklite.video.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class FontLoader {

    public static final String TAG = FontLoader.class.getName();

    /**
     * A null style returns the loaded font unchanged. A style that matches no entry falls back to
     * NORMAL.
     */
    public static Typeface loadFontStyle(String fontPath, String fontFamily, String style, Context context) {

        Typeface font = loadFromFontPath(fontPath, context);

        if (font == null) {
            font = loadFromFontFamily(fontFamily);
        }

        if (font != null) {
            if (style != null) {
                return Typeface.create(font, StyleOwn.getStyleFont(style));
            }
        } else {
            return null;
        }

        return font;
    }

    public static Typeface loadFromFontFamily(String fontFamily) {
        if (fontFamily != null) {
            try {
                // Errors from the family lookup are logged and lead to null.
                return Typeface.create(fontFamily, Typeface.NORMAL);
            } catch (Exception e) {
                Log.d(TAG, "loadFromFontFamily: Font Family " + fontFamily + "not found ");
            }
        }
        return null;
    }

    public static Typeface loadFromFontPath(String fontPath, Context context) {
        if (fontPath != null) {
            try {
                // A missing or unreadable asset throws here. That exception is caught so that
                // loadFontStyle can fall back to the family name.
                return Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (Exception e) {
                Log.d(TAG, "loadFromFontPath: Font Path " + fontPath + "not found ");
            }
        }
        return null;
    }

    public enum StyleOwn {
        NORMAL("normal", Typeface.NORMAL),
        BOLD("bold", Typeface.BOLD),
        ITALIC("italic", Typeface.ITALIC),
        BOLD_ITALIC("bold-italic", Typeface.BOLD_ITALIC);

        public String styleName;
        public int styleId;

        StyleOwn(String styleName, int styleId) {
            this.styleName = styleName;
            this.styleId = styleId;
        }

        /**
         * Both sides are upper-cased before comparing, so "Bold-Italic" gives BOLD_ITALIC.
         */
        public static int getStyleFont(String style) {

            if (style != null) {

                for (StyleOwn styleOwn : StyleOwn.values()) {

                    if (styleOwn.getStyleName().toUpperCase().equals(style.toUpperCase())) {

                        return styleOwn.getStyleId();
                    }
                }
            }

            return Typeface.NORMAL;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getStyleName() {
            return styleName;
        }
    }
}
