/*
 * Shows one tag's expenses as a list with a month header before each month's rows, and lets the
 * user retag a transaction or edit the tag's budget. `loadData(customService)` stores the service
 * and asks `TagsRepository` for the tag's expenses with this presenter as callback.
 * `onTagExpensesLoaded` converts the remote rows, adds headers and hands them to the attached
 * view. `isTagTransactionInProcess` is raised by `tagTransaction` and decides whether
 * `onTagsLoaded` and `onBudgetsLoaded` reload the expenses or, in `onBudgetsLoaded`'s case, update
 * the budget. `tagExpensesView` is set by `attach` and cleared by `detach`, so view calls use `?.`
 * and are skipped while detached.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.graphics.Color
import fi.elrinix.data.impl.Item
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.moneyplanning.service.BudgetBaseDataSource
import fi.elrinix.moneyplanning.service.BudgetRepository
import fi.elrinix.moneyplanning.service.TagExpensesConverter
import fi.elrinix.moneyplanning.service.TagsBaseDataSource
import fi.elrinix.moneyplanning.service.TagsRepository
import fi.elrinix.service.CustomService
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

class TagExpensesPresenter(var parentTag: PocoTag, private var budgetAmount: BigDecimal?, private var budgetCurrency: String?) :
    TagExpensesListContract.TagExpensesListPresenter, TagsBaseDataSource.GetTagsCallback, BudgetBaseDataSource.GetBudgetsCallback {

    private val TAG: String = TagExpensesPresenter::class.java.simpleName
    private val df: SimpleDateFormat = Item.dfServerLong

    val budgetsRepository = BudgetRepository
    val tagsRepository = TagsRepository

    override fun detach() {
        tagExpensesView = null
    }

    override fun attach(t: TagExpensesListContract.TagExpensesListView) {
        tagExpensesView = t
        // `Color.parseColor` throws `IllegalArgumentException` if the tag's color string cannot be
        // parsed, so `attach` fails for such a tag.
        tagExpensesView!!.setToolbarColor(Color.parseColor(parentTag.color))
    }

    override fun showErrors(errorList: HashMap<String, String>?, view: TagExpensesListContract.TagExpensesListView?) {
        super.showErrors(errorList, view)
    }

    private var tagExpensesView: TagExpensesListContract.TagExpensesListView? = null
    /**
     * Assigned only in `onTagExpensesLoaded`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var expensesList: List<TagExpensesView>

    /**
     * The row whose button was last clicked; `tagTransaction` takes the transaction id from this
     * row, not from its `transactionId` argument.
     */
    private var tagExpense: TagExpensesView? = null

    var customService: CustomService? = null
    /**
     * Raised by `tagTransaction` and cleared only in `onTagsLoaded`. While it is set,
     * `onBudgetsLoaded` reloads the expenses instead of reading the budget.
     */
    var isTagTransactionInProcess: Boolean = false

    /**
     * The service is kept so that the no-argument `loadData`, `onTagsLoaded` and
     * `onEditBudgetSuccess` can reuse it.
     */
    override fun loadData(customService: CustomService) {
        this.customService = customService
        tagsRepository.getTagExpenses(this,  customService,  parentTag.tagId)

    }

    /**
     * This does nothing until `loadData(customService)` has stored a service.
     */
    override fun loadData() {
        if(customService != null) {
            tagsRepository.getTagExpenses(this, customService, parentTag.tagId)
        }
    }

    override fun getTag(): PocoTag = parentTag

    override fun itemClicked(tagExpense: TagExpensesView) {
        TODO("not implemented")
    }

    override fun rowButtonClicked(tagExpense: TagExpensesView, buttonName: String) {
        this.tagExpense = tagExpense
        // Only the "budget" button opens the tagging dialog; for any other name the row is just
        // recorded.
        if (buttonName == "budget") {
            tagExpensesView?.showTagTransactionDialog(parentTag.tagId, tagExpense)
        }
    }

    override fun tagTransaction(transactionId: String, tagId: Long, customService: CustomService) {
        // The flag is raised even when no row has been recorded, in which case no request is sent.
        isTagTransactionInProcess = true
        if (tagExpense != null) {
            // This presenter is passed as callback, so the reply comes back through
            // `onTagTransactionSuccess` and `onTagsLoaded`.
            tagsRepository.tagTransaction(transactionId = tagExpense?.taggedTransactionId.toString(), tagId = tagId, customService = customService, tagsCallback = this)
        }
    }

    override fun onTagTransactionSuccess(newTagId: Long) {
        loadData()
        TagsRepository.getTag(newTagId)
    }

    override fun onAddTaggingRuleSuccess() {
        loadData()
    }

    override fun onTagsLoaded(tags: List<PocoTag>) {
        // This reacts only after a tag transaction. It clears the flag and reloads the expenses
        // with the stored service.
        if (isTagTransactionInProcess) {
            isTagTransactionInProcess = false
            tagsRepository.getTagExpenses(this, this.customService, parentTag.tagId)

        }
    }

    override fun onTagExpensesLoaded(tagExpenses: List<TagExpenseRemote>) {
        expensesList = TagExpensesConverter.convertRemoteTagsToViewTags(tagExpenses)

        // While detached, the list is not shown and `hidepinner` also does nothing.
        tagExpensesView?.let { it.setTagExpensesList(addHeaders(expensesList)) }
        hidepinner()
    }


    // Inserts a month header before the first expense of each month; expenses without id or time are skipped.
    private fun addHeaders(tagExpenses: List<TagExpensesView>): MutableList<TagExpensesView> {
        val calendar = GregorianCalendar()

        // No year-and-month value equals Int.MIN_VALUE, so the first kept expense always gets a
        // header.
        var oldDate = Int.MIN_VALUE
        var months = mutableListOf<TagExpensesView>()

        for (tagExpense in tagExpenses) {
            val taggedTransactionId = tagExpense.taggedTransactionId
            if (taggedTransactionId != null) {
                val transactionTime = tagExpense.transactionTime
                if (transactionTime != null) {
                    calendar.time = getDate(transactionTime)
                    // The month and year are compared, only against the previous kept
                    // row. For example, months 2, 2, 1, 2 give three headers, so the input should
                    // be grouped by month.
                    val date = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
                    // Consecutive months give consecutive keys. For example, year 2000 with month
                    // index 11 gives 24011, and month index 0 of the next year gives 24012, so a
                    // change of year also starts a new header.
                    if (oldDate != date) {
                        // The header row carries only the `transactionTime` of the month's first
                        // kept expense; `TagExpensesSubHeaderViewHolder` shows it as a month name.
                        val header = addHeader(transactionTime)
                        months.add(header)
                        oldDate = date
                    }
                    months.add(tagExpense)
                }
            }
        }
        return months
    }

    private fun addHeader(transactionTime: String): TagExpensesView {
        return TagExpensesView(transactionTime = transactionTime)
    }

    private fun addEmptyMonthRow(): TagExpensesView {
         return TagExpensesView(transactionTime = null)
    }

    private fun getDate(dateString: String): Date {
        // `SimpleDateFormat.parse` throws `ParseException` when the text does not match
        // `Item.dfServerLong`, which aborts header building.
        return df.parse(dateString)
    }

    private fun hidepinner() {
        this.tagExpensesView?.hideSpinner()
    }


    private fun isTransactionInCurrentMonth(tagExpense: TagExpensesView?): Boolean {
        return if (tagExpense != null) {
            if (tagExpense.transactionTime != null) {
                val calendar = GregorianCalendar()
                calendar.time = getDate(tagExpense.transactionTime!!)
                val month = calendar.get(Calendar.MONTH)
                calendar.time = Date()
                calendar.get(Calendar.MONTH) == month
            } else true
        } else false
    }

    private fun showSpinner() {
        this.tagExpensesView?.showSpinner()
    }

    override fun onEditBudgetClicked() {
        var budgetText = ""

        // The text stays empty when the amount is null, zero or equal to
        // `BigDecimal.valueOf(Double.MIN_VALUE)`. Otherwise it gets two decimals in the default
        // locale, for example 12.5 becomes "12.50".
        if (budgetAmount != null && budgetAmount != BigDecimal.valueOf(Double.MIN_VALUE) && budgetAmount != BigDecimal.ZERO) {
                budgetText = String.format("%.2f", budgetAmount)
            }
        tagExpensesView?.showBudgetDialog(budgetText, budgetCurrency)
        }

    override fun onBudgetsLoaded(budgets: List<BudgetView>, totalBudget: BudgetView) {
        // The first budget whose `tagId` matches this tag supplies the limit and currency, and the
        // header is refreshed. If none matches, nothing changes.
        if (!isTagTransactionInProcess) {
            for (budget in budgets) {
                if (budget.tagId == this.parentTag.tagId) {
                    this.budgetAmount = budget.limit
                    this.budgetCurrency = budget.currency
                    getHeaderText()
                    break
                }
            }

        } else {
            // The flag is not cleared here, so every budget reply during a tag transaction reloads
            // the expenses.
            loadData()
        }
    }

    override fun editBudget(tagId: Long, amount: String, customService: CustomService) {
        // On success, `onEditBudgetSuccess` fetches the budgets again, and they arrive in
        // `onBudgetsLoaded`, which updates the header.
        budgetsRepository.editBudget(customService = customService, tagId = tagId, amount= amount, budgetsCallback = this)
    }

    override fun onEditBudgetSuccess() {

        budgetsRepository.getBudgets(this, customService)

    }

    override fun setBudgetAmount(newAmount: BigDecimal) {
        this.budgetAmount = newAmount
    }

    override fun getHeaderText() {
        // The amount and currency may still be null here if no budget has been passed in or
        // loaded.
        tagExpensesView?.updateHeaderText(budgetAmount, budgetCurrency)
    }



    override fun onCreateTagFailed() {
    // Leave it empty
    }

    override fun onCreateTagFailedTooManyTags() {
        TODO("not implemented")
    }


}
