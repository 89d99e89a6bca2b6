/*
 * Heading label inflated from component_sub_heading. Its text, colour and optional pixel text size
 * come from XML attributes read once in initAttributes; setText replaces the text afterwards.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class SubHeadingComponent extends Component {

    public String text;
    public int textColor;
    public int textSize;

    public SubHeadingComponent(Context context) {
        super(context);
    }

    public SubHeadingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubHeadingComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SubHeadingComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_sub_heading, this, true);

        // Without attributes, the label keeps its layout text, colour and size.
        if (attrs == null)
            return;

        TypedArray a = null;

        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubHeadingComponent, 0, 0);
            text = a.getString(R.styleable.SubHeadingComponent_android_text);
            // The colour falls back to the subRead colour resource when componentTextColor is
            // absent.
            textColor = a.getColor(R.styleable.SubHeadingComponent_componentTextColor, ContextCompat.getColor(context, R.color.subRead));
            textSize = a.getDimensionPixelSize(R.styleable.SubHeadingComponent_android_textSize, Integer.MIN_VALUE);
        } finally {
            if (a != null)
                a.recycle();
        }

        ((TextView) findViewById(R.id.text)).setText(text);
        ((TextView) findViewById(R.id.text)).setTextColor(textColor);
        // Integer.MIN_VALUE marks an absent textSize, leaving the layout's size; a given size is
        // applied in pixels because getDimensionPixelSize has already converted it.
        if (textSize != Integer.MIN_VALUE) {
            ((TextView) findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Writes straight to the label and leaves the text field holding the value read from XML.
     */
    public void setText(String newText) {
        ((TextView) findViewById(R.id.text)).setText(newText);
    }
}
