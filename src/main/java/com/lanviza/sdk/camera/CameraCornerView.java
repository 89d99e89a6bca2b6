/*
 * A compound view that inflates a corner layout into itself and lets callers recolor its two
 * square parts together.
 */
package com.lanviza.sdk.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanviza.sdk.R;

public class CameraCornerView extends LinearLayout
{
    public View firstSquare;
    public View secondSquare;

    public CameraCornerView(Context context)
    {
        super(context);
        inflateLayout();
    }

    public CameraCornerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public CameraCornerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Every constructor calls this, so the square fields are set before setColor can run; if the
     * layout lacks either id, that field stays null.
     */
    public void inflateLayout()
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.idchecker_camera_corner, this);
        firstSquare = findViewById(R.id.idchecker_camera_corner_square1);
        secondSquare = findViewById(R.id.idchecker_camera_corner_square2);
    }

    /**
     * Both squares get the same ARGB color value.
     */
    public void setColor(final int color)
    {
        firstSquare.setBackgroundColor(color);
        secondSquare.setBackgroundColor(color);
    }
}
