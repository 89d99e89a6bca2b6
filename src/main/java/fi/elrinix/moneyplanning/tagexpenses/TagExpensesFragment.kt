/*
 * Shows the expenses carrying one tag as a swipeable list under a budget header, and acts as the
 * view side of a presenter contract. newInstance must hand in the presenter, because onCreateView
 * attaches it, builds the list and header, then asks it to load data. The presenter answers
 * through setTagExpensesList, updateHeaderText and the spinner methods, which move their UI work
 * onto the UI thread. A row click opens a details screen built from the row's fields. Swipe
 * buttons and the edit budget button report back to the presenter, and a tag picked on the
 * tag-change screen returns through onActivityResult to the presenter.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension
import fi.elrinix.R
import fi.elrinix.activity.TransactionDetailsActivity
import fi.elrinix.base.BaseFragment
import fi.elrinix.data.impl.Item
import fi.elrinix.fragment.TransactionDetailsFragment
import fi.elrinix.moneyplanning.ChangeTagListActivity
import fi.elrinix.moneyplanning.ItemClickListener
import fi.elrinix.moneyplanning.TagHelper
import fi.elrinix.moneyplanning.dialog.MonetaryAlertDialogFragment
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.statement.TransactionEntity
import fi.elrinix.swipeable.ItemTouchHelperCallback
import fi.elrinix.swipeable.SwipableRowActionsIF
import fi.elrinix.swipeable.SwipeableListUtil
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import java.math.BigDecimal

class TagExpensesFragment : BaseFragment(), TagExpensesListContract.TagExpensesListView, ItemClickListener<TagExpensesView>, SwipableRowActionsIF<TagExpensesView> {

    /**
     * Matches the result of the tag-change screen started in showTagTransactionDialog with the
     * check in onActivityResult.
     */
    private val REQUEST_CODE_TAG_TRANSACTION = 103

    var originalColor = R.color.purple_master

    /**
     * Read only by initHeader, so a color set through setToolbarColor after onCreateView does not
     * recolor the header; one set while the presenter attaches does.
     */
    private var toolbarBackgroundColor = R.color.purple_master

    /**
     * Decides whether the edit budget button is shown in initHeader.
     */
    var isCurrentMonth = true

    private lateinit var viewRoot: View
    private lateinit var rvTagExpensesList: RecyclerView
    private lateinit var expensesListAdapter: TagExpensesListAdapter
    private lateinit var presenter: TagExpensesListContract.TagExpensesListPresenter
    private lateinit var itemTouchHelper: ItemTouchHelperExtension

    companion object {
        val TAG: String = TagExpensesFragment::class.java.simpleName
        /**
         * The presenter is lateinit and set only here, so a fragment made any other way fails on
         * first use of presenter in onCreateView.
         */
        fun newInstance(presenter: TagExpensesListContract.TagExpensesListPresenter, isCurrentMonth: Boolean): TagExpensesFragment =
                TagExpensesFragment().apply {
                    this.presenter = presenter
                    this.isCurrentMonth = isCurrentMonth
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        viewRoot = inflater.inflate(R.layout.fragment_tag_expenses_list, container, false)
        // Attaching comes first because getAdapter reads presenter.getTag() and loadData's
        // callbacks need an attached view.
        initPresenter()
        initList()
        initHeader()

        presenter.loadData(customService)

        return viewRoot
    }

    override fun onResume() {
        super.onResume()
        // The helper exists only after onCreateView has run; the guard skips closing when it has
        // not. closeOpened folds back any row left swiped open, for example after returning from
        // the details screen.
        if (this::itemTouchHelper.isInitialized) {
            itemTouchHelper.closeOpened()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getToolbarTextColor(): Int = R.color.white
    override fun getToolbarBackgroundColor(): Int = R.color.white
    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.BACK
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup = view as ViewGroup
    override fun getToolbarOverlayId(): Int = -1
    override fun getTitle(): String? = presenter.getTag().tagNameOrTitle
    override fun shouldShowOptionsMenu(): Boolean = true
    override fun shouldShowToolbarTitle(): Boolean = true
    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun onItemClicked(item: TagExpensesView) {
        openTransactionDetailView(item)
    }

    override fun showSpinner() {
        // runOnUiThread lets the presenter call from any thread; with no activity the call is
        // silently dropped, and view!! throws if the view is gone when the runnable runs.
        activity?.runOnUiThread { view!!.findViewById<ProgressBar>(R.id.progressbar_expenses).visibility = View.VISIBLE }
    }

    override fun hideSpinner() {
        activity?.runOnUiThread { view!!.findViewById<ProgressBar>(R.id.progressbar_expenses).visibility = View.GONE }
    }

    override fun setTagExpensesList(tagExpenses: List<TagExpensesView>) {
        // The list is stored on the caller's thread, while the redraw and the empty-state check
        // run on the UI thread.
        expensesListAdapter.tagExpensesList = tagExpenses

        activity?.runOnUiThread {
            expensesListAdapter.updateTagExpensesList()
            checkIfTagExpensesListIsEmpty()
        }
    }

    override fun updateHeaderText(info: BigDecimal?, currency: String?) {
        activity?.runOnUiThread {
            val tvHeaderTextToUpdate = viewRoot.findViewById<TextView>(R.id.tv_header_text)
            // Only a positive amount is shown. For example, info 1200 with currency "EUR" shows
            // the amount formatted without decimals followed by that currency's symbol. Null,
            // zero, negative, or a value equal to BigDecimal.valueOf(Double.MIN_VALUE) clears the
            // text.
            if (info != null && info != BigDecimal.valueOf(Double.MIN_VALUE) && info > BigDecimal.ZERO) {
                val formattedBudget = UIUtil.formatAmountHideDecimalPlaces(info.toString()) + Util.getCurrencySymbol(currency)
                tvHeaderTextToUpdate.text = formattedBudget
            } else {
                tvHeaderTextToUpdate.text = ""
            }
        }
    }

    override fun showTagTransactionSuccessSnackbar(tag: PocoTag) {
        this.view?.let { TagHelper.createTagTransactionSuccessSnackbar(view = it, tagName = tag.tagNameOrTitle).show() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The extra is read before the request check. With no data the value is null and nothing
        // is tagged; with data but no extra, Long.MIN_VALUE is passed on to the presenter.
        val resultTag = data?.getLongExtra("SELECTED_TAG", Long.MIN_VALUE)
        if (requestCode == REQUEST_CODE_TAG_TRANSACTION && resultCode == Activity.RESULT_OK) {
            updateTransactionTag(resultTag)
        }
    }

    override fun setToolbarColor(toolbarColor: Int) {
        originalColor = toolbarColor
        toolbarBackgroundColor = toolbarColor
    }

    private fun checkIfTagExpensesListIsEmpty() {
        // A null list leaves the empty-state text as it was; an empty list shows it and a
        // non-empty one hides it.
        if(expensesListAdapter.tagExpensesList != null){
            view!!.findViewById<TextView>(R.id.text_empty_tag_expenses_list).visibility =
                    if (expensesListAdapter.tagExpensesList?.isEmpty() == true) View.VISIBLE else View.GONE
        }
    }

    // Row clicks are handled by this fragment itself, so the adapter gets a no-op listener
    private fun getAdapter(): TagExpensesListAdapter =
            TagExpensesListAdapter(this.context!!, this, object : ItemClickListener<Any> {
                override fun onItemClicked(item: Any) {}
            }, customService, presenter.getTag())

    private fun initHeader() {
        // The header background is the toolbar color passed through saturateColor and then
        // darkenColor with 20.
        viewRoot.findViewById<View>(R.id.container_budget).setBackgroundColor(
                UIUtil.darkenColor(UIUtil.saturateColor(toolbarBackgroundColor), 20)
        )

        presenter.getHeaderText()

        val editBudgetButton = viewRoot.findViewById<View>(R.id.btn_edit_budget)
        editBudgetButton.visibility = if (isCurrentMonth) View.VISIBLE else View.GONE
        editBudgetButton.setOnClickListener { presenter.onEditBudgetClicked() }
    }

    private fun initPresenter() {
        presenter.attach(this)
    }

    private fun initList() {
        rvTagExpensesList = viewRoot.findViewById(R.id.recycler_tag_expenses)
        rvTagExpensesList.layoutManager = LinearLayoutManager(activity)
        expensesListAdapter = getAdapter()
        rvTagExpensesList.adapter = expensesListAdapter
        // The same callback goes to both the touch helper and makeListSwipeable, and this fragment
        // is passed as the row-actions target, so swipe buttons land in onButtonClick.
        val callback = ItemTouchHelperCallback(expensesListAdapter)
        itemTouchHelper = ItemTouchHelperExtension(callback)
        SwipeableListUtil.makeListSwipeable(rvTagExpensesList, callback, itemTouchHelper, this)
    }

    override fun showBudgetDialog(amount: String?, currency: String?) {

        // A null or blank amount is parsed as "0.0". For example, "250" gives 250, so the edit
        // title and the remove flag apply; null gives 0, so the set title is used and the flag is
        // false. The raw amount string, possibly null, is still passed as the dialog's start
        // value.
        val parsedBudget = Util.parseBigDecimal(if (amount.isNullOrBlank()) "0.0" else amount)

        var title = getString(R.string.title_set_budget_with_name, presenter.getTag().tagNameOrTitle)

        if (isBudgetAlreadySet(parsedBudget)) {
            title = getString(R.string.title_edit_budget_with_name, presenter.getTag().tagNameOrTitle)
        }

        val okButtonText = getString(R.string.btn_save)
        val cancelText = getString(R.string.btn_cancel)
        val amountHint = "0.00"

        val dialogFragment = MonetaryAlertDialogFragment.newInstance(
                title,
                okButtonText,
                cancelText,
                amountHint,
                amount,
                isBudgetAlreadySet(parsedBudget)
        )

        dialogFragment.monetaryAlertDialogClickIf = (object : MonetaryAlertDialogFragment.MonetaryAlertDialogFragmentListenerIf {
            override fun onPositiveButtonClicked(userInput: String) {
                // The user's text goes to the presenter unparsed.
                presenter.editBudget(presenter.getTag().tagId, userInput, customService)
            }

            override fun onRemoveButtonClicked() {
                // Removing clears the header and the presenter's stored amount to zero first, then
                // sends an empty string as the new budget.
                updateHeaderText(BigDecimal.ZERO, null)
                presenter.setBudgetAmount(BigDecimal.ZERO)
                presenter.editBudget(presenter.getTag().tagId, "", customService)
            }

            override fun onDismiss() {}
        })
        // With no fragment manager the dialog is not shown.
        fragmentManager?.let { dialogFragment.show(it, "editBudgetDialog") }
    }

    private fun isBudgetAlreadySet(amount: BigDecimal) = amount > BigDecimal.ZERO

    override fun showTagTransactionDialog(tagId: Long, tagExpense: TagExpensesView) {
        val intent = Intent(activity, ChangeTagListActivity::class.java)
        // These extra keys, including the spelling "SELECTED_TRASACTION_GSON", must match what
        // ChangeTagListActivity reads. The row travels as Gson JSON.
        intent.putExtra("SELECTED_TAG", tagId)
        intent.putExtra("SELECTED_TRANSACTION_TYPE", ChangeTagListActivity.TYPE_TAG_EXPENSE)
        val gson = Gson().toJson(tagExpense)
        intent.putExtra("SELECTED_TRASACTION_GSON", gson)
        startActivityForResult(intent, REQUEST_CODE_TAG_TRANSACTION)
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    private fun openTransactionDetailView(item: TagExpensesView) {

        // The one parsed time fills both date fields of the entity below.
        val date = Item.dfServerLong.parse(item.transactionTime)

        // The entity is built from the row's fields, with the remaining fields left null, false or
        // 0. It serves only to carry the row to the details screen as JSON.
        val transactionEntity = TransactionEntity(
            1,
            null,
            item.sourceId,
                date,
                date,
            item.cptyName,
                null,
                null,
                null,
                false,
            item.currency,
            item.details,
            item.source,
                null,
                null,
            item.amount.toString(),
                null,
                null,
                0,
                item.merchantName,
                null,
            item.details,
                false,
                null,
                null
        )

        transactionEntity.pocoTag = item.pocoTag
        val intent = Intent(activity, TransactionDetailsActivity::class.java)

        // The row's source string chooses the extras. "ACCOUNT_TRANS" opens balance history by
        // sourceId. "RESERVATION" marks the entity as a card reservation and also sends it under
        // the reservation key. Any other source gets only the entity JSON below.
        if ("ACCOUNT_TRANS" == item.source) {
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_BALANCE_HISTORY)
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, item.sourceId)
        } else if ("RESERVATION" == item.source) {
            transactionEntity.viewType = "CARD_RESERVATION"
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_RESERVATION_TRANSACTION)
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.sourceId)
            // Serialized after viewType is set, so this JSON carries the reservation view type.
            val t = Gson().toJson(transactionEntity)
            intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, t)
        }
        intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ENTITY_JSON, Gson().toJson(transactionEntity))
        activity?.startActivity(intent)
    }

    override fun onButtonClick(buttonTag: String, item: TagExpensesView) {
        // The button tag is compared with the localized rename label. For example, that label maps
        // to "rename", while every other tag, including unknown ones, maps to "budget".
        val translatedTagName = getTagName(buttonTag)
        presenter.rowButtonClicked(item, translatedTagName)
    }

    private fun getTagName(buttonTag: String): String =
            when (buttonTag) {
                getString(R.string.tag__button_rename) -> "rename"
                else -> "budget"
            }

    private fun updateTransactionTag(tagId: Long?) {
        // A null id does nothing; an empty string goes as the first argument along with the chosen
        // tag id.
        tagId?.let{ presenter.tagTransaction("", it, customService)}
    }

}
