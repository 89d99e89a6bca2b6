/*
 * Draws a row of dot images, one per step, with the dot whose index equals activeStep selected and
 * all others unselected. The constructors inflate the row container. Setting maxSteps or
 * activeStep then calls changeLayout, which rebuilds the dots only when maxSteps differs from the
 * current count and then repaints each dot. Initial values bypass the setters, so no dots exist
 * until a property is set. An activeStep outside 0 until maxSteps leaves every dot unselected.
 */
package fi.elrinix.signup.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import fi.elrinix.R

class ProgressDots : RelativeLayout {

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
     * This is the container that receives the dot views. It stays null until inflateView has run.
     */
    var progressLine: LinearLayout? = null

    var steps: ArrayList<ImageView> = ArrayList()

    /**
     * The index of the active step
     */
    var activeStep: Int = 0
        set(value) {
            field = value
            changeLayout()
        }
    var maxSteps: Int = 0
        set(value) {
            field = value
            changeLayout()
        }

    private fun changeLayout() {
        // With a negative maxSteps this check never matches, so the row is cleared and rebuilt
        // empty on each call.
        if (maxSteps != steps.size) {
            // Old dots are removed before new ones are added, so the row holds exactly the dots in
            // steps.
            progressLine?.removeAllViewsInLayout()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The capacity is only a sizing hint. For maxSteps 4 it is 3, and the loop still adds
            // four dots.
            steps = ArrayList((maxSteps - 1).coerceAtLeast(0))
            if (maxSteps > 0) {
                for (index in 0 until maxSteps) {
                    steps.add(getDotView(inflater))
                }
            }
        }
        steps.indices.forEach { i ->
            steps[i].setImageResource(getDotDrawable(activeStep, i))
        }
    }

    private fun getDotView(inflater: LayoutInflater): ImageView {
        // Only the iv_dot view from the inflated layout is attached to the row and kept in steps.
        val layout = inflater.inflate(R.layout.component_dot, null)
        val stepDot: ImageView = layout.findViewById(R.id.iv_dot)
        progressLine?.addView(stepDot)
        return stepDot
    }

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.component_progress_dots, this, true)
        progressLine = layout.findViewById(R.id.container_progress_dots)
    }

    private fun getDotDrawable(active: Int, current: Int): Int {
        // For example, active 2 and current 2 give the selected drawable, while current 0, 1 or 3
        // give the unselected one.
        return if (active == current) {
            R.drawable.circle_landing_page_selected_black
        } else {
            R.drawable.circle_banner_unselected_black
        }
    }
}
