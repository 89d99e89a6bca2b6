/*
 * An Android Animation that moves a view's width, height, left margin and top margin in a straight
 * line from start to end values. On each frame it writes them into the view's
 * ConstraintLayout.LayoutParams and requests a layout. Both constructors store their values
 * through init, and the shorter one takes its start values from the view's current params. A view
 * whose params are not ConstraintLayout.LayoutParams fails the cast with ClassCastException.
 */
package eu.wellevex.sdklite.video.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ResizeAndMoveAnimation extends Animation {
    public View view;

    public int toWidth;
    public int toHeight;
    public int toLeftMargin;
    public int toTopMargin;
    public int fromWidth;
    public int fromHeight;
    public int fromLeftMargin;
    public int fromTopMargin;

    public ResizeAndMoveAnimation(View view, int toLeftMargin,
                                  int toTopMargin, int toWidth, int toHeight, int duration) {
        // Start values are read once, here at construction, so a layout change between
        // construction and start is not picked up.
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        init(view, layoutParams.leftMargin, toLeftMargin, layoutParams.topMargin, toTopMargin, layoutParams.width, toWidth, layoutParams.height, toHeight, duration);
    }

    public ResizeAndMoveAnimation(View view, int fromLeftMargin, int toLeftMargin, int fromTopMargin,
                                  int toTopMargin, int fromWidth, int toWidth, int fromHeight, int toHeight, int duration) {
        init(view, fromLeftMargin, toLeftMargin, fromTopMargin, toTopMargin, fromWidth, toWidth, fromHeight, toHeight, duration);
    }

    private void init(View view, int fromLeftMargin, int toLeftMargin, int fromTopMargin,
                      int toTopMargin, int fromWidth, int toWidth, int fromHeight, int toHeight, int duration) {
        this.view = view;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;

        this.toTopMargin = toTopMargin;
        this.toLeftMargin = toLeftMargin;
        this.fromTopMargin = fromTopMargin;
        this.fromLeftMargin = fromLeftMargin;

        setDuration(duration);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        // Each value is from + (to - from) * t, truncated to int. For example, a width going from
        // 100 to 300 at t = 0.25 gives 100 + 200 * 0.25 = 150.
        layoutParams.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        layoutParams.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        layoutParams.leftMargin = (int) (fromLeftMargin + (toLeftMargin - fromLeftMargin) * interpolatedTime);
        layoutParams.topMargin = (int) (fromTopMargin + (toTopMargin - fromTopMargin) * interpolatedTime);

        // The params object is changed in place, so requestLayout is needed before the new size
        // and margins take effect.
        view.requestLayout();
    }
}
