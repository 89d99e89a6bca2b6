/*
 * Clickable span with an abstract long-click hook, drawn in a fixed color, an optional typeface
 * and no underline.
 */
package fi.elrinix.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

abstract class LongClickableSpan(val spanColor: Int, val font: Typeface?) : ClickableSpan() {
    abstract fun onLongClick(view: View)

    override fun updateDrawState(ds: TextPaint) {
        // Runs first so the settings below override the default link styling.
        super.updateDrawState(ds)

        font?.let {
            ds.typeface = it
        }

        // Link color
        ds.color = spanColor
        // remove the underline
        ds.isUnderlineText = false
    }
}
