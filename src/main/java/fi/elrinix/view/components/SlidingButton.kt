/*
 * A vertical slide-to-act control that inflates its own layout and follows the user's finger with
 * a knob inside a container. Touches on the container go to handleTouchEvent, which moves and
 * resizes the knob and refreshes the hint arrows. On release, a knob left in the top zone rotates
 * and triggers the listener's action after a delay; otherwise it animates back to the bottom.
 * Three flags are shared across touch events: isButtonTouched, isHintArrowsAnimationStarted and
 * isSlidingDisabled. Call initListener to receive callbacks.
 */
package fi.elrinix.view.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import fi.elrinix.R
import fi.elrinix.util.invisible
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.sliding_button.view.*

class SlidingButton : RelativeLayout {

    // Stays null until initListener is called; every callback uses a safe call, so it is skipped
    // while unset.
    private var onActionListener: OnActionListener? = null
    // Set again on every ACTION_DOWN and read by later moves. It blocks knob movement in
    // moveSlidingButtonUpOrDown, putSlidingButtonUp and the snap in putSlidingButtonDown.
    private var isButtonTouched = false
    private var isHintArrowsAnimationStarted = false
    // While true, handleTouchEvent returns false at once, so the container does not consume the
    // gesture.
    private var isSlidingDisabled = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // This constructor and the four-argument one call inflateView, so the synthetic child views
    // exist before any touch arrives.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateView()
    }

    private fun animateButtonMovingDown() {
        // The target is the knob's resting place at the bottom. For example, a container 500 high
        // and a knob 100 high give a target y of 400.
        val positionAnimator = ValueAnimator.ofFloat(iv_sliding_component.y, rl_sliding_button_container.height - iv_sliding_component.height.toFloat())
        positionAnimator.interpolator = AccelerateDecelerateInterpolator()
        // Arrows are recomputed on each frame, so those above the knob reappear while it slides
        // down.
        positionAnimator.addUpdateListener { iv_sliding_component.y = positionAnimator.animatedValue as Float; showAndHideArrows() }
        positionAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                hideSlidingButtonHintViews()
            }
        })
        positionAnimator.duration = 300
        positionAnimator.start()
    }

    private fun animateButtonRotating() {
        // Rotates from the current angle to -90 degrees; putSlidingButtonDown sets rotation back
        // to 0.
        val rotationAnimator = ValueAnimator.ofFloat(iv_sliding_component.rotation, -90.0f)
        rotationAnimator.interpolator = AccelerateDecelerateInterpolator()
        rotationAnimator.addUpdateListener { iv_sliding_component.rotation = rotationAnimator.animatedValue as Float }
        rotationAnimator.duration = 400
        rotationAnimator.start()
    }

    private fun changeSlidingButtonSizeToBigger() {
        val layoutParams = iv_sliding_component_knob.layoutParams
        // The dimension resource is converted to whole pixels by truncation.
        layoutParams.width = resources.getDimension(R.dimen.sliding_button__big).toInt()
        layoutParams.height = resources.getDimension(R.dimen.sliding_button__big).toInt()
        iv_sliding_component_knob.layoutParams = layoutParams
    }

    private fun changeSlidingButtonSizeToDefault() {
        val layoutParams = iv_sliding_component_knob.layoutParams
        layoutParams.width = resources.getDimension(R.dimen.sliding_button__default).toInt()
        layoutParams.height = resources.getDimension(R.dimen.sliding_button__default).toInt()
        iv_sliding_component_knob.layoutParams = layoutParams
    }

    private fun handleTouchEvent(event: MotionEvent?): Boolean {
        if (isSlidingDisabled) {
            return false
        }

        if (event != null) {
            if (isHintArrowsAnimationStarted) {
                clearHintArrowsAnimation()
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only a press below the knob's top edge and inside the container height lets
                    // later moves drag the knob.
                    isButtonTouched = event.y > iv_sliding_component.y && event.y < rl_sliding_button_container.height

                    changeSlidingButtonSizeToBigger()
                }
                MotionEvent.ACTION_MOVE -> {
                    onActionListener?.userHasInteractedWithSlidingButton()

                    // The finger position plus half the knob height; that half is integer division
                    // before it is added to the float.
                    var ys: Float = event.y + iv_sliding_component.height / 2
                    // Centres the knob on the finger while its lower edge stays inside the
                    // container. A finger within half a knob of the top clamps the knob's y to 0.
                    if (ys < rl_sliding_button_container.height) {
                        if (event.y > iv_sliding_component.height / 2) {
                            moveSlidingButtonUpOrDown(event.y)
                        } else {
                            moveSlidingButtonUpOrDown((iv_sliding_component.height / 2).toFloat())
                        }
                    }
                    ys = event.y + iv_sliding_component.height / 2
                    // This compares against the height of this view, not the container, before
                    // snapping to the bottom.
                    if (ys > height) {
                        ys = iv_sliding_component.y + iv_sliding_component.height / 2
                        if (ys < rl_sliding_button_container.height) {
                            putSlidingButtonDown()
                        }
                    }
                    // A finger above half the knob height snaps the knob to the top, but only once
                    // the knob has been measured.
                    if (event.y < iv_sliding_component.height / 2) {
                        if (iv_sliding_component.height > 0) {
                            putSlidingButtonUp()
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // For a container 500 high, the threshold is 100. A knob at y 150 and height
                    // 100 gives 100, which is not above the threshold, so the action fires. At y
                    // 160 it gives 110, so the knob returns to the bottom.
                    val position = (iv_sliding_component.y - iv_sliding_component.height / 2).toDouble()
                    if (position > (rl_sliding_button_container.height.toDouble() * 0.2)) {
                        changeSlidingButtonSizeToDefault()
                        animateButtonMovingDown()
                    } else {
                        putSlidingButtonUp()
                        animateButtonRotating()

                        // The callback runs 300 ms later, before the 400 ms rotation ends.
                        postDelayed(object : Runnable {
                            override fun run() {
                                onActionListener?.onSlidingButtonAction()
                            }
                        }, 300)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    changeSlidingButtonSizeToDefault()
                    animateButtonMovingDown()
                }
            }
            // Consuming every non-null event keeps the following MOVE, UP and CANCEL events coming
            // to this listener.
            return true
        }
        return false
    }

    private fun inflateView() {
        val viewGroup = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        viewGroup.inflate(R.layout.sliding_button, this, true)

        // The touch listener sits on the inner container, so event.y is measured in that
        // container's coordinates.
        rl_sliding_button_container?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return handleTouchEvent(event)
            }
        })
    }

    private fun moveSlidingButtonUpOrDown(eventY: Float) {
        showAndHideArrows()
        // showAndHideArrows still runs even when the knob is not moved.
        if (isButtonTouched) {
            iv_sliding_component.y = eventY - (iv_sliding_component.height / 2)
        }
    }

    private fun putSlidingButtonUp() {
        if (isButtonTouched) {
            iv_sliding_component.y = 0.0f
            hideSlidingButtonHintViews()
        }
    }

    private fun showAndHideArrows() {
        // Each arrow is hidden first, then shown only if its vertical centre lies above the knob's
        // top, so arrows fill the track the knob has left.
        ll_topup_hint_arrows.visible()

        lv_hint_arrow_up_1.invisible()
        lv_hint_arrow_up_2.invisible()
        lv_hint_arrow_up_3.invisible()
        lv_hint_arrow_up_4.invisible()
        lv_hint_arrow_up_5.invisible()

        val slidingComponentYPos = iv_sliding_component.y

        if ((lv_hint_arrow_up_1.y + lv_hint_arrow_up_1.height / 2) < slidingComponentYPos) {
            lv_hint_arrow_up_1.visible()
        }
        if ((lv_hint_arrow_up_2.y + lv_hint_arrow_up_2.height / 2) < slidingComponentYPos) {
            lv_hint_arrow_up_2.visible()
        }
        if ((lv_hint_arrow_up_3.y + lv_hint_arrow_up_3.height / 2) < slidingComponentYPos) {
            lv_hint_arrow_up_3.visible()
        }
        if ((lv_hint_arrow_up_4.y + lv_hint_arrow_up_4.height / 2) < slidingComponentYPos) {
            lv_hint_arrow_up_4.visible()
        }
        if ((lv_hint_arrow_up_5.y + lv_hint_arrow_up_5.height / 2) < slidingComponentYPos) {
            lv_hint_arrow_up_5.visible()
        }
    }

    // Public, and also called on the first touch while the arrow animation is running.
    fun clearHintArrowsAnimation() {
        iv_hint_arrow_up_1.clearAnimation()
        iv_hint_arrow_up_2.clearAnimation()
        iv_hint_arrow_up_3.clearAnimation()
        iv_hint_arrow_up_4.clearAnimation()
        iv_hint_arrow_up_5.clearAnimation()
        isHintArrowsAnimationStarted = false
    }

    // Text is made invisible but keeps its space, while the arrow row is removed from layout with
    // GONE.
    fun hideSlidingButtonHintViews() {
        ll_topup_hint_text.visibility = View.INVISIBLE
        ll_topup_hint_arrows.visibility = View.GONE
    }

    fun initListener(listener: OnActionListener) {
        onActionListener = listener
    }

    fun isSlidingDisabled(isDisabled: Boolean) {
        isSlidingDisabled = isDisabled
    }

    // Also undoes the rotation applied on a successful action; the size reset and rotation reset
    // happen even when isButtonTouched is false.
    fun putSlidingButtonDown() {
        changeSlidingButtonSizeToDefault()

        iv_sliding_component.rotation = 0.0f
        if (isButtonTouched) {
            iv_sliding_component.y = rl_sliding_button_container.height - iv_sliding_component.height.toFloat()
        }
    }

    fun showSlidingButtonHintViews() {
        ll_topup_hint_text.visibility = View.VISIBLE
        ll_topup_hint_arrows.visibility = View.VISIBLE
    }

    fun startHintArrowsAnimation() {
        // One Animation instance is shared by all five arrows, so they move in step.
        val animation = AnimationUtils.loadAnimation(context, R.anim.animation_arrow_slide_up)
        iv_hint_arrow_up_1.startAnimation(animation)
        iv_hint_arrow_up_2.startAnimation(animation)
        iv_hint_arrow_up_3.startAnimation(animation)
        iv_hint_arrow_up_4.startAnimation(animation)
        iv_hint_arrow_up_5.startAnimation(animation)
        isHintArrowsAnimationStarted = true
    }

    interface OnActionListener {

        /**
         * Invoked 300 ms after a release in the top zone.
         */
        fun onSlidingButtonAction()

        /**
         * Has an empty default body, so implementers may leave it out; it fires on every
         * ACTION_MOVE.
         */
        fun userHasInteractedWithSlidingButton() {}
    }
}
