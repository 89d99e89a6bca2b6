/*
 * Hides and shows a BottomIconsHeader inside a CoordinatorLayout by translating it along Y.
 * onLayoutChild stores the child and its current height, which both the nested-scroll callbacks
 * and the public slideIconsHeaderDown/Up methods rely on; before the first layout the public
 * methods do nothing. Forward vertical scrolling slides the header down by its full height, and
 * reverse scrolling brings it back to zero offset. isScrollingDown stops a new downward animation
 * from starting while one is running, and isScrollingActive switches both directions off.
 */
package fi.elrinix.statement;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import fi.elrinix.view.components.BottomIconsHeader;

public class BottomIconsHeaderViewBehavior extends CoordinatorLayout.Behavior<BottomIconsHeader> {

    /**
     * Duration of each slide animation, also used as the delay before isScrollingDown is cleared.
     */
    public long SCROLLING_TIME = 500L;//in milliseconds
    public int height;
    public boolean isScrollingActive = true;
    public BottomIconsHeader child;
    public boolean isScrollingDown = false;

    private void slideDown(BottomIconsHeader child) {
        if (!isScrollingActive) {
            // onNestedScroll sets isScrollingDown before calling this, so without the reset a
            // disabled behavior would leave the flag true and block every later downward slide.
            isScrollingDown = false;
            return;
        }
        child.animate().translationY(height)
                .setDuration(SCROLLING_TIME);

        // Clears the guard once the animation time has passed, so the next forward scroll can
        // trigger another slide; the Handler uses the calling thread's Looper.
        new Handler().postDelayed(() -> isScrollingDown = false, SCROLLING_TIME);
    }

    private void slideUp(BottomIconsHeader child) {
        if (!isScrollingActive) {
            return;
        }
        child.clearAnimation();
        child.animate()
                .translationY(0)
                .setDuration(SCROLLING_TIME);
    }

    public void isScrollBehaviorActive(Boolean isScrollBehaviorActive) {
        isScrollingActive = isScrollBehaviorActive;
    }

    public void slideIconsHeaderDown() {
        if (child != null) {
            slideDown(child);
        }
    }

    public void slideIconsHeaderUp() {
        if (child != null) {
            slideUp(child);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomIconsHeader child, int layoutDirection) {
        // Re-read on every layout, so the hide distance follows the header's current measured
        // height.
        height = child.getHeight();
        this.child = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       BottomIconsHeader child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes,
                                       int type) {
        // Only purely vertical nested scrolls are accepted, so horizontal scrolling never moves
        // the header.
        return axes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull BottomIconsHeader child,
                               @NonNull View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed,
                               int type) {

        // A positive consumed dy means the content moved toward its end; repeated events during
        // one slide return early through the isScrollingDown guard.
        if (dyConsumed > 0) {
            if (isScrollingDown) {
                return;
            }

            isScrollingDown = true;
            slideDown(child);

        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }
}
