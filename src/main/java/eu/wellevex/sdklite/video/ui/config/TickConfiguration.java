/*
 * Reads the line color, line width and duration of a tick element from the Tick style during
 * construction, converting the duration from seconds to milliseconds.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public @Data class TickConfiguration extends UIConfiguration {

    public static final int ONE_SECOND = 1000;

    public int linesColor;
    public float linesWitdh;
    public int durationTime;

    public TickConfiguration(Context context) {
        super(context);
    }


    @Override
    public void config(Context context, TypedArray array) {
        this.linesColor = array.getInteger(R.styleable.Tick_eid_linesColor,
                context.getResources().getColor(R.color.colorCivitana));

        // The width is in pixels once getDimension has scaled it.
        this.linesWitdh = array.getDimension(R.styleable.Tick_eid_linesWidth,
                context.getResources().getDimension(R.dimen.linesWidth));

        // The styled value counts whole seconds and is multiplied by ONE_SECOND; for example 3
        // gives 3000 ms, and an unset attribute gives 1 * 1000 = 1000 ms.
        this.durationTime = array.getInteger(R.styleable.Tick_eid_durationTime, 1) * ONE_SECOND;
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.Tick;
    }

    @Override
    public int getStyle() {
        return R.style.Tick;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.Tick_eid_show;
    }
}
