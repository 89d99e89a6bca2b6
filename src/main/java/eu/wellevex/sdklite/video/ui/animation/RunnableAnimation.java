/*
 * Loads an animation resource for a view and registers itself as the animation's listener. start
 * plays the animation; the view becomes visible when it begins and invisible when it ends. The
 * optional onStart and onCompletion callbacks run after each of those visibility changes. Lombok's
 * @Data adds getters, plus setters only for the two non-final callback fields.
 */
package eu.wellevex.sdklite.video.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;

import lombok.Data;

@Data
public class RunnableAnimation implements Animation.AnimationListener {

    public final View view;
    public final Animation animation;

    public Runnable onStart;
    public Runnable onCompletion;

    public RunnableAnimation(View view, @AnimRes int animResId) {
        this(view, animResId, null);
    }

    public RunnableAnimation(View view, @AnimRes int animResId, Runnable onCompletion) {
        this.view = view;
        animation = AnimationUtils.loadAnimation(view.getContext(), animResId);
        animation.setAnimationListener(this);
        this.onCompletion = onCompletion;
    }

    public void start() {
        view.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
        if (onStart != null) onStart.run();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        if (onCompletion != null)
            onCompletion.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
