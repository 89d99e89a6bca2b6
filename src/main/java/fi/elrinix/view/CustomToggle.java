/*
 * A SwitchCompat whose thumb and track are tinted from colour resources, with the checked thumb
 * colour read from the checkedThumbColor XML attribute. Each constructor stores the context
 * through initializeViews, which reads the attribute and calls designToggleButton.
 * setCheckedThumbColor later rebuilds the tint with the stored context. When no attributes are
 * given, as with the one-argument constructor, no tint is applied until setCheckedThumbColor is
 * called.
 */
package fi.elrinix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import fi.elrinix.R;

public class CustomToggle extends SwitchCompat {
    public Context context;
    public int checkedThumbColor;

    public CustomToggle(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public CustomToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public CustomToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    /**
     * The arrays run in parallel: states[i] pairs with thumbColors[i] and trackColors[i], so index
     * 0 holds the unchecked colour and index 1 the checked one. The track gets the same colour in
     * both states, so only the thumb changes colour when toggled.
     */
    private void designToggleButton(Context context, int thumbCheckedColor) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] thumbColors = new int[]{
                ContextCompat.getColor(context, R.color.switch_unchecked_thumb),
                thumbCheckedColor
        };

        int[] trackColors = new int[]{
                ContextCompat.getColor(context, R.color.switch_track),
                ContextCompat.getColor(context, R.color.switch_track)
        };

        Drawable thumbDrawable = this.getThumbDrawable();
        DrawableCompat.setTintList(DrawableCompat.wrap(thumbDrawable), new ColorStateList(states, thumbColors));

        Drawable trackDrawable = this.getTrackDrawable();
        DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), new ColorStateList(states, trackColors));
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs == null)
            return;

        // The TypedArray must be recycled after it is read, which is why the finally block
        // follows; it runs even if getColor throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomToggle, 0, 0);
        try {
            // Falls back to the purple checked color when the attribute is absent.
            checkedThumbColor = array.getColor(R.styleable.CustomToggle_checkedThumbColor, ContextCompat.getColor(context, R.color.switch_checked_thumb_purple));
        } finally {
            array.recycle();
        }
        // Tinting runs only after the attribute is read, so the resolved colour, fallback
        // included, is what the thumb shows when checked.
        designToggleButton(context, checkedThumbColor);
    }

    public void setCheckedThumbColor(int color) {
        designToggleButton(context, color);
    }
}
