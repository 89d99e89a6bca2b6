package fi.elrinix.moneyplanning

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.calendarstrip.SwipeableCalendarStrip
import fi.elrinix.calendarstrip.SwipeableCalendarStripListener
import fi.elrinix.main.MainRepository
import fi.elrinix.moneyplanning.dialog.CustomAlertDialogFragment
import fi.elrinix.moneyplanning.dialog.CustomEditTextAlertDialogFragment
import fi.elrinix.moneyplanning.dialog.MonetaryAlertDialogFragment
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.tagexpenses.TagExpensesActivity
import fi.elrinix.moneyplanning.view.TotalBudgetCallbackIf
import fi.elrinix.moneyplanning.view.TotalBudgetPresenter
import fi.elrinix.moneyplanning.view.TotalBudgetView
import fi.elrinix.swipeable.ItemTouchHelperCallback
import fi.elrinix.swipeable.SwipableRowActionsIF
import fi.elrinix.swipeable.SwipeableListUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.StatementUtil
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.HeaderWithValueComponent

import java.math.BigDecimal

import org.joda.time.DateTime

/**
 * Acts as the presenter's view contract, as the row-click listener for the adapter, and as the
 * handler for buttons revealed by swiping a row.
 */
class MoneyPlanningFragment : BaseFragment(), BudgetsListContract.MoneyPlanningView,
    ItemClickListener<BudgetView>, SwipableRowActionsIF<BudgetView> {

    companion object {

        /**
         * The presenter is set straight on the instance, not through fragment arguments, so a
         * fragment the system recreates has a null presenter; onCreateView restarts the app in
         * that case.
         */
        fun newInstance(presenter: BudgetsListContract.MoneyPlanningPresenter): MoneyPlanningFragment {
            val fragment = MoneyPlanningFragment()
            fragment.presenter = presenter
            return fragment
        }
    }

    private lateinit var viewRoot: View

    var presenter: BudgetsListContract.MoneyPlanningPresenter? = null

    private lateinit var rvBudgetsList: RecyclerView
    private lateinit var budgetsListAdapter: BudgetsListAdapter

    /**
     * Each call builds a new adapter. This fragment receives taps on budget rows, and the second
     * listener opens the create-tag dialog whatever item it is given.
     */
    private fun getAdapter(): BudgetsListAdapter {
        return BudgetsListAdapter(context!!, this, object : ItemClickListener<Any> {
            override fun onItemClicked(item: Any) {
                showCreateNewTagDialog()
            }
        })
    }

    var calendarStrip: SwipeableCalendarStrip? = null
    /**
     * Used as the strip's item count when no account creation date is available. Otherwise
     * onCreateView replaces it with a value computed from that date.
     */
    var calendarStripItemsCount: Int = 10


    /**
     * Flipped on every total-budget click. The adapter is always given the value from before the
     * flip.
     */
    var isSpentMode = true


    /**
     * Budget type codes compared against budgetType and passed to the header spinner; the
     * total-budget dialog's dismiss handler leaves the spinner alone for the custom type.
     */
    val BUDGET_TYPE_CUSTOM = 1
    val BUDGET_TYPE_INACTIVE = 2

    val TAG: String = MoneyPlanningFragment::class.java.simpleName
    private lateinit var budgetView: TotalBudgetView
    var budgetType: Int = 0
    /**
     * Stays null until the first setTotalBudgetType call and is never reset, so only that first
     * call installs a callback on the header.
     */
    var budgetCallback: TotalBudgetCallbackIf? = null
    lateinit var itemTouchHelper: ItemTouchHelperExtension
    var isOnBoardingShown = false
    var isPlanningVisible = false



    /**
     * Maps a tag's name to an analytics event. A null tag or an unlisted name gives null, and
     * onItemClicked passes that null on to trackEvent unchanged. Example: "DiningOut" gives
     * Event.DinningOut, while "Dining out" gives null.
     */
    private fun getItemClickFirebaseEventByTag(tag: PocoTag?): FirebaseTracker.Event? {
        if (tag != null) {
            when (tag.name) {
                "Transfers" -> return FirebaseTracker.Event.Transfers
                "Transport" -> return FirebaseTracker.Event.Transport
                "Shopping" -> return FirebaseTracker.Event.Shopping
                "Groceries" -> return FirebaseTracker.Event.Groceries
                "Cash" -> return FirebaseTracker.Event.Cash
                "Bills" -> return FirebaseTracker.Event.Bills
                "Other" -> return FirebaseTracker.Event.Other
                "Entertainment" -> return FirebaseTracker.Event.Entertainment
                "DiningOut" -> return FirebaseTracker.Event.DinningOut
                else -> return null
            }
        }

        return null
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.Expenses
    }

    override fun getTitle(): String {
        return getString(R.string.title_planning)
    }

    /**
     * Casts the fragment's root view, so it only works once onCreateView has returned a ViewGroup.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup {
        return view as ViewGroup
    }

    /**
     * Needs viewRoot to be set first. The same callback object is given to both the touch helper
     * and makeListSwipeable, and this is where itemTouchHelper is initialised, which onResume
     * checks before using it.
     */
    fun initList() {
        rvBudgetsList = viewRoot.findViewById(R.id.recycler_budgets)
        rvBudgetsList.layoutManager = LinearLayoutManager(activity)

        budgetsListAdapter = getAdapter()
        rvBudgetsList.adapter = budgetsListAdapter

        val itemTouchHelperCallback = ItemTouchHelperCallback(budgetsListAdapter)
        itemTouchHelper = ItemTouchHelperExtension(itemTouchHelperCallback)

        SwipeableListUtil.makeListSwipeable(
            rvBudgetsList, itemTouchHelperCallback, itemTouchHelper, this
        )
    }

    /**
     * Order matters here: viewRoot is stored first because every init helper looks up views
     * through it. The presenter is attached before any loadData call so that its callbacks reach
     * this view. When the presenter is null the app is restarted, and the later presenter?. calls
     * do nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_budgets_list, container, false)
        viewRoot = view

        initBackBtn()
        initPresenter()
        initList()
        initTotalBudgetHeader()
        if (presenter==null){
            Util.restartApp(activity)
        }

        presenter?.loadData()
        presenter?.loadData(customService = customService)


        // The safe-call chain makes the comparison false whenever the service, profile or date is
        // null or the date is empty, so the default count stays. Otherwise the date is parsed with
        // DateTime.parse and StatementUtil turns it into a month difference that becomes the strip
        // size.
        if (customService?.accountService?.profile?.accountCreatedDate?.isEmpty()==false) {
            calendarStripItemsCount =
                StatementUtil.getDifferenceBetweenDatesInMonths(
                    DateTime.parse(
                        customService?.accountService?.profile?.accountCreatedDate
                    ))
        }

        // Builds the month strip inside scv_month_selection with the computed item count, a Rubik
        // Medium font and the device's current locale.
        calendarStrip = SwipeableCalendarStrip.Builder(
            viewRoot,
            R.id.scv_month_selection
        )
            .itemCount(calendarStripItemsCount)
            .itemTextColor(R.color.contentText)
            .typeface(
                UIUtil.getFont(
                    context,
                    "fonts/Rubik-Medium.ttf",
                    true
                )
            )
            .displayMode(SwipeableCalendarStrip.DisplayMode.MONTHS)
            .locale(
                Util.getCurrentLocale(
                    context
                )
            )
            .build()

        // A month selection first tells the presenter which month was picked, then reloads, so the
        // reload works on the new month.
        calendarStrip?.setItemSelectionListener(object : SwipeableCalendarStripListener {
            override fun onCalendarStripItemSelected(value: String, type: String) {


                presenter?.selectedMonth(value)

                presenter?.loadData(customService = customService)
            }
        })
        // The header's add button opens the same create-tag dialog as the list's add item.
        viewRoot.findViewById<TypefaceTextView>(R.id.btn_add_new_tag).setOnClickListener {
            showCreateNewTagDialog()
        }

        return viewRoot;
    }


    /**
     * Both network failure callbacks from the presenter are forwarded to the matching BaseFragment
     * handlers.
     */
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    private fun initPresenter() {
        presenter?.attach(this)
    }

    /**
     * Turns a swiped row's button tag into the action name the presenter expects. The rename label
     * gives "rename" and any other tag gives "budget".
     */
    private fun getTagName(buttonTag: String): String {
        return if (buttonTag == getString(R.string.tag__button_rename)) {
            "rename"
        } else {
            "budget"
        }
    }

    /**
     * The header gets a new TotalBudgetPresenter each time the view is created.
     */
    private fun initTotalBudgetHeader() {
        budgetView = viewRoot.findViewById(R.id.total_budget)
        budgetView.presenter = TotalBudgetPresenter()
    }

    /**
     * The isInitialized check avoids an UninitializedPropertyAccessException if initList has not
     * run. Rows left swiped open are closed, and data is reloaded every time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        if (::itemTouchHelper.isInitialized) {
            itemTouchHelper.closeOpened()
        }

        presenter?.loadData(customService = customService)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onTotalBudgetClicked() {
        switchSpentAndBudgetMode()
    }

    private fun setHeaderTotalSpentAndIsCreditBlockedValues(
        spentAmount: BigDecimal, currencySymbol: String
    ) {
        // SIGN_TO_USE_NONE is used for zero or negative spending and SIGN_TO_USE_MINUS for positive
        // spending, as passed to getLocalizedMoney.
        var sign = Util.SIGN_TO_USE_NONE
        if (spentAmount.compareTo(BigDecimal.ZERO) > 0) {
            sign = Util.SIGN_TO_USE_MINUS
        }
        viewRoot.findViewById<HeaderWithValueComponent>(R.id.component_main_total_spent)
            .setValueText(Util.getLocalizedMoney(spentAmount.toString(), currencySymbol, sign, activity))

        // The blocked state comes from MainRepository on each call and is applied to the same
        // header component that shows the spent total.
        val isBlocked = MainRepository.isAccountBlocked()
        viewRoot.findViewById<HeaderWithValueComponent>(R.id.component_main_total_spent)
            .setIsBlocked(isBlocked)
    }

    /**
     * Hands the adapter the current flag and then inverts it. Example: with isSpentMode true the
     * adapter gets true and the field becomes false, and the next click gives the adapter false.
     * The adapter refresh is posted to the UI thread.
     */
    private fun switchSpentAndBudgetMode() {
        budgetsListAdapter.isSpentMode = isSpentMode
        activity?.runOnUiThread(Runnable {
            getBudgetsListAdapter().updateBudgetsList()
        })
        isSpentMode = !isSpentMode
    }


    fun changeTransitionViewAlpha(alpha: Float) {
    }

    fun getBudgetsListAdapter(): BudgetsListAdapter {
        return budgetsListAdapter
    }

    override fun setIsSpentMode(isSpentMode: Boolean) {
        this.isSpentMode = isSpentMode
    }

    /**
     * The list is given to the adapter right away on the calling thread, even with no activity.
     * The header's spending breakdown and the adapter refresh run only on the UI thread while an
     * activity is attached.
     */
    override fun setBudgetsList(budgets: List<BudgetView>) {
        budgetsListAdapter.budgetsList = budgets
        if (activity != null) {
            activity?.runOnUiThread(Runnable {
                getBudgetView().setBudgetsSpending(budgets.toMutableList())
                getBudgetsListAdapter().updateBudgetsList()
            })
        }
    }

    fun getBudgetView(): TotalBudgetView {
        return budgetView
    }

    /**
     * The currency symbol is stored in the adapter and the header before the amounts, so the
     * formatted values use it.
     */
    override fun setTotalBudgetSpent(spentAmount: BigDecimal, currencySymbol: String) {
        if (activity != null) {
            activity?.runOnUiThread(Runnable {
                budgetsListAdapter.currencySymbol = currencySymbol
                getBudgetView().setCurrency(currencySymbol)
                getBudgetView().setSpent(spentAmount)
                setHeaderTotalSpentAndIsCreditBlockedValues(spentAmount, currencySymbol)
            })
        }
    }

    /**
     * Copies the header's mode into isSpentMode and then runs the click handler, which passes that
     * mode to the adapter and inverts the field. Example: header true leaves the adapter true and
     * the field false, ready for the next click.
     */
    override fun setTotalBudgetTotal(totalAmount: BigDecimal) {
        if (activity != null) {
            activity?.runOnUiThread(Runnable {
                setIsSpentMode(getBudgetView().isSpentMode)
                onTotalBudgetClicked()
                getBudgetView().setTotal(totalAmount)
            })
        }
    }

    /**
     * budgetType and the header's type are set immediately on the calling thread. The spinner type
     * and callback are applied on the UI thread only while budgetCallback is still null.
     */
    override fun setTotalBudgetType(budgetType: Int, callbackIf: TotalBudgetCallbackIf) {
        this.budgetType = budgetType
        budgetView.setBudgetType(budgetType)
        if (activity != null) {
            activity?.runOnUiThread(Runnable {
                if (budgetCallback == null) {
                    getBudgetView().setTotalBudgetType(budgetType)
                    budgetCallback = callbackIf
                    getBudgetView().callback = callbackIf
                }
            })
        }
    }

    override fun setUntaggedAmount(untaggedAmount: BigDecimal) {
        if (activity != null) {
            activity?.runOnUiThread(Runnable { getBudgetView().setUntaggedAmount(untaggedAmount) })
        }
    }

    /**
     * The month progress position is shared by the adapter and the header. It is applied without
     * posting to the UI thread.
     */
    override fun setDayIndicatorRelativeXPos(xPosRelative: Float) {
        budgetsListAdapter.monthProgress = xPosRelative
        budgetView.setDayIndicatorRelativeXPosition(xPosRelative)
    }

    /**
     * The adapter's isCurrentMonth value is also sent to TagExpensesActivity when a row is opened.
     */
    override fun showCurrentMonthSpecificThings(isCurrentMonth: Boolean) {
        budgetsListAdapter.isCurrentMonth = isCurrentMonth
        if (activity != null) {
            activity?.runOnUiThread(Runnable {
                getBudgetView().showCurrentMonthSpecificThings(isCurrentMonth)
            })
        }
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.purple_master
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun showTotalBudgetAmountDialog(currentAmount: String?) {
        val title = getString(R.string.title_edit_total_budget)
        val positiveBtn = getString(R.string.btn_save)
        val negativeBtn = getString(R.string.btn_cancel)
        // The dialog is opened with the current amount and an editable field.
        val monetaryAlertFragment =
                MonetaryAlertDialogFragment.newInstance(title, positiveBtn, negativeBtn, "0.00", currentAmount, false)
        monetaryAlertFragment.monetaryAlertDialogClickIf = (
                object : MonetaryAlertDialogFragment.MonetaryAlertDialogFragmentListenerIf {

            override fun onPositiveButtonClicked(userInput: String) {
                // Empty input counts as a cancel and restores the spinner through onDismiss. Input
                // equal to zero only switches the spinner to inactive and does not reach the
                // presenter. Example: "0.00" gives 0.0, so the spinner becomes inactive, while
                // "250" goes to setTotalBudgetAmount.
                when {
                    userInput.isEmpty() -> {
                        // user cancelled input
                        this.onDismiss()
                    }
                    userInput.toDouble() == 0.0 -> {
                        budgetView.setSpinnerBudgetType(BUDGET_TYPE_INACTIVE)
                    }
                    else -> {
                        presenter?.setTotalBudgetAmount(userInput)
                    }
                }

            }

            override fun onRemoveButtonClicked() {
            }

            // Puts the spinner back to the stored budgetType unless it is custom or negative.
            // Example: budgetType 2 restores 2, while budgetType 1 leaves the spinner unchanged.
            override fun onDismiss() {
                if (activity != null) {
                    activity?.runOnUiThread(Runnable {
                        if (budgetType != BUDGET_TYPE_CUSTOM && budgetType >= 0) {

                            getBudgetView().setSpinnerBudgetType(budgetType)
                        }
                    })
                }
            }
        })
        // Each dialog in this class is shown only when fragmentManager is available and does
        // nothing otherwise.
        fragmentManager?.let { monetaryAlertFragment.show(it, "totalBudgetDialog") }
    }

    /**
     * The field is pre-filled with the tag's current name. The new name goes to the presenter
     * together with the row's budget and customService.
     */
    override fun showRenameDialog(budget: BudgetView) {
        val renameDialog = CustomEditTextAlertDialogFragment.newInstance(getString(R.string.tag__button_rename),
                getString(R.string.btn_save), getString(R.string.btn_cancel), "", budget.tag?.tagNameOrTitle)
        renameDialog.dialogClickIf = (object : CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf {
            override fun onPositiveButtonClicked(userInput: String) {
                presenter?.renameTag(userInput, budget, customService)
            }
        })
        fragmentManager?.let { renameDialog.show(it, "renameTagDialog") }
    }

    override fun showBudgetDialog(budget: BudgetView) {
        var budgetLimit: String? = null


        // A limit is shown only if it is positive and not equal to
        // BigDecimal.valueOf(Double.MIN_VALUE). Example: a limit of 150 becomes "150.00", giving
        // the edit title and a read-only field. A limit of 0 stays null, giving the set title and
        // an editable field.
        if (budget.limit != BigDecimal.valueOf(Double.MIN_VALUE) && budget.limit > BigDecimal.ZERO) {
            val format = "%.2f"
            val args = arrayOf(budget.limit)
            budgetLimit = String.format(format, *args)
        }
        val title = if (budgetLimit.isNullOrBlank()) {
            R.string.title_set_budget_with_name
        } else {
            R.string.title_edit_budget_with_name
        }
        val positiveBtn = getString(R.string.btn_save)
        val negativeBtn = getString(R.string.btn_cancel)



        // The amount field is read-only exactly when an existing limit was formatted above.
        val isEditTextReadOnly = when {
            budgetLimit.isNullOrBlank() -> {
                false
            }
            else -> {
                true
            }
        }



        // The title resource embeds the tag's name, so budget.tag must not be null when this
        // dialog is opened.
        val monetaryAlertFragment =
                MonetaryAlertDialogFragment.newInstance(
                    getString(title,*arrayOf(budget.tag!!.tagNameOrTitle)),
                    positiveBtn,
                    negativeBtn,
                    "0.00",
                    budgetLimit,
                    isEditTextReadOnly
                )
        monetaryAlertFragment.monetaryAlertDialogClickIf = (object : MonetaryAlertDialogFragment.MonetaryAlertDialogFragmentListenerIf {
            override fun onDismiss() {

            }

            override fun onPositiveButtonClicked(userInput: String) {
                presenter?.editBudget(userInput, budget,customService)
            }

            // Removing a budget is sent as editBudget with an empty string.
            override fun onRemoveButtonClicked() {

                presenter?.editBudget("", budget,customService)
            }
        })

        fragmentManager?.let { monetaryAlertFragment?.show(it, "editBudgetDialog") }
    }

    /**
     * Logs the tag's analytics event, then opens TagExpensesActivity. The extras are the tag id
     * (null if there is no tag), the limit, the currency, and whether the adapter is showing the
     * current month.
     */
    override fun onItemClicked(item: BudgetView) {
        FirebaseTracker.trackEvent(activity, getItemClickFirebaseEventByTag(item.tag))

        val newDetailtIntent = Intent(activity, TagExpensesActivity::class.java)
        newDetailtIntent.putExtra(
            "SELECTED_TAG", item.tag?.tagId
        )
        newDetailtIntent.putExtra(
            "SELECTED_TAG_BUDGET_AMOUNT", item.limit
        )
        newDetailtIntent.putExtra(
            "SELECTED_TAG_BUDGET_CURRENCY",
            item.currency
        )

        newDetailtIntent.putExtra(
            "SELECTED_TAG_BUDGET_IS_CURRENT_MONTH",
        budgetsListAdapter.isCurrentMonth)

        startActivity(newDetailtIntent)
    }

    /**
     * Passes the row and its mapped action name, "rename" or "budget", to the presenter.
     */
    override fun onButtonClick(buttonTag: String, item: BudgetView) {
        presenter?.rowButtonClicked(item, getTagName(buttonTag))
    }

    /**
     * Opens with an empty field. A confirmed name is sent to createTag along with customService.
     */
    override fun showCreateNewTagDialog() {
        val newTagDialog = CustomEditTextAlertDialogFragment.newInstance(getString(R.string.credit_new_tag),
                getString(R.string.btn_save), getString(R.string.btn_cancel), "", null)
        newTagDialog.dialogClickIf = (object : CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf {
            override fun onPositiveButtonClicked(userInput: String) {
                presenter?.createTag(userInput, customService)
            }
        })
        fragmentManager?.let { newTagDialog.show(it, "addTagDialog") }
    }


    /**
     * An information dialog with a single OK button and a message, shown when the presenter
     * reports the custom tag limit.
     */
    override fun showCustomTagLimitExceededDialog() {
        val title = getString(R.string.title_limit_exceeded)
        val positiveBtn = getString(R.string.btn_ok)
        val message = getString(R.string.custom_tags_limit_description)

        val customAlertDialog =
                CustomAlertDialogFragment.newInstance(title, positiveBtn, message)
        fragmentManager?.let { customAlertDialog.show(it, "showTagsLimitDialog") }
    }

    /**
     * The toolbar's back image delegates to the activity's back handling.
     */
    private fun initBackBtn() {
        viewRoot.findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
