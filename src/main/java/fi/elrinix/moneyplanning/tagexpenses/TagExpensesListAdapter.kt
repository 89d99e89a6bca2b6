/*
 * Feeds a RecyclerView with a tag's expense rows, which come in three kinds: tagged transactions,
 * sub headers and empty placeholders. getItemViewType picks the kind for each TagExpensesView, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills data and
 * header holders from the same list. The list is a public nullable field, so callers assign it and
 * then call updateTagExpensesList to redraw.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.moneyplanning.ItemClickListener
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.service.CustomService
import fi.elrinix.statement.ItemTouchHelperAdapter

class TagExpensesListAdapter(val context: Context,
                             private val tagExpenseClickListenerIf: ItemClickListener<TagExpensesView>,
                             private val headerClickListenerIf: ItemClickListener<Any>,
                             val customService: CustomService,
                             private val tag: PocoTag): RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ItemTouchHelperAdapter {
    /**
     * getItemCount treats null as an empty list.
     */
    var tagExpensesList: List<TagExpensesView>? = null
    private val TYPE_HEADER = 1
    private val TYPE_DATA = 2
    private val TYPE_EMPTY = 3

    private fun initHeader(holder: TagExpensesSubHeaderViewHolder, tagExpense: TagExpensesView) {
        holder.bindItem(tagExpense)
    }

    private fun initHolderValues(holder: TagExpensesViewHolder, tagExpense: TagExpensesView) {
        holder.bindItem(customService = customService, tagExpenses = tagExpense)
    }

    override fun getItemCount(): Int {
        return tagExpensesList?.size ?: 0
    }

    // Rows without a tagged transaction are sub headers, or empty placeholders when they have no time
    override fun getItemViewType(position: Int): Int {
        // A null list, or a position past its end, falls back to TYPE_DATA.
        if (tagExpensesList == null)
            return TYPE_DATA
        if (position < tagExpensesList!!.size) {
            val item = tagExpensesList!![position]
            // For example, an item with no taggedTransactionId and a blank time gives TYPE_EMPTY,
            // while one with no taggedTransactionId and a non-blank time gives TYPE_HEADER.
            return if (item.taggedTransactionId != null)
                TYPE_DATA
            else
                if (item.transactionTime.isNullOrBlank()) TYPE_EMPTY else TYPE_HEADER
        }
        return TYPE_DATA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tagExpense = tagExpensesList?.get(position)
        // Empty placeholder holders match neither branch and are left unbound, and a null list
        // leaves every holder unbound.
        if (holder is TagExpensesViewHolder) {
            tagExpense?.let {
                initHolderValues(holder = holder, tagExpense = tagExpense)
            }
        } else if (holder is TagExpensesSubHeaderViewHolder) {
            tagExpense?.let {
                initHeader(holder, tagExpense)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_DATA -> {
                val view = inflater.inflate(R.layout.list_item_statement, parent, false)
                // Only data rows receive the click listener and the adapter's tag; header and
                // empty rows get neither.
                TagExpensesViewHolder(view, tagExpenseClickListenerIf, tag)
            }
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.list_item_statement_subheader, parent, false)
                TagExpensesSubHeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_statement_empty, parent, false)
                TagExpensesViewHolderEmpty(view = view)
            }
        }
    }

    /**
     * Rebinds every row instead of diffing, so it must follow any change to tagExpensesList.
     */
    fun updateTagExpensesList() {
        notifyDataSetChanged()
    }

    override fun onItemSlide(position: Int) {

    }
}
