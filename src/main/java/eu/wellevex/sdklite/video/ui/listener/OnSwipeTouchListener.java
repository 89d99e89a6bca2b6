/*
 * Turns touches on a view into swipe callbacks: each touch event goes to a GestureDetector, whose
 * inner listener classifies a fling by its dominant axis, distance and speed. It then calls one of
 * four empty hooks that subclasses override to react.
 */
package eu.wellevex.sdklite.video.ui.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public GestureDetector gestureDetector;

    public OnSwipeTouchListener (Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector returns, which for a down event is the result of onDown
        // below.
        return gestureDetector.onTouchEvent(event);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // SWIPE
        public static final int SWIPE_THRESHOLD = 100;
        public static final int SWIPE_VELOCITY_THRESHOLD = 100;

        private GestureListener() {}

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the rest of the touch sequence coming to this
            // listener, so the detector can see the motion that ends in a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            try {
                float diffY = moveEvent.getY() - downEvent.getY();
                float diffX = moveEvent.getX() - downEvent.getX();
                // The axis with the larger displacement wins, so a diagonal move of dx=150, dy=-80
                // counts as horizontal and leads to onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both the distance and the speed on that axis must exceed 100. A short fast
                    // flick or a slow long drag fires nothing.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Returns false even after a swipe hook has run.
            return false;
        }
    }

    /**
     * No-op hooks to override. Positive dx is rightward and positive dy is downward, following
     * screen coordinates.
     */
    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeUp() {}

    public void onSwipeDown() {}
}
