/*
 * Stand-in for PinView (com.chaos.view, not served by any registry): a text field for a code of a
 * fixed number of characters, with the colour setters the SDK calls. It is a plain EditText that
 * takes at most item-count characters.
 */
package com.chaos.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {
    private int lineColor;
    private int cursorColor;

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int count) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setLineColor(int color) {
        lineColor = color;
        getBackground().mutate().setTint(color);
    }

    public void setCursorColor(int color) {
        cursorColor = color;
    }
}
