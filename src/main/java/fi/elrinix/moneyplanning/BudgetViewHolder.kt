/*
 * Row holder for one budget in a swipeable list. It looks up its child views once at construction
 * and passes taps on the swipeable content row to the click listener, together with the bound
 * budget. The adapter sets budget during binding. Until then a tap does nothing, and getData
 * returns a new empty BudgetView.
 */
package fi.elrinix.moneyplanning

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.swipeable.SwipeableViewHolder

class BudgetViewHolder(budgetView: View, clickListenerIf: ItemClickListener<BudgetView>) :
    SwipeableViewHolder(budgetView) {

    var budget: BudgetView? = null
    var container: View
    var tvTitle: TextView
    var ivAvatar: ImageView
    var tvSpentAmount: TextView
    var progressBudget: BudgetProgressBar
    var progressSpent: RoundCornerProgressBar

    init {
        // These base-class row fields must be assigned before the click listener below is attached
        // to layoutSwipableRow.
        layoutSwipableRow = itemView.findViewById(R.id.rl_content)
        layoutButtonsRow = itemView.findViewById(R.id.rl_buttons)

        container = itemView.findViewById(R.id.layout_budget)
        tvTitle = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tv_title)
        ivAvatar = itemView.findViewById(R.id.avatar)
        tvSpentAmount = itemView.findViewById(R.id.tv_spent_amount)
        progressBudget = itemView.findViewById(R.id.progress_budget)
        progressSpent = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.progress_spent)

        layoutSwipableRow.setOnClickListener {
            budget?.let(clickListenerIf::onItemClicked)
        }
    }

    /**
     * The swipe action width is the full current width of the content row.
     */
    override fun getActionWidth(): Float = layoutSwipableRow.width.toFloat()
    override fun getData(): Any = budget ?: BudgetView()
}
