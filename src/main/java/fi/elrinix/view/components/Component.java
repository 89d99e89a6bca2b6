/*
 * Base class for the custom LinearLayout widgets in this package. Every constructor passes its
 * context and attribute set to the abstract initAttributes hook, where each subclass inflates its
 * layout and applies XML attributes. Because that hook runs inside the superclass constructor, it
 * runs before a subclass's own field initializers and constructor body. Shared helpers capitalize
 * display text and turn a drawable resource id into a Bitmap.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public abstract class Component extends LinearLayout {

    /**
     * Default that subclasses pass to TypedArray.getResourceId; loadBitmap treats -1 as no
     * resource and returns null.
     */
    public final int unsetValue = -1;

    public Component(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public Component(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public Component(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public Component(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public abstract void initAttributes(Context context, AttributeSet attrs);

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO wORLD" becomes "Hello
     * world"; null or empty input is returned unchanged.
     */
    public String capitalize(String str) {
        return TextUtils.isEmpty(str) ? str : new StringBuilder(str.substring(0, 1).toUpperCase()).append(str.substring(1).toLowerCase()).toString();
    }

    /**
     * Reuses the bitmap held by a BitmapDrawable; otherwise draws the drawable onto a new
     * ARGB_8888 bitmap at its intrinsic size, or onto a 1x1 bitmap when either intrinsic dimension
     * is not positive.
     */
    private Bitmap transformDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            else
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * A BitmapDrawable resource is decoded again through BitmapFactory instead of reusing the
     * drawable's bitmap; any other drawable type is drawn by transformDrawableToBitmap.
     */
    public Bitmap loadBitmap(@DrawableRes int id) {
        if (id == -1) {
            return null;
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(getResources(), id);
        } else {
            return transformDrawableToBitmap(drawable);
        }
    }
}
