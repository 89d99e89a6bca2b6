/*
 * Callback for span clicks, identified by an integer type code.
 */
package fi.elrinix.util

interface OnSpanClickListener {
    fun onSpanClicked(type: Int)
}
