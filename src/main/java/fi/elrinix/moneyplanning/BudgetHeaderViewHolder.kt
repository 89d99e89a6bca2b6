package fi.elrinix.moneyplanning

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Header row of the budgets list. BudgetsListAdapter binds it with initHeader, which sets nothing.
 */
class BudgetHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
