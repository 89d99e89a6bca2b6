/*
 * Text view that applies the font named by its customFont XML attribute when built from a layout;
 * the one-argument constructor keeps the default typeface.
 */
package fi.elrinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.util.UIUtil;

public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }

    public TypefaceTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }
}
