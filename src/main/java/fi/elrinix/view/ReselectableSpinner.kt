package fi.elrinix.view

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class ReselectableSpinner : Spinner {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The four-argument Spinner constructor that takes a mode exists only from API 21.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes, 1) /* MODE_DROPDOWN */

    /**
     * The position is compared before super changes selectedItemPosition; afterwards it would
     * always match.
     */
    override fun setSelection(position: Int) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position)
        // A listener must be set before the current position is selected again, or the !! throws.
        if (sameSelected) {
            // Spinner does not notify the OnItemSelectedListener if the same item is selected, so do it manually now
            onItemSelectedListener!!.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    override fun setSelection(position: Int, animate: Boolean) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameSelected) {
            // Spinner does not notify the OnItemSelectedListener if the same item is selected, so do it manually now
            onItemSelectedListener!!.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
