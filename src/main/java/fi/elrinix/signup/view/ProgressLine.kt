/*
 * Shows up to three bullet images for signup progress. selectedStep selects bullets cumulatively
 * through changeLayout, while activeStep selects only the single matching bullet through
 * changeActiveStepLayout. Both setters write the same three views, so whichever property was set
 * last decides the images. Both then call changeMaxStepLayout to show only maxSteps bullets.
 * Initial values bypass the setters, so the bullets keep their layout images until a property is
 * assigned.
 */
package fi.elrinix.signup.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import fi.elrinix.R

class ProgressLine : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateView()
    }

    /**
     * This holds the result of inflate with attachToRoot true, which is this ProgressLine itself.
     */
    var progressLine: View? = null
    private var progress1: ImageView? = null
    private var progress2: ImageView? = null
    private var progress3: ImageView? = null

    /**
     * This setter repaints through changeLayout, so it also reapplies selectedStep's images over
     * any set by activeStep.
     */
    var maxSteps: Int = 3
        set(value) {
            field = value
            changeLayout()
        }

    var selectedStep: Int = 1
        set(value) {
            field = value
            changeLayout()
        }

    /**
     * The index of the active step
     */
    var activeStep: Int = 1
        set(value) {
            field = value
            changeActiveStepLayout()
        }


    private fun changeActiveStepLayout() {
        var progress1Drawable: Int? = null
        var progress2Drawable: Int? = null
        var progress3Drawable: Int? = null

        // Only steps 1 to 3 change the bullets
        if (activeStep in 1..3) {
            if (activeStep == 1) {
                progress1Drawable = R.drawable.bullet_small_selected
            } else {
                progress1Drawable = R.drawable.bullet_small_unselected
            }
            if (activeStep == 2) {
                progress2Drawable = R.drawable.bullet_small_selected
            } else {
                progress2Drawable = R.drawable.bullet_small_unselected
            }
            if (activeStep == 3) {
                progress3Drawable = R.drawable.bullet_small_selected
            } else {
                progress3Drawable = R.drawable.bullet_small_unselected
            }
        }

        // Null drawables are skipped, so an out-of-range activeStep keeps the previous images and
        // only visibility is updated.
        progress1Drawable?.let { progress1?.setImageResource(it) }
        progress2Drawable?.let { progress2?.setImageResource(it) }
        progress3Drawable?.let { progress3?.setImageResource(it) }
        changeMaxStepLayout()

    }


    /**
     * Each bullet up to selectedStep is selected. For example, 2 selects bullets 1 and 2 and
     * unselects 3, while 0 or any negative value unselects all three.
     */
    private fun changeLayout() {
        if (selectedStep >= 1) {
            progress1?.setImageResource(R.drawable.bullet_small_selected)
        } else {
            progress1?.setImageResource(R.drawable.bullet_small_unselected)
        }
        if (selectedStep >= 2) {
            progress2?.setImageResource(R.drawable.bullet_small_selected)
        } else {
            progress2?.setImageResource(R.drawable.bullet_small_unselected)
        }
        if (selectedStep >= 3) {
            progress3?.setImageResource(R.drawable.bullet_small_selected)
        } else {
            progress3?.setImageResource(R.drawable.bullet_small_unselected)
        }
        changeMaxStepLayout()
    }

    private fun changeMaxStepLayout() {
        // A maxSteps outside 1 to 3 matches no branch, so visibility stays as it was.
        when (maxSteps) {
            1 -> {
                progress1?.visibility = VISIBLE
                progress2?.visibility = GONE
                progress3?.visibility = GONE
            }
            2 -> {
                progress1?.visibility = VISIBLE
                progress2?.visibility = VISIBLE
                progress3?.visibility = GONE
            }
            3 -> {
                progress1?.visibility = VISIBLE
                progress2?.visibility = VISIBLE
                progress3?.visibility = VISIBLE
            }
        }

    }

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        progressLine = inflater.inflate(R.layout.component_progress_line, this, true)
        // These lookups run after the property initializers, so the null defaults of progress1 to
        // progress3 do not overwrite them.
        progress1 = progressLine?.findViewById(R.id.signup_progress_1)
        progress2 = progressLine?.findViewById(R.id.signup_progress_2)
        progress3 = progressLine?.findViewById(R.id.signup_progress_3)

    }
}
