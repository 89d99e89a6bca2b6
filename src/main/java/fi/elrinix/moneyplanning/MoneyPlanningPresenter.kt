/*
 * Presents the budget screen: it loads budgets from BudgetRepository, then tags from
 * TagsRepository, and merges them into one row per tag. The rows are sorted by usage and scaled
 * against the largest usage, then passed to the attached view together with the total-budget
 * figures. Every view call is guarded because the view exists only between attach and detach. The
 * presenter also registers as a payments listener on the stored service, and a confirmed payment
 * triggers a reload. The day and month used for the progress marker are fixed when the presenter
 * is constructed.
 */
package fi.elrinix.moneyplanning

import android.net.Uri

import fi.elrinix.data.Account
import fi.elrinix.data.Payment
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.data.PaymentsSummary
import fi.elrinix.data.impl.Item
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.moneyplanning.service.BudgetBaseDataSource
import fi.elrinix.moneyplanning.service.BudgetRepository
import fi.elrinix.moneyplanning.service.TagsBaseDataSource
import fi.elrinix.moneyplanning.service.TagsRepository
import fi.elrinix.moneyplanning.view.TotalBudgetCallbackIf
import fi.elrinix.service.CustomService
import fi.elrinix.service.payments.PaymentsServiceListener
import fi.elrinix.util.Log
import fi.elrinix.util.Util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class MoneyPlanningPresenter:
    BudgetsListContract.MoneyPlanningPresenter, PaymentsServiceListener,
    BudgetsListContract.MoneyPlanningCallback {

    private val TAG: String = MoneyPlanningPresenter::class.java.simpleName

    private var customService: CustomService? = null
    /**
     * Prevents adding this presenter twice as a payments listener. loadData sets it and detach
     * clears it.
     */
    private var listenerAdded = false
    private var budgetListView: BudgetsListContract.MoneyPlanningView? = null
    var selectedDate: Date? = null
    /**
     * Parses the date string passed to selectedMonth, for example "01/03/2024". Input in any other
     * form makes parse throw.
     */
    val dfSelectedMonthInput: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    /**
     * The 30 is only a starting value; the init block below replaces it with the real length of
     * the current month.
     */
    var maxDaysInCurrentMonth = 30
    var currentDayInMonth: Int
    private var monthProgress = 0.5f

    /**
     * Runs when the presenter is constructed, before any view can be attached, so setMonthProgress
     * only stores the fraction here. loadData sends it to the view later.
     */
    init {
        val date = Date()
        val calendar = GregorianCalendar()
        calendar.time = date
        currentDayInMonth = calendar.get(Calendar.DAY_OF_MONTH)
        maxDaysInCurrentMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        setMonthProgress(currentDayInMonth, maxDaysInCurrentMonth)
    }

    /**
     * Prefers the currency on the repository's total budget. If that is null or blank and a
     * service is stored, it uses the account service's selected currency. Otherwise the repository
     * value is returned with !!.
     */
    private val currency: String
        get() {
            if (budgetsRepository.totalBudget.currency.isNullOrBlank()) {
                if (customService != null) {
                    return customService!!.accountService.selectedCurrency
                }
            }

            return budgetsRepository.totalBudget.currency!!
        }

    private val selectedPeriod: String
        get() = Item.dfServerShortWithoutTimeZone.format(if (selectedDate == null) Date() else selectedDate)

    /**
     * Defaults to the presenter itself, since the presenter also implements MoneyPlanningCallback.
     */
    var moneyPlanningCallbackIf: BudgetsListContract.MoneyPlanningCallback = this

    /**
     * Trusts the total budget's own usage when it is positive and not exactly
     * BigDecimal.valueOf(Double.MIN_VALUE), or when there are no budgets. Otherwise it sums only
     * the positive per-budget usages. Example: total usage 0 with budget usages 10, -5 and 20
     * gives 30.
     */
    private fun getUsage(totalBudget: BudgetView, budgets: List<BudgetView>): BigDecimal {
        var totalUsage = BigDecimal.ZERO

        if (totalBudget.usage
                .compareTo(BigDecimal.ZERO) > 0 && totalBudget.usage != BigDecimal.valueOf(java.lang.Double.MIN_VALUE) || budgets.size <= 0)
            return totalBudget.usage

        for (budget in budgets.asSequence()
            .filter { it -> it.usage.compareTo(BigDecimal.ZERO) > 0 }) {
            val budgetUsage = budget.usage
            totalUsage = budgetUsage.add(totalUsage)
        }

        return totalUsage
    }

    /**
     * Requires a non-empty list sorted by usage in descending order, so element 0 holds the
     * maximum. Example: max 200 and usage 75 gives 0.375, rounded up to 0.38, then 38. If the
     * maximum is zero or negative, no percentage is written.
     */
    private fun getUsagePercentage(tagBudgets: List<BudgetView>) {
        val maxUsage = tagBudgets[0].usage

        if (maxUsage.compareTo(BigDecimal.ZERO) > 0) {
            // calculate usage percentage by dividing it by the highest usage
            for (budget in tagBudgets) {
                budget.percentage =
                    budget.usage.divide(maxUsage, 2, RoundingMode.CEILING).multiply(
                        BigDecimal.valueOf(100)
                    ).toInt()
            }
        }
    }

    /**
     * onBudgetsLoaded ignores its own arguments for the totals and reads the repository instead.
     * It then asks for tags, passing the loaded budgets so each tag row can be matched. Edits and
     * total-budget changes report back here too, and a successful edit reloads everything.
     */
    var callback: BudgetBaseDataSource.GetBudgetsCallback = object : BudgetBaseDataSource.GetBudgetsCallback {
        override fun onBudgetsLoaded(budgets: List<BudgetView>, totalBudget: BudgetView) {
            updateTotalBudgetData()
            tagsRepository.getTags(getTagsCallback(budgets))
        }

        override fun onEditBudgetSuccess() {
            loadData(customService)
        }

        override fun onCreateTagFailed() {

        }
    }

    /**
     * Builds a fresh tags callback that closes over the given budgets list. createTag passes an
     * empty list, so any tags delivered through that callback become rows with new, empty
     * BudgetViews.
     */
    fun getTagsCallback(budgets : List<BudgetView>) = object : TagsBaseDataSource.GetTagsCallback {
        override fun onTagsLoaded(tags: List<PocoTag>) {
            Log.e("MoneyPlanningPresenter", "onTagsLoaded")
            val tagBudgets = ArrayList<BudgetView>()
            // Each tag yields one row, using the first budget with the same tagId or an empty
            // BudgetView. Budgets whose tag is not in the list are dropped. Matched budgets are
            // the same instances held in the list, so setting tag here and percentage later
            // changes them in place.
            for (t in tags) {
                var budget = BudgetView()
                for (b1 in budgets) {
                    if (b1.tagId == t.tagId) {
                        budget = b1
                        break
                    }

                }
                budget.tag = t
                tagBudgets.add(budget)
            }

            // Sorting must come before getUsagePercentage, which treats the first element as the
            // maximum.
            if (tagBudgets.size > 1) tagBudgets.sortByDescending { it.usage }

            if (tagBudgets.size > 0) getUsagePercentage(tagBudgets)
            if (budgetListView != null) {

                budgetListView!!.setBudgetsList(tagBudgets)
            }

            updateTotalBudgetData()
        }

        override fun onAddTaggingRuleSuccess() {

        }

        override fun onTagExpensesLoaded(tagExpenses: List<TagExpenseRemote>) {

        }

        override fun onTagTransactionSuccess(newTagId: Long) {

        }

        // Of the tag callback events, only this limit error and onTagsLoaded reach the view.
        override fun onCreateTagFailedTooManyTags() {
            if (budgetListView != null) {
                budgetListView!!.showCustomTagLimitExceededDialog()
            }
        }

    }

    /**
     * Handed to the view by updateTotalBudgetData. It lets the view open the amount dialog, report
     * clicks and change the total budget type.
     */
    private val totalBudgetCallback = object : TotalBudgetCallbackIf {

        override fun onShowTotalBudgetAmountDialog() {
            if (budgetListView != null) budgetListView!!.showTotalBudgetAmountDialog(
                budgetsRepository.totalBudget.limit
                    .toString()
            )
        }

        override fun onTotalBudgetClicked() {
            if (budgetListView != null) budgetListView!!.onTotalBudgetClicked()
        }

        override fun onTotalBudgetTypeChanged(selection: Int, amount: String?) {
            // The selection is used as an index into BudgetRepository.budgetTypes. The change is
            // sent with the stored service, and its result comes back through callback.
            val totalBudgetType = BudgetRepository.budgetTypes[selection]
            BudgetRepository.setTotalBudget(customService, amount, totalBudgetType, callback)
        }

    }

    private fun isSelectedDateInCurrentMonth(): Boolean {
        if (selectedDate != null) {
            val selectedCalendar = GregorianCalendar()
            selectedCalendar.time = selectedDate
            val todayCalendar = GregorianCalendar()
            todayCalendar.time = Date()
            return selectedCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                selectedCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
        }

        return true
    }

    /**
     * Example: day 15 of a 30-day month gives 0.5. The only call is in init, so the value does not
     * advance while the presenter lives.
     */
    private fun setMonthProgress(dayInMonth: Int, maxDaysInMonth: Int) {
        monthProgress = dayInMonth.toFloat() / maxDaysInMonth.toFloat()
        if (budgetListView != null) budgetListView!!.setDayIndicatorRelativeXPos(monthProgress)
    }

    /**
     * Pushes the untagged amount, the spent total with its currency symbol, the limit and the type
     * index. If the repository's totalBudgetType is not in budgetTypes, indexOf gives -1.
     */
    private fun updateTotalBudgetData() {
        if (budgetListView !== null) {
            budgetListView!!.setUntaggedAmount(budgetsRepository.unTaggedAmount)
        }

        if (budgetListView !== null) {
            budgetListView!!.setTotalBudgetSpent(
                getUsage(budgetsRepository.totalBudget, budgetsRepository.budgets),
                Util.getCurrencySymbol(currency)
            )
        }

        if (budgetListView !== null) {
            budgetListView!!.setTotalBudgetTotal(budgetsRepository.totalBudget.limit)
        }

        if (budgetListView !== null) {
            val totalBudgetIndex =
                budgetsRepository.budgetTypes.indexOf(budgetsRepository.totalBudgetType)
            budgetListView!!.setTotalBudgetType(
                totalBudgetIndex,
                totalBudgetCallback
            )
        }
    }

    fun getBudgetListView(): BudgetsListContract.MoneyPlanningView? {
        return budgetListView
    }

    fun getBudgetsRepository(): BudgetRepository {
        return budgetsRepository
    }

    fun getTagsRepository(): TagsRepository {
        return tagsRepository
    }

    private val budgetsRepository: BudgetRepository
    private val tagsRepository: TagsRepository
    /**
     * This init runs after the earlier property initializers, but those fields read the
     * repositories only inside methods and callbacks. BudgetRepository and TagsRepository are
     * referenced as singleton objects, so their state is shared by every presenter.
     */
    init {
        budgetsRepository = BudgetRepository
        tagsRepository = TagsRepository
    }

    override fun itemClicked(budget: BudgetView) {
        TODO("not implemented")
    }

    /**
     * Only the names "rename" and "budget" open a dialog. Other names, or calls while no view is
     * attached, do nothing.
     */
    override fun rowButtonClicked(budget: BudgetView, buttonName: String) {
        if (buttonName == "rename" && budgetListView != null) {
            budgetListView!!.showRenameDialog(budget)
        } else if (buttonName == "budget" && budgetListView != null) {
            budgetListView!!.showBudgetDialog(budget)
        }
    }

    override fun createTag(tagName: String, customService: CustomService) {
        // Names that are empty or only whitespace are ignored, and no repository call is made.
        if (!tagName.isBlank()) {
            tagsRepository.addNewTag(
                customService, tagName,
                getTagsCallback(ArrayList())
            )
        }
    }

    override fun renameTag(newName: String, budget: BudgetView, customService: CustomService) {
        val tag = budget.tag
        // The new name is written into the BudgetView's own tag object before it is sent to the
        // repository.
        tag?.name = newName
        tagsRepository.renameCustomTag(customService, tag!!)
    }

    override fun editBudget(newBudget: String, budget: BudgetView, customService: CustomService) {
        // Requires the budget to have a tag. On success, callback.onEditBudgetSuccess reloads all
        // data.
        budgetsRepository.editBudget(customService, budget.tag!!.tagId, newBudget, callback)
    }

    override fun setTotalBudgetAmount(amount: String?) {
        // Always sets the total budget as type "CUSTOM" and uses the stored service rather than
        // one passed in.
        BudgetRepository.setTotalBudget(customService, amount, "CUSTOM", callback)
    }

    /**
     * This overload does nothing; loading happens only in the overload that takes a service.
     */
    override fun loadData() {

    }

    override fun loadData(customService: CustomService?) {

        // Only the first non-null service is kept, and the presenter registers as its payments
        // listener whenever it is not registered. Later calls still pass their own argument to
        // getBudgets.
        if (this.customService == null) {
            this.customService = customService
        }
        val paymentsService = this.customService?.paymentsService
        if (!listenerAdded && paymentsService != null) {
            paymentsService.addListener(this)
            listenerAdded = true
        }

        // The view updates below run after getBudgets returns. They send the month progress fixed
        // at construction, and whether the selected month is the current one.
        budgetsRepository.getBudgets(callback, customService, selectedPeriod)

        if (budgetListView != null) {
            budgetListView!!.setDayIndicatorRelativeXPos(monthProgress)
        }

        if (budgetListView != null) {
            budgetListView!!.showCurrentMonthSpecificThings(isSelectedDateInCurrentMonth())
        }
    }

    override fun selectedMonth(dateString: String) {
        // Only stores the date; the chosen month takes effect on the next loadData or updateData.
        selectedDate = dfSelectedMonthInput.parse(dateString)
    }

    override fun attach(t: BudgetsListContract.MoneyPlanningView) {
        this.budgetListView = t
    }

    /**
     * The stored service is kept, and a later loadData registers the listener again.
     */
    override fun detach() {
        budgetListView = null
        // Removing the listener and clearing the flag together lets the next loadData register it
        // again.
        customService?.paymentsService?.removeListener(this)
        listenerAdded = false
    }

    override fun updateData() {
        // Reloads with the stored service, which stays null until a non-null service has reached
        // loadData.
        loadData(customService)
    }

    override fun onLogoutSuccess(reason: Int) {
    }

    override fun onNetworkConnectionFailedCredentialsError() {
        // Network errors are forwarded only while a view is attached.
        budgetListView?.onNetworkFailedCredentialsError()
    }

    override fun onNetworkConnectionFailed() {
        budgetListView?.onNetworkFailed()
    }

    override fun onRequestPaymentsSuccess(
        payments: ArrayList<Payment>?,
        account: Account?,
        fromRow: String?,
        isIncoming: Boolean,
        group: String?
    ) {
    }

    override fun onRequestPaymentsFailed(
        reason: Int,
        account: Account?,
        group: String?,
        isIncoming: Boolean
    ) {
    }

    override fun onConfirmPaymentSuccess(payment: Payment?) {
        // A confirmed payment reloads budgets and tags. The other payment events below leave the
        // screen unchanged.
        loadData(customService)
    }

    override fun onConfirmPaymentFailed(
        reason: Int,
        errorMessages: HashMap<String, String>?,
        paymentId: String?
    ) {
    }

    override fun onValidatePaymentSuccess(payment: Payment?, account: Account?) {
    }

    override fun onValidatePaymentFailed(
        errorMessages: HashMap<String, String>,
        account: Account
    ) {
    }

    override fun onPaymentsListUpdated(payments: ArrayList<Payment>?, account: Account?) {
    }

    override fun cancelPaymentSuccess(account: Account?, payment: Payment?) {
    }

    override fun cancelPaymentFailed(
        reason: Int,
        account: Account?,
        payment: Payment?
    ) {
    }

    override fun requestPaymentDetailsByPaymentIdFailed(errorMessages: HashMap<String, String>, paymentId: String, account: Account) {
    }

    override fun requestPaymentDetailsByPaymentIdSuccess(payment: Payment?, account: Account?) {
    }

    override fun createPaymentTemplateSuccess(
        account: Account?,
        paymentTemplate: Payment?
    ) {
    }

    override fun createPaymentTemplateFailed(
        errorMessages: HashMap<String, String>?,
        account: Account?,
        paymentTemplate: Payment?
    ) {
    }

    override fun requestPaymentTemplatesSuccess(
        account: Account?,
        paymentTemplates: ArrayList<PaymentTemplate>?
    ) {
    }

    override fun requestPaymentTemplatesFailed(account: Account) {
    }

    override fun deletePaymentTemplateSuccess(
        account: Account?,
        paymentTemplate: PaymentTemplate?
    ) {
    }

    override fun deletePaymentTemplateFailed(
        account: Account,
        paymentTemplate: PaymentTemplate
    ) {
    }

    override fun sendPostSEPAPaymentNotificationSuccess(
        account: Account?,
        recipient: Payment?
    ) {
    }

    override fun sendPostSEPAPaymentNotificationFailed(
        reason: Int,
        account: Account?,
        recipient: Payment?
    ) {
    }

    override fun requestPaymentsSummarySuccess(
        paymentsSummary: PaymentsSummary?,
        account: Account?
    ) {
    }

    override fun requestPaymentsSummaryFailed(reason: Int, account: Account?) {
    }

    override fun onPaymentAttachmentUploadSuccess(
        accountId: String?,
        paymentId: String?,
        documentUri: Uri?
    ) {
    }

    override fun onPaymentAttachmentUploadFailed(
        accountId: String?,
        paymentId: String?,
        documentUri: Uri?
    ) {
    }
}
