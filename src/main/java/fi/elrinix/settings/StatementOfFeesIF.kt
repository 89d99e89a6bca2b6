/*
 * Declares a single no-argument callback that shows the statement-of-fees date picker.
 */
package fi.elrinix.settings

interface StatementOfFeesIF {

    fun showStatementOfFeesDatePicker()
}
