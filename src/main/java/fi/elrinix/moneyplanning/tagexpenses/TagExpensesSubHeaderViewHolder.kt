/*
 * Binds a month sub-header row of the tag expense list. `bindItem` parses the row's
 * `transactionTime` with `Item.dfServerLong` and shows it as a full month name. If the row has no
 * time, the label is hidden instead.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.data.impl.Item
import fi.elrinix.moneyplanning.model.TagExpensesView
import java.text.SimpleDateFormat
import java.util.Date

class TagExpensesSubHeaderViewHolder(tagExpensesView: View) : RecyclerView.ViewHolder(tagExpensesView) {

    private var tvMonth: TextView = itemView.findViewById<View>(R.id.tv_month) as TextView

    var tagExpenses: TagExpensesView? = null

    /**
     * "MMMM" formats the full month name in the default locale; month index 2 reads "March" in an
     * English locale.
     */
    private val monthDate = SimpleDateFormat("MMMM")

    private fun getMonthName(dateString: String): String {
        return monthDate.format(this.parseDate(dateString))
    }

    private fun parseDate(dateString: String): Date {
        // This throws `ParseException` when the text does not match the server format, so
        // `bindItem` fails for such a row.
        return Item.dfServerLong.parse(dateString)
    }

    fun bindItem(tagExpenses: TagExpensesView) {

        if (tagExpenses.transactionTime != null) {
            tvMonth.text = getMonthName(tagExpenses.transactionTime!!)
            tvMonth.visibility = View.VISIBLE
        } else {
            // `GONE` also frees the label's space, so a row without a time takes no height from
            // it.
            tvMonth.visibility = View.GONE
        }
        this.tagExpenses = tagExpenses

    }
}
