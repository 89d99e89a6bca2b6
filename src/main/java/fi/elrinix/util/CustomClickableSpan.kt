/*
 * A clickable text span that reports its integer type to a listener when tapped and draws in a
 * fixed colour, with an optional typeface and no underline.
 */
package fi.elrinix.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomClickableSpan(private val type: Int,
                          private val spanColor: Int,
                          private val font: Typeface?,
                          private val listener: OnSpanClickListener)
    : ClickableSpan() {
    override fun onClick(widget: View) {
        listener.onSpanClicked(type)
    }

    /**
     * The super call sets the default link styling first. The lines after it replace the colour
     * and underline, and they replace the typeface only when one was given.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        font?.let { ds.typeface = it }
        ds.color = spanColor
        ds.isUnderlineText = false
    }
}
