/*
 * Builds the whole stamp card once, in init: ten square child views of earn_stamp_size, then
 * setStampProgress(0) paints them all grey. setStampProgress only repaints the children that
 * already exist, giving each a new oval drawable whose colour depends on its index, so calling it
 * again with another count just recolours the card.
 */
package fi.elrinix.loyalty

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import fi.elrinix.R

/**
 * The stamp card: a row of STAMPS_ON_CARD circles, the first setStampProgress ones filled.
 */
class ComponentStampProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val STAMPS_ON_CARD = 10
    }

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.earn_stamp_size)
        // Half the spacing goes on each side of every circle, so two neighbours end up one full
        // spacing apart.
        val margin = resources.getDimensionPixelSize(R.dimen.component_spacing_8) / 2
        for (i in 0 until STAMPS_ON_CARD) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
        setStampProgress(0)
    }

    /**
     * Indices below the count are blue. For 3, children 0, 1 and 2 are filled and 3 to 9 stay
     * grey. Zero or a negative count fills none, and a count above childCount fills all.
     */
    fun setStampProgress(numberOfStamps: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, if (i < numberOfStamps) R.color.deepBlue else R.color.light_grey))
            }
        }
    }
}
