package fi.elrinix.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.RequiresApi;

import fi.elrinix.util.Log;

/**
 * This class provides helper methods for common used animations.
 */
public class AnimationHelper {

    /**
     * Public and not final, so changing it affects every caller that reads it.
     */
    public static int ANIMATION_DURATION_DEFAULT = 300;

    /**
     * Creates an animator that allows to animate a rotation
     *
     * @param view view to be animated
     * @param fromRotation the start degree
     * @param toRotation the end degree
     * @param duration the duration in milliseconds
     *
     * @return the animator
     */
    public static ValueAnimator animateViewRotation(final View view, float fromRotation, float toRotation, long duration) {
        // The animator is returned unstarted. The caller must start it.
        final ValueAnimator animator = ValueAnimator.ofFloat(fromRotation, toRotation);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // With a null view, updates are skipped. Exceptions from setRotation are logged
                // instead of escaping the animation callback.
                if (view != null) {
                    try {
                        view.setRotation(progress);
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Creates an animator that allows to animate a background  color.
     *
     * @param view view to be animated
     * @param toColor the end color
     * @param duration the duration in milliseconds
     *
     * @return the animator
     */
    @RequiresApi(api = 21)
    public static ValueAnimator animateBackgroundColorChange(final View view, int toColor, long duration) {
        // The current background must be a ColorDrawable, or the cast fails. ofArgb blends the
        // colour channels rather than the raw int value.
        ObjectAnimator animator = ObjectAnimator.ofArgb(view, "backgroundColor",
                new int[] { ((ColorDrawable) view.getBackground()).getColor(), toColor });
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Creates a scale animation to the dedicated scale factor. Changes will stay after calling startAnimation()
     * on a view that uses this Animation object.
     *
     * @param toScaleX the x scale factor
     * @param toScaleY the y scale factor
     * @param duration the duration of the animation in ms
     * @return the animation instance
     */
    public static Animation createScaleAnimation(float fromX, float fromY, float toScaleX, float toScaleY, int duration) {
        // The pivot is the view's centre. setFillAfter keeps the end scale after the animation.
        Animation animation = new ScaleAnimation(fromX, toScaleX, fromY, toScaleY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Creates a scale animation that will scale up by the factor and then back to its origin size.
     *
     * @param toScaleX the x scale factor
     * @param toScaleY the y scale factor
     * @return the animation instance
     */
    public static Animation createSingleBounceScaleAnimation(float toScaleX, float toScaleY) {
        Animation animation = new ScaleAnimation(
                1f, toScaleX,
                1f, toScaleY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setFillAfter(true);
        // 100 ms out plus one reversed repeat gives 200 ms in total and ends at scale 1. Fill
        // after then holds the original size.
        animation.setDuration(100);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }

    /**
     * Creates an animation that will translate to north east by the given parameters TOWARDS the origin
     * of the view it is called upon and back to the initial position.
     *
     * @param xDelta translation to the origin in x direction
     * @param yDelta translation to the origin in y direction
     * @param duration duration in ms
     * @return the animation instance
     */
    public static Animation createSingleBounceToNorthEastAnimation(float xDelta, float yDelta, int duration) {
        // The deltas are in pixels. The movement goes north east only for a positive xDelta and a
        // negative yDelta.
        TranslateAnimation animation = new TranslateAnimation(
                0f,
                xDelta,
                0f,
                yDelta);
        animation.setDuration(duration);
        // One reversed repeat makes the total time twice the duration and ends at the start
        // position.
        animation.setRepeatCount(1);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        return animation;
    }

    /**
     * Creates an animation that will slide in by the given translation in y direction.
     *
     * @param yDelta the translation
     * @param duration the duration in ms
     * @return the animation instance
     */
    public static Animation createSlideInAnimation(float yDelta, int duration) {
        // The view starts offset by yDelta and ends at its layout position, so no fill is needed.
        TranslateAnimation animation = new TranslateAnimation(
                0f,
                0f,
                yDelta,
                0f);
        animation.setDuration(duration);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Creates an animation that will slide out by the given translation in y direction.
     *
     * @param yDelta the translation
     * @param duration the duration in ms
     * @return the animation instance
     */
    public static Animation createSlideOutAnimation(float yDelta, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                0f,
                0f,
                0f,
                yDelta);
        animation.setDuration(duration);
        // Without fill, the view jumps back to its layout position when the animation ends, unless
        // the caller hides it.
        animation.setFillAfter(false);
        return animation;
    }
}
