/*
 * Decides how a total-budget progress bar is drawn and forwards budget-type choices to a callback.
 * Setters only store state, and setTotalAmount picks between a grey bar capped at the total and a
 * coloured bar built from each budget's usage. The drawing helpers and progressBarClicked share
 * spentAmount, totalAmount, showGreyScale and the selector flags, and progressBarClicked flips the
 * grey/coloured mode and redraws. Budgets, currency and spent amount should be set before
 * setTotalAmount so the draw uses them.
 */
package fi.elrinix.moneyplanning.view

import android.graphics.Color
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.service.CustomService
import fi.elrinix.util.UIUtil
import java.math.BigDecimal
import java.util.HashMap

class TotalBudgetPresenter : TotalBudgetContract.TotalBudgetPresenter {

    /**
     * Null until attach and after detach; all view calls use ?. so draws while detached do
     * nothing.
     */
    var view: TotalBudgetContract.TotalBudgetView? = null
    private var callback: TotalBudgetCallbackIf? = null
    /**
     * Type indices compared against selections: 1 is custom and 2 is inactive, and any other value
     * matches neither.
     */
    private val BUDGET_TYPE_CUSTOM = 1
    private val BUDGET_TYPE_INACTIVE = 2
    private var budgetsList: MutableList<BudgetView>? = null
    private var untaggedAmount = BigDecimal.ZERO
    private var spentAmount = BigDecimal.ZERO
    /**
     * -1 means no total has been set; it is not positive, so setTotalAmount(-1) draws the coloured
     * bar.
     */
    private var totalAmount = BigDecimal(-1)
    private var showGreyScale = true
    private var currencySymbol = ""
    private var isBudgetTypeSelectorVisible = true
    /**
     * -1 until setBudgetType is called, so it matches neither type constant.
     */
    private var selectedBudgetTypeIdx = -1
    /**
     * While true, onUserSelectedTotalBudgetType swallows the next selection and clears the flag.
     */
    private var isInitialSelection = true
    private var isCurrentMonth = true

    override fun setUntaggedAmount(untaggedAmount: BigDecimal) {}

    override fun setTotalAmount(totalAmount: BigDecimal, isAnimated: Boolean) {
        this.totalAmount = totalAmount
        // Grey bar only when grey mode is on and either the type is inactive or the total is
        // positive and unequal to BigDecimal.valueOf(Double.MIN_VALUE); e.g. total 500 with type 0
        // is grey, while total 0 or -1 is coloured.
        if ((selectedBudgetTypeIdx == BUDGET_TYPE_INACTIVE ||
                totalAmount > BigDecimal.ZERO && totalAmount != BigDecimal.valueOf(Double.MIN_VALUE)) &&
            showGreyScale) {
            showGreyProgress(totalAmount, isAnimated)
        } else {
            showColoredProgress(isAnimated)
        }
    }

    /**
     * Sets the amount of money spent by whole family
     */
    override fun setSpentAmount(spentAmount: BigDecimal, colorId: Int, isAnimated: Boolean) {
        // Only stores the value; the bar changes on the next setTotalAmount or progressBarClicked.
        this.spentAmount = spentAmount
    }

    override fun detach() {
        view = null
    }

    override fun editBudget(newBudget: String, budget: BudgetView, customService: CustomService) {
        TODO("not implemented")
    }

    override fun attach(t: TotalBudgetContract.TotalBudgetView) {
        this.view = t
    }

    override fun showErrors(errors: HashMap<String, String>?, view: TotalBudgetContract.TotalBudgetView?) {
        super.showErrors(errors, view)
    }

    override fun setBudgetTypeCallback(callback: TotalBudgetCallbackIf?) {
        this.callback = callback
    }

    override fun setIsInitialSelection(isInitialSelection: Boolean) {
        this.isInitialSelection = isInitialSelection
    }

    override fun setIsBudgetTypeSelectorVisible(isVisible: Boolean) {
        // One flag drives both selector visibility and isCurrentMonth, so hiding the selector also
        // hides the day indicator; hiding is pushed at once, while showing waits for the next
        // draw.
        this.isCurrentMonth = isVisible
        this.isBudgetTypeSelectorVisible = isVisible
        if (!isVisible) {
            view?.showBudgetTypeSelector(isVisible)
        }
    }

    override fun setShowGreyScale(show: Boolean) {
        this.showGreyScale = show
    }

    override fun setBudgetsSpending(budgetsList: MutableList<BudgetView>) {
        this.budgetsList = budgetsList
    }

    override fun setCurrency(currencySymbol: String) {
        this.currencySymbol = currencySymbol
    }

    override fun setBudgetType(budgetTypeIdx: Int) {
        selectedBudgetTypeIdx = budgetTypeIdx
    }

    override fun loadData() {}

    /**
     *  Called whenever user selects total budget type
     */
    override fun onUserSelectedTotalBudgetType(selection: Int) {
        // Later selections forward non-custom types immediately, while custom asks the view for an
        // amount; setCustomTotalBudgetAmount later reports custom with that amount.
        if (!isInitialSelection) {
            if (selection != BUDGET_TYPE_CUSTOM) {
                callback?.onTotalBudgetTypeChanged(selection, null)
            }

            if (selection == BUDGET_TYPE_CUSTOM) {
                view?.showEnterTotalBudgetAmount()
            }
        }
        isInitialSelection = false
    }

    /**
     * Method which displays the money progress, i.e. how much of the family's
     * total budget has been spent
     *
     *
     * @param totalAmount The amount which is used to max the progress
     * @param isAnimated  Is the progress animation
     */
    private fun showGreyProgress(totalAmount: BigDecimal, isAnimated: Boolean) {
        // An inactive type shows an empty total label; otherwise the total is formatted without
        // decimals and followed by the currency symbol.
        view?.showTotalAmount((if (selectedBudgetTypeIdx == BUDGET_TYPE_INACTIVE) "" else UIUtil.formatAmountHideDecimalPlaces(totalAmount.toString()) + currencySymbol))
        view?.showMax(true)
        // toInt truncates, so a total of 99.9 gives a max of 99.
        view?.setProgressMax(totalAmount.toInt())
        view?.showColoredProgressBar(false)
        if (BUDGET_TYPE_INACTIVE != selectedBudgetTypeIdx) {
            // With no positive spent amount stored, the sum of positive usages is used instead;
            // e.g. usages 30, -5 and 20 give 50.
            if (spentAmount <= BigDecimal.ZERO) {
                showSpentAmount(getBudgetsTotal(), R.color.bubble_color, isAnimated)
            } else {
                showSpentAmount(spentAmount, R.color.bubble_color, isAnimated)
            }
        } else {
            // A negative amount makes showSpentAmount clear the bar and hide the spent label.
            showSpentAmount(BigDecimal(-1), R.color.bubble_color, isAnimated)
        }
        view?.showCurrentDayIndicator(isCurrentMonth)
        view?.showBudgetTypeSelector(isBudgetTypeSelectorVisible && isCurrentMonth)
    }

    /**
     * Sets the amount of money spent by whole family
     *
     * @param spentAmount       The current amount
     * @param spentAmountColor  The view color which indicates spent
     * @param isAnimated        Is adding progress animated
     */
    private fun showSpentAmount(spentAmount: BigDecimal, spentAmountColor: Int, isAnimated: Boolean) {
        // Overwrites the stored value, so a budgets-total fallback becomes the spent amount for
        // later draws.
        this.spentAmount = spentAmount
        if (spentAmount < BigDecimal.ZERO) {
            view?.resetProgress()
            view?.showSpent(false)
        } else if (spentAmount.add(untaggedAmount) >= BigDecimal.ZERO) {
            view?.resetProgress()
            view?.showSpentAmount(UIUtil.formatAmountHideDecimalPlaces((spentAmount + untaggedAmount).toString()) + currencySymbol)
            // The segment is sized by spentAmount alone, while the label above includes
            // untaggedAmount.
            view?.addProgressElement(spentAmount.toInt(), -0xff0001, isAnimated)
            view?.showSpent(true)
        }
    }

    private fun showColoredProgress(isAnimated: Boolean) {
        // The single spent segment drawn here is replaced when addBudgetElements resets the bar,
        // so only the label survives whenever budgets are set.
        if (spentAmount <= BigDecimal.ZERO) {
            showSpentAmount(getBudgetsTotal(), R.color.bubble_color, isAnimated)
        } else {
            showSpentAmount(spentAmount, R.color.bubble_color, isAnimated)
        }
        view?.showMax(false)
        view?.showBudgetTypeSelector(isBudgetTypeSelectorVisible && isCurrentMonth)
        // The max changes only when positive usages exist; otherwise the previous max stays.
        if (getBudgetsTotal() > BigDecimal.ZERO) {
            view?.setProgressMax(getBudgetsTotal().toInt())
        }
        addBudgetElements()
        view?.showCurrentDayIndicator(false)
        view?.showColoredProgressBar(true)
    }

    private fun addBudgetElements() {
        // Without budgets the bar keeps whatever showSpentAmount drew.
        val budgets = budgetsList ?: return
        view?.resetProgress()

        // Zero usages pass here but are left out of getBudgetsTotal; each budget needs a non-null
        // tag whose color Color.parseColor accepts, or this throws.
        for (budget in budgets.filter {b -> b.usage >= BigDecimal.ZERO }) {
            view?.addProgressElement(budget.usage.toInt(),
                    UIUtil.saturateColor(Color.parseColor(budget.tag!!.color)), true)
        }
    }

    private fun getBudgetsTotal(): BigDecimal {
        var result = BigDecimal.ZERO
        if (budgetsList == null) {
            return BigDecimal.ZERO
        }
        // Only strictly positive usages are summed, so an empty list or all-negative usages give
        // zero.
        for (budget in budgetsList!!.asSequence().filter { it.usage > BigDecimal.ZERO }) {
            result = budget.usage.add(result)
        }
        return result
    }

    override fun progressBarClicked() {
        // Acts only for an inactive type or a total other than
        // BigDecimal.valueOf(Double.MIN_VALUE), an unset -1 included; each click flips selector
        // visibility and grey mode and redraws without animation, alternating grey and coloured
        // bars.
        if (selectedBudgetTypeIdx == BUDGET_TYPE_INACTIVE || totalAmount != BigDecimal.valueOf(Double.MIN_VALUE)) {
            this.isBudgetTypeSelectorVisible = !isBudgetTypeSelectorVisible
            this.showGreyScale = !showGreyScale
            this.setTotalAmount(totalAmount, false)
            callback?.onTotalBudgetClicked()
        }
    }

    override fun setCustomTotalBudgetAmount(amount: String) {
        callback?.onTotalBudgetTypeChanged(BUDGET_TYPE_CUSTOM, amount)
    }
}
