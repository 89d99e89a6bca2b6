/*
 * Shows a tag list for choosing a new tag for one transaction, with a header above the list that
 * summarises that transaction. newInstance stores the presenter, the preselected tag id, the
 * transaction JSON, its type code and the selection callback before the view exists. onCreateView
 * then parses the JSON into either a TransactionEntity or a TagExpensesView and fills the header
 * from whichever one it got. Clicks on the header button and the save action of the new-tag dialog
 * go to the presenter cast as ChangeTagContract.Presenter, so the presenter passed in must
 * implement that contract. A chosen tag leaves the fragment through the ChangeTagIF callback.
 */
package fi.elrinix.moneyplanning

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.moneyplanning.dialog.CustomAlertDialogFragment
import fi.elrinix.moneyplanning.dialog.CustomEditTextAlertDialogFragment
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.statement.StatementViewHolder
import fi.elrinix.statement.TransactionEntity
import fi.elrinix.util.Util
import fi.elrinix.util.getFormattedDateOrTodayOrYesterday
import fi.elrinix.view.components.AvatarComponent

class ChangeTagListFragment :
    TagsListFragment(), ChangeTagContract.ChangeTagView {
    /**
     * Receives the chosen tag; when this is null, a selection is dropped without any effect.
     */
    private var changeTagIf: ChangeTagIF? = null
    /**
     * Holds the parsed TransactionEntity or TagExpensesView. It stays null when the JSON is blank
     * or the type code matches neither constant, and then the header is left as inflated.
     */
    private var transaction: Any? = null
    /**
     * Long.MIN_VALUE stands for no preselected tag, so the adapter marks no row unless some tag
     * actually carries that id.
     */
    private var selectedTagId = Long.MIN_VALUE
    /**
     * The raw JSON and its type code are set only by newInstance and are read only once, when the
     * view is created.
     */
    private var selectedTransactionGson = ""
    private var selectedTransactionType = -1
    private val TAG = ChangeTagListFragment::class.java.simpleName

    fun setSelectedTagId(selectedTagId: Long) {
        this.selectedTagId = selectedTagId
    }

    // Type 0 is an account transaction, type 1 a tag expense
    private fun getTransactionFromGson(selectedTransactionGson: String) {
        if (selectedTransactionGson.isNotBlank() && (selectedTransactionType == ChangeTagListActivity.TYPE_TRANSACTION_ENTITY
                    || selectedTransactionType == ChangeTagListActivity.TYPE_TAG_EXPENSE)
        ) {
            transaction =
                if (selectedTransactionType == ChangeTagListActivity.TYPE_TRANSACTION_ENTITY) {
                    // A new Gson instance parses the string each time; malformed JSON throws here,
                    // inside onCreateView.
                    Gson().fromJson(
                        selectedTransactionGson,
                        TransactionEntity::class.java
                    )
                } else {
                    Gson().fromJson(
                        selectedTransactionGson,
                        TagExpensesView::class.java
                    )
                }
        }
    }

    /**
     * Picks the first non-blank value of cptyName, merchantName and details, or an empty string if
     * all three are blank; for example, a blank cptyName with merchantName "Shop" gives "Shop".
     */
    private fun getTransactionTitle(tagExpense: TagExpensesView): String {
        return when {
            !tagExpense.cptyName.isNullOrBlank() -> tagExpense.cptyName!!
            !tagExpense.merchantName.isNullOrBlank() -> tagExpense.merchantName!!
            !tagExpense.details.isNullOrBlank() -> tagExpense.details!!
            else -> ""
        }
    }

    private fun initOtherViewElements(view: View) {
        view.findViewById<View>(R.id.btn_header)
            .setOnClickListener {
                (presenter as ChangeTagContract.Presenter).onClickAddNewTag()
            }
        // When transaction is null, neither branch runs, and the header views keep their inflated
        // contents.
        when (transaction) {
            is TagExpensesView -> {
                setupTagExpenseData(view, transaction as TagExpensesView)
            }
            is TransactionEntity -> {
                setupTransactionEntityData(view, transaction as TransactionEntity)
            }
        }
    }

    /**
     * A tag expense counts as a card reservation only when source is RESERVATION and
     * originalSource is CARD_TRANS or CARD; RESERVATION together with ACCOUNT_TRANS does not
     * count.
     */
    private fun isCardReservation(tagExpense: TagExpensesView): Boolean {
        return tagExpense.source == "RESERVATION" &&
                (tagExpense.originalSource == "CARD_TRANS" || tagExpense.originalSource == "CARD")
    }

    private fun setupTagExpenseData(view: View, tagExpense: TagExpensesView) {
        val txAmountString =
            String.format("%.2f", tagExpense.amount)
        val title: String = getTransactionTitle(tagExpense)
        val transactionTime = tagExpense.transactionTime
        val context: Context? = context
        val dateFormatter = Util.getFormatedDate()
        setupViewElements(
            view,
            title,
            getFormattedDateOrTodayOrYesterday(
                transactionTime,
                context,
                dateFormatter
            ),
            tagExpense.details,
            tagExpense.originalSource
        )
        // The parsed number, for example 12.5 from "12,50", drives the amount and avatar logic,
        // while the formatted text is what gets displayed.
        val transactionAmount =
            if (txAmountString.isBlank()) 0.0 else txAmountString.replace(
                ",",
                "."
            ).toDouble()
        // Only this tag-expense path derives the account-transaction flag from source; the entity
        // path always passes false.
        StatementViewHolder.showAmount(
            transactionAmount,
            txAmountString,
            isCardReservation(tagExpense),
            transactionIsAccountTransaction(tagExpense),
            tagExpense.currency,
            view.findViewById<View>(com.ipfdigital.creditea.fi.mw.R.id.tv_amount) as TextView
        )
        // The avatar is keyed on originalSource rather than source, and an empty string goes where
        // the entity path passes cptyIban.
        StatementViewHolder.showAvatar(
            tagExpense.cptyName,
            tagExpense.originalSource,
            transactionIsAccountTransaction(tagExpense),
            transactionAmount.toDouble(),
            "",
            tagExpense.cptyCustomerId,
            view.findViewById<AvatarComponent>(com.ipfdigital.creditea.fi.mw.R.id.image_avatar),
            customService,
            tagExpense.isFee
        )
    }

    /**
     * Fills the header from a TransactionEntity, using the StatementViewHolder helpers for the
     * title and for the date taken from formattedDateTimeForSorting.
     */
    private fun setupTransactionEntityData(
        view: View,
        transactionEntity: TransactionEntity
    ) {
        setupViewElements(
            view,
            StatementViewHolder.getTitle(
                transactionEntity,
                activity
            ),
            StatementViewHolder.getDate(
                transactionEntity.formattedDateTimeForSorting,
                activity
            ),
            transactionEntity.details,
            transactionEntity.source
        )
        // Here amount is text: null or blank gives 0.0, and otherwise a decimal comma is replaced
        // by a dot, so "-3,20" parses to -3.2.
        val amountString = transactionEntity.amount
        val transactionAmount = if (amountString.isNullOrBlank()) 0.0 else amountString.replace(
            ",",
            "."
        ).toDouble()
        // The original amount string, not a reformatted one, is handed over for display.
        StatementViewHolder.showAmount(
            transactionAmount.toDouble(),
            transactionEntity.amount,
            StatementViewHolder.isCardReservation(transactionEntity),
            false,
            transactionEntity.currency,
            view.findViewById<View>(com.ipfdigital.creditea.fi.mw.R.id.tv_amount) as TextView
        )
        StatementViewHolder.showAvatar(
            transactionEntity.cptyName,
            transactionEntity.source,
            false,
            transactionAmount.toDouble(),
            transactionEntity.cptyIban,
            transactionEntity.cptyCustomerId,
            view.findViewById<AvatarComponent>(com.ipfdigital.creditea.fi.mw.R.id.image_avatar),
            customService,
            transactionEntity.isFee
        )
    }

    /**
     * Shared by both header paths; the title, date and details may be null and are set exactly as
     * given.
     */
    private fun setupViewElements(
        view: View,
        title: String?,
        date: String?,
        details: String?,
        source: String?
    ) {
        (view.findViewById<View>(com.ipfdigital.creditea.fi.mw.R.id.tv_receiver) as TextView).text = title
        (view.findViewById<View>(com.ipfdigital.creditea.fi.mw.R.id.tv_date) as TextView).text = date
        (view.findViewById<View>(R.id.tv_comment) as TextView).text = details
        // The comment row is visible only when the source is exactly PAYMENT and the details are
        // non-blank; for example, details "Rent" with source CARD stay hidden.
        view.findViewById<View>(R.id.tv_comment).visibility =
            if (details.isNullOrBlank() || "PAYMENT" != source) View.GONE else View.VISIBLE
    }

    /**
     * This is an exact match on ACCOUNT_TRANS, so a null or other source gives false.
     */
    private fun transactionIsAccountTransaction(tagExpense: TagExpensesView): Boolean =
        tagExpense.source == "ACCOUNT_TRANS"


    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.CLOSE
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    /**
     * The presenter calls this on a tag click; nothing is called back when no ChangeTagIF was
     * supplied.
     */
    override fun finishAndReturn(tag: PocoTag) {
        if (changeTagIf != null) {
            changeTagIf!!.onTagSelected(tag)
        }
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getAdapter(): TagsListAdapter {
        // context!! throws if the fragment is not attached; the adapter marks the row whose tagId
        // equals selectedTagId.
        return SelectTagListAdapter(context!!, this, selectedTagId)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup {
        // view is null until onCreateView has returned, so this may be called only after that
        // point.
        return view as ViewGroup
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(
                R.layout.fragment_choose_tag_list,
                container,
                false
            )
        viewRoot = view

        // Order matters here: the transaction must be parsed before initOtherViewElements reads
        // it, and loadData runs last, once the list exists.
        initPresenter()
        initList()
        getTransactionFromGson(selectedTransactionGson)
        initOtherViewElements(viewRoot)
        presenter.loadData()
        return viewRoot
    }

    override fun showCustomTagLimitExceededDialog() {
        val fragment = CustomAlertDialogFragment.Companion.newInstance(
            getString(R.string.title_limit_exceeded),
            getString(R.string.btn_ok),
            getString(R.string.custom_tags_limit_description)
        )
        // The dialog is shown only when a fragment manager is present; without one it is silently
        // skipped.
        fragmentManager?.let { fragment.show(it, "showTagsLimitDialog") }
    }

    /**
     * Opens an input dialog with save and cancel buttons; pressing save sends the typed text to
     * the presenter's createTag together with customService.
     */
    override fun showNewTagDialog() {
        val fragment =
            CustomEditTextAlertDialogFragment.Companion.newInstance(
                "",
                getString(R.string.btn_save),
                getString(R.string.btn_cancel),
                "",
                null
            )
        fragment.dialogClickIf = (object : CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf {
            override fun onPositiveButtonClicked(userInput: String) {
                (presenter as ChangeTagContract.Presenter).createTag(userInput, customService)
            }
        })
        fragmentManager?.let {
            fragment.show(
                it,
                "addTagDialog"
            )
        }
    }

    companion object {
        /**
         * Every value the fragment needs is assigned here, before onCreateView reads it; the
         * result is typed as the base TagsListFragment.
         */
        fun newInstance(
            presenter: TagsListContract.Presenter,
            selectedTagId: Long,
            selectedTransactionGson: String,
            selectedTransactionType: Int,
            changeTagIf: ChangeTagIF?
        ): TagsListFragment {
            val fragment = ChangeTagListFragment()
            fragment.presenter = presenter
            fragment.setSelectedTagId(selectedTagId)
            fragment.changeTagIf = changeTagIf
            fragment.selectedTransactionGson = selectedTransactionGson
            fragment.selectedTransactionType = selectedTransactionType
            return fragment
        }
    }
}
