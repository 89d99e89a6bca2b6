/*
 * RecyclerView adapter that shows budgets, one BudgetViewHolder per item, all inflated from a
 * single layout whatever the view type. bindBudget fills a row's title, avatar, spent amount,
 * swipe buttons and progress bars from a BudgetView combined with the adapter-wide settings
 * currencySymbol, isSpentMode and isCurrentMonth. Callers assign budgetsList and then call
 * updateBudgetsList to redraw every row.
 */
package fi.elrinix.moneyplanning

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.statement.ItemTouchHelperAdapter
import fi.elrinix.util.PocoTagUtil
import fi.elrinix.util.Util
import java.math.BigDecimal

class BudgetsListAdapter(
    val context: Context,
    private val budgetClickListenerIf: ItemClickListener<BudgetView>,
    private val headerClickListenerIf: ItemClickListener<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Amount text shown whenever no real spending figure is displayed.
     */
    var DEFAULT_AMOUNT = "0.00"
    var budgetsList: List<BudgetView>? = null
    var currencySymbol: String? = null
    var isSpentMode = false
    var monthProgress: Float = 0f
    var isCurrentMonth = true

    override fun onItemSlide(position: Int) {
        // not needed
    }

    private fun isOverLimit(budget: BudgetView): Boolean {
        // BigDecimal.valueOf(Double.MIN_VALUE) is treated as "no limit". The comparison uses
        // equals, so a limit with a different scale is not recognised as that value.
        return budget.limit != BigDecimal.valueOf(Double.MIN_VALUE)
                && budget.usage >= budget.limit
    }

    private fun isCloseToLimit(budget: BudgetView): Boolean {
        // The factor is built from a double, which is slightly below 0.85. For example, with limit
        // 200, a usage of 170 counts as close.
        return budget.limit != BigDecimal.valueOf(Double.MIN_VALUE)
                && budget.usage >= budget.limit.multiply(BigDecimal(0.85))

    }

    private fun getSpentTextColor(budget: BudgetView): Int {
        // Over-limit text is coloured only outside spent mode.
        val colorRes = if (isOverLimit(budget) && !isSpentMode) R.color.money_planning_over_limit else R.color.content
        return ContextCompat.getColor(context, colorRes)
    }


    private fun initSpentProgressBar(holder: BudgetViewHolder, percentage: Int, color: String?) {

        with(holder.progressSpent){
            // Progress is read against a max of 100, so percentage is expected in the 0 to 100
            // range.
            progress = percentage.toFloat()
            visibility = View.VISIBLE
            max = 100f
            // The colour resource is read as a string and then parsed into a colour int.
            val skyBlue = this@BudgetsListAdapter.context.resources.getString(R.color.skyBlue)
            progressColor = Color.parseColor(skyBlue)
        }
    }

    private fun showProgressBar(holder: BudgetViewHolder, limit: BigDecimal, usage: BigDecimal) {
        // The budget bar is hidden on every row.
        holder.progressBudget.visibility = View.GONE
    }

    private fun showRenameButton(holder: BudgetViewHolder, tag: PocoTag?) {
        if (tag != null) {
            // The rename button shows only for custom tags. With a null tag, the view keeps
            // whatever visibility the recycled row had.
            val layoutButtonRename = holder.layoutButtonsRow.findViewById<View>(R.id.ll_rename)
            layoutButtonRename.visibility = if (tag.isCustomTag) View.VISIBLE else View.GONE
        }
    }

    private fun showBudgetButton(holder: BudgetViewHolder, isCurrentMonth: Boolean) {
        val layoutSetBudget = holder.layoutButtonsRow.findViewById<View>(R.id.ll_set_budget)
        // The set-budget button shows only when the current month is displayed.
        layoutSetBudget.visibility = if (isCurrentMonth) View.VISIBLE else View.GONE
    }

    private fun setSpentAmount(
        holder: BudgetViewHolder,
        budget: BudgetView
    ) {
        // Usage must be non-negative and not the sentinel. For example, usage 12.50 is shown as a
        // localized "-12.50" in the budget's own currency.
        if (budget.usage >= BigDecimal.ZERO && budget.usage != BigDecimal.valueOf(Double.MIN_VALUE)) {
            if (!isSpentMode && budget.usage.toDouble() != 0.0) {
                holder.tvSpentAmount.text = Util.getLocalizedMoney(budget.usage.negate().toString(), budget.currency, Util.SIGN_TO_USE_MINUS, context)
            } else {
                // In spent mode, or when usage is zero, DEFAULT_AMOUNT is shown with the adapter's
                // currencySymbol instead of the budget's currency.
                holder.tvSpentAmount.text = Util.getLocalizedMoney(DEFAULT_AMOUNT, currencySymbol, Util.SIGN_TO_USE_NONE, context)
            }
        } else {
            holder.tvSpentAmount.text = Util.getLocalizedMoney(DEFAULT_AMOUNT, currencySymbol, Util.SIGN_TO_USE_NONE, context)
        }

        holder.tvSpentAmount.visibility = View.VISIBLE
        holder.tvSpentAmount.setTextColor(ContextCompat.getColor(context, R.color.contentText))
    }

    private fun setLimitAmount(holder: BudgetViewHolder, budget: BudgetView,) {
    }

    private fun getAvatarBackgroundColor(tagColor: String?, withOpacity: Boolean): Int {
        return if (tagColor != null) {
            // Replaces the leading '#' with "#26" to add alpha 0x26, so "#FF0000" becomes
            // "#26FF0000". A null colour returns Int.MIN_VALUE.
            val colorCode = if (withOpacity) "#26".plus(tagColor.drop(1)) else tagColor
            Color.parseColor(colorCode)
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * Uses the tag title, falls back to the tag name, and gives an empty string when there is no
     * tag.
     */
    private fun getTitle(budget: BudgetView) = budget.tag?.let { it.title ?: it.name } ?: ""

    fun bindBudget(holder: BudgetViewHolder, budget: BudgetView) {
        holder.budget = budget

        holder.tvTitle.text = getTitle(budget)

        val tag = budget.tag
        // A null tag passes a null URL to the avatar loader.
        PocoTagUtil.setAvatarImage(context, holder.ivAvatar, tag?.getTagUrl(context))

        setSpentAmount(holder, budget)
        setLimitAmount(holder, budget)
        showRenameButton(holder, budget.tag)
        showBudgetButton(holder, isCurrentMonth)
        initSpentProgressBar(holder, budget.percentage, budget.tag?.color)
        showProgressBar(holder, budget.limit, budget.usage)
    }

    fun updateBudgetsList() {
        // Rebinds every row, with no item-level change information.
        notifyDataSetChanged()
    }

    override fun getItemCount() = budgetsList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BudgetViewHolder) {
            // A null list or a null item leaves the row unbound.
            budgetsList?.get(position)?.let { bindBudget(holder, it) }
        } else if (holder is BudgetHeaderViewHolder) {
            initHeader(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType is ignored, so header holders are never created here.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_budget, parent, false)
            return BudgetViewHolder(view, budgetClickListenerIf)
    }

    private fun initHeader(holder: BudgetHeaderViewHolder) {
    }
}
