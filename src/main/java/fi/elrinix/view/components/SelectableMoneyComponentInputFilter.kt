/*
 * Limits an edit field to an amount of capped digits or spaces, optionally followed by a point or
 * comma and capped decimals.
 */
package fi.elrinix.view.components

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class SelectableMoneyComponentInputFilter(
    digitsBeforeComma: Int,
    digitsAfterComma: Int
) : InputFilter {
    @JvmField
    val mPattern: Pattern

    init {
        mPattern = Pattern.compile(
            "([0-9\\s]{0," + digitsBeforeComma
                    + "})(?:[\\.,][0-9]{0," + digitsAfterComma + "})?"
        )
    }

    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned,
        dstart: Int, dend: Int
    ): CharSequence? {
        // The text is rebuilt as it would look after the edit; if it does not match in full,
        // returning the replaced span cancels the edit.
        val match = dest.subSequence(0, dstart).toString() +
                source.toString() + dest.subSequence(dend, dest.length)
        val matcher = mPattern.matcher(match)
        if (!matcher.matches()) {
            return dest.subSequence(dstart, dend)
        }

        return null
    }
}
