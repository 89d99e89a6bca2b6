/*
 * Every constructor gives this ProgressBar the same layout margins, a fixed progress of 50 out of
 * 100 and the claim_progress drawable.
 */
package fi.elrinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class ClaimProgressBar extends ProgressBar {

    public ClaimProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClaimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ClaimProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;

        // Margins are given in dp and multiplied by the display density, then truncated to int; at
        // density 2.0 the left margin of 75 becomes 150 pixels.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT /*width*/, LinearLayout.LayoutParams.WRAP_CONTENT /*height*/);
        int marginLeft = (int) (75 * density);
        int marginTop= (int) (12 * density);
        int marginRight= (int) (10 * density);
        int marginBottom = (int) (13 * density);
        progressBarParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        this.setLayoutParams(progressBarParams);
        int progress = 50;
        this.setIndeterminate(false);
        this.setMax(100);
        this.setProgress(progress);
        this.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.claim_progress));
    }
}
