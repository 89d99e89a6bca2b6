/*
 * Supplies the drawables for a region-of-interest frame and its scanning indicator, and whether
 * that indicator is shown, all read from the Roi style during construction.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public @Data class RoiConfiguration extends UIConfiguration {

    public static final int DEFAULT_ROI_DRAWABLE = R.drawable.bg_roi_rect;
    public static final int DEFAULT_SCANNING_DRAWABLE = R.drawable.bg_circular_progress;

    public int drawableRoiId;
    public int drawableScanningId;
    public boolean showScanning;

    public RoiConfiguration(Context context) {
        super(context);
    }

    @Override
    public void config(Context context, TypedArray array) {
        // Each id falls back to its bundled default, and showScanning defaults to true, so
        // scanning is on unless the style turns it off; this flag is separate from the inherited
        // show flag read from Roi_eid_show.
        this.drawableRoiId = array.getResourceId(R.styleable.Roi_eid_drawable, DEFAULT_ROI_DRAWABLE);
        this.drawableScanningId = array.getResourceId(R.styleable.Roi_eid_scanningDrawable, DEFAULT_SCANNING_DRAWABLE);
        this.showScanning = array.getBoolean(R.styleable.Roi_eid_showScanning, true);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.Roi;
    }

    @Override
    public int getStyle() {
        return R.style.Roi;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.Roi_eid_show;
    }
}
