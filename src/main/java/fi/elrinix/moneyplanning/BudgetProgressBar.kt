/*
 * A ProgressBar that changes its progress drawable according to how full it is, and draws a
 * vertical line marking how far through the month it is. invalidateBarStyle must be called after
 * progress or max changes, because nothing else refreshes the drawable. The line's x position is
 * computed once, on the first draw with a non-zero canvas width, so later changes to monthProgress
 * take effect only if monthProgressXValue is set back to a negative value.
 */
package fi.elrinix.moneyplanning

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import fi.elrinix.R

class BudgetProgressBar @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : ProgressBar(context, attrs, defStyleAttr, defStyleRes) {

    val linePaint = Paint()

    /**
     * Fraction of the bar's width where the month line sits. For example, 0.5 on a 400 px canvas
     * puts the line at x 200.
     */
    var monthProgress: Float = 0.5f

    /**
     * A negative value means "not yet computed". onDraw fills it in once the canvas has a size.
     */
    var monthProgressXValue: Float = -1f
    var monthProgressYValue: Float = -1f

    var isMonthProgressIndicatorVisible = true

    init {
        linePaint.color = ContextCompat.getColor(this.context, R.color.purple_master)

        context?.let {
            val density = it.resources.displayMetrics.density
            // 4 dp of vertical padding, so density 2 gives 8 px above and below.
            val paddingVertical = (4 * density).toInt()

            this.setPadding(0, paddingVertical, 0, paddingVertical)
            linePaint.strokeWidth = density * 1.5f
        }
    }

    private fun isCloseToLimit(): Boolean{
        // With max 100, a progress of 85 or more counts as close to the limit.
        return progress >= (max * 0.85)
    }

    private fun isOverLimit(): Boolean{
        return progress >= max
    }

    fun invalidateBarStyle(){
        // Over-limit must be checked first, because any value over the limit also passes the 85%
        // test.
        progressDrawable = when {
            isOverLimit() -> //progress is 100% or more
                ContextCompat.getDrawable(context, R.drawable.progress_budget__over_budget)
            isCloseToLimit() -> //progress is 85% or more
                ContextCompat.getDrawable(context, R.drawable.progress_budget__close_to_limit)
            else -> //Default, progress is less than 85%
                ContextCompat.getDrawable(context, R.drawable.progress_budget__normal)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if(isMonthProgressIndicatorVisible) {
            // Init monthProgressXValue value once layouts done
            if (monthProgressXValue < 0 && canvas.width > 0) {
                monthProgressXValue = canvas.width * monthProgress
            }

            // Init monthProgressYValue value once layouts done
            if (monthProgressYValue < 0 && canvas.height > 0) {
                monthProgressYValue = canvas.height.toFloat()
            }
            canvas.drawLine(
                monthProgressXValue, 0f,
                monthProgressXValue, monthProgressYValue, linePaint
            )
        }
    }
}
