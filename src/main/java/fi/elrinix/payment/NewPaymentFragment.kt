/*
 * Runs the screen that starts a bank payment. The recipient can come from typed name and IBAN
 * fields, from a contact picked in the name field's suggestions, or from a tapped saved template.
 * Each path calls the presenter's initPayment, and openPaymentView then starts PaymentFormActivity
 * with the details as intent extras. The presenter is created and attached in onCreate and
 * detached in onDestroy. loadData is called only after the templates list is set up, and contacts
 * and templates come back through updateContactsList and updateTemplatesList. Deleting a template
 * takes two steps: deleteTemplateInitialized, then a confirmation dialog whose lower button calls
 * deleteTemplateConfirmed.
 */
package fi.elrinix.payment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension
import fi.elrinix.R
import fi.elrinix.activity.PaymentFormActivity
import fi.elrinix.adapter.SuggestedContactsAdapter
import fi.elrinix.base.BaseFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.service.contacts.ContactEntity
import fi.elrinix.swipeable.ItemTouchHelperCallback
import fi.elrinix.swipeable.SwipableRowActionsIF
import fi.elrinix.swipeable.SwipeableListUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.EditTextWithHintComponent

/**
 * Acts as the contract's View and also as the swipe row-action handler that is passed to
 * SwipeableListUtil for the templates list.
 */
class NewPaymentFragment : BaseFragment(), NewPaymentContract.View, SwipableRowActionsIF<PaymentTemplate> {

    /**
     * Set in initPresenter. Every call goes through ?., so calls made while it is null are
     * silently skipped.
     */
    var presenter: NewPaymentContract.Presenter? = null
    /**
     * May be null, and is handed to SuggestedContactsAdapter as it is.
     */
    private var contacts: ArrayList<ContactEntity>? = null
    /**
     * Starts empty and is the list the adapter is built with. Because of that, templates delivered
     * before initTemplatesList runs still show once the adapter is created.
     */
    private var paymentTemplates = ArrayList<PaymentTemplate>()
    /**
     * Stays null until initTemplatesList runs, so updateTemplatesList before that only stores the
     * list.
     */
    private var templatesAdapter: NewPaymentTemplatesAdapter? = null
    /**
     * Assigned in initTemplatesList. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemTouchHelperCallback: ItemTouchHelperCallback
    private lateinit var itemTouchHelper: ItemTouchHelperExtension
    /**
     * Row events from the templates adapter. Only taps and delete clicks reach the presenter; long
     * clicks and swipes only log.
     */
    private val templatesAdapterListener = object : TemplateAdapterListener {
        // Starts deletion only. The presenter is expected to ask for confirmation through
        // requestTemplateDeleteConfirmation.
        override fun onDeleteClicked(template: PaymentTemplate) {
            presenter?.deleteTemplateInitialized(template)
        }

        override fun onItemLongClicked(template: PaymentTemplate): Boolean {
            Log.e(TAG, "onItemLongClicked")
            return false
        }

        // Fills both input fields from the template, then starts the payment with all five
        // template values, including amount, description and reference number.
        override fun onItemClicked(template: PaymentTemplate) {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PaymentFromTemplate)
            this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).setText(template.cptyName)
            this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).setText(template.cptyIban)
            presenter?.initPayment(
                    template.cptyName,
                    template.cptyIban,
                    template.amount,
                    template.description,
                    template.referenceNumber
            )
        }

        override fun onItemSwiped(position: Int) {
            Log.e(TAG, "onItemSwiped")
        }
    }

    /**
     * Stores the list and rebuilds the autocomplete each time. requireView throws if the fragment
     * has no view at that moment.
     */
    override fun updateContactsList(contacts: ArrayList<ContactEntity>?) {
        this.contacts = contacts
        initAutocomplete()
    }

    /**
     * A null list is ignored and the previous templates stay. Otherwise both the field and the
     * adapter get the new list, and the whole list is redrawn.
     */
    override fun updateTemplatesList(paymentTemplates: ArrayList<PaymentTemplate>?) {
        if (paymentTemplates != null) {
            this.paymentTemplates = paymentTemplates
            templatesAdapter?.templatesList = paymentTemplates
            templatesAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds a fresh suggestion adapter from the current contacts on every call, replacing any
     * earlier adapter and click listener.
     */
    private fun initAutocomplete() {
        val adapter = SuggestedContactsAdapter(contacts, context, true, false)
        this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).editText.setAdapter(adapter)
        this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).editText.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // The position refers to the adapter's current items, so the cast relies on every
                // item being a ContactEntity.
                val contact = adapter.getItem(position) as ContactEntity
                this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).setText(contact.name)
                this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).setText(contact.iban)

                // Uses the two-argument form: a contact supplies only name and IBAN, unlike a
                // template.
                presenter?.initPayment(contact.name, contact.iban)

                // Closes the suggestion list after the choice has been written into the fields.
                this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).editText.dismissDropDown()
            }
        }
    }

    /**
     * Needs the inflated view. onViewCreated calls it before loadData, so the adapter exists when
     * templates arrive.
     */
    private fun initTemplatesList() {
        val layoutManager = LinearLayoutManager(activity)
        this@NewPaymentFragment.requireView().findViewById<RecyclerView>(R.id.rv_templates).layoutManager = layoutManager
        // let just passes the listener through. context!! throws if the fragment is detached.
        templatesAdapter = templatesAdapterListener.let {
            NewPaymentTemplatesAdapter(
                    paymentTemplates,
                    context!!,
                    it
            )
        }
        // START: swipe direction flag passed to the swipe callback
        itemTouchHelperCallback = ItemTouchHelperCallback(templatesAdapter!!, ItemTouchHelper.START)
        // The adapter is set only after makeListSwipeable has wired the callback, the helper and
        // this fragment to the RecyclerView.
        itemTouchHelper = ItemTouchHelperExtension(itemTouchHelperCallback)
        SwipeableListUtil.makeListSwipeable(this@NewPaymentFragment.requireView().findViewById<RecyclerView>(R.id.rv_templates), itemTouchHelperCallback, itemTouchHelper, this)
        this@NewPaymentFragment.requireView().findViewById<RecyclerView>(R.id.rv_templates).adapter = templatesAdapter
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun closeView() {
        if (activity != null) {
            activity?.finish()
        }
    }

    override fun enableButton(isEnabled: Boolean) {
        if (isEnabled) {
            this@NewPaymentFragment.requireView().findViewById<ButtonComponent>(R.id.new_payment__btn_next).enableButtonComponent()
        } else {
            this@NewPaymentFragment.requireView().findViewById<ButtonComponent>(R.id.new_payment__btn_next).disableButtonComponent()
        }
    }

    private fun openKeyboard() {
        val window = activity?.window
        if (window != null) {
            Util.openKeyboard(window)
        }
    }

    /**
     * The lower button confirms the deletion. The upper button's handler is empty.
     */
    private fun showDialog(message: String, title: String) {

        val dialogFragment = MessageDialog.newInstance(
                title,
                message,
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.btn_delete),
                getString(R.string.type_btn_component_secondary),
                getString(R.string.color_btn_component_red),
                null,
                null
        )
        dialogFragment.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.DeleteTemplate)
                // No template is passed here, so the presenter must remember the one given to
                // deleteTemplateInitialized.
                presenter?.deleteTemplateConfirmed()
            }

            override fun onMessageDialogUpperButtonClicked() {

            }

        }
        // If fragmentManager is null, no dialog appears and the deletion is never confirmed.
        fragmentManager?.let { dialogFragment.show(it, "showErrorDialog") }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTitle(): String? {
        return getString(R.string.new_payment__title__bank_payment)
    }

    /**
     * Null before onCreateView and after the view is destroyed.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.Payment
    }

    override fun hideIbanError() {
        this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).setError("")
    }

    /**
     * customService comes from BaseFragment. Because this runs from onCreate, the presenter exists
     * before onViewCreated calls loadData.
     */
    fun initPresenter() {
        presenter = NewPaymentPresenter(customService)
        presenter?.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_payment, container, false)
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
    }

    /**
     * Pairs with the attach in initPresenter. The presenter outlives view recreation, so loadData
     * runs again for each new view.
     */
    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    /**
     * Maps the contract's network callbacks to BaseFragment's handlers.
     */
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    /**
     * Pause and resume are forwarded so the presenter can follow the view's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        presenter?.onViewPaused()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onViewResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The next button starts disabled and is turned on only through enableButton.
        this@NewPaymentFragment.requireView().findViewById<ButtonComponent>(R.id.new_payment__btn_next).disableButtonComponent()
        initTemplatesList()
        presenter?.loadData()
        // Sends whatever is currently in both fields, whether or not they came from a contact or a
        // template.
        this@NewPaymentFragment.requireView().findViewById<ButtonComponent>(R.id.new_payment__btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StartPayment)
                presenter?.initPayment(
                        this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).getText(),
                        this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).getText()
                )
            }
        })

        // Reports the full text after every edit. A null Editable is passed on as null.
        this@NewPaymentFragment.requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.new_payment__tv_recipient_name).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                presenter?.recipientChanged(s?.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Strips spaces from the IBAN. Example: "FI21 1234" becomes "FI211234".
        this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(iban: Editable?) {
                val ibanWithoutSpaces = iban.toString().replace(" ", "")
                if (iban.toString() != ibanWithoutSpaces) {
                    // Setting the text fires this watcher again; the second pass finds no spaces
                    // and reaches ibanChanged. The early return keeps the spaced version from ever
                    // being reported.
                    this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).editText?.setText(ibanWithoutSpaces)
                    // Puts the cursor at the end, since replacing the text would otherwise move
                    // it.
                    this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).editText.setSelection(ibanWithoutSpaces.length)
                    return
                }
                presenter?.ibanChanged(iban?.toString())
            }
        })

        // Gives focus to the templates label rather than to an input field when the view opens.
        this@NewPaymentFragment.requireView().findViewById<TypefaceTextView>(R.id.tv_label_payment_templates).requestFocus()
        this@NewPaymentFragment.requireView().findViewById<TypefaceTextView>(R.id.tv_label_payment_templates).requestFocusFromTouch()
    }

    /**
     * The amount extra is always put, even when null. Details and reference are added only when
     * non-empty; for example, a description of "" adds no EXTRA_DETAILS.
     */
    override fun openPaymentView(name: String, iban: String, amount: String?, description: String?, refNumber: String?) {
        val paymentFormIntent = Intent(activity, PaymentFormActivity::class.java)
        paymentFormIntent.putExtra(PaymentFormActivity.EXTRA_FULL_NAME, name)
        paymentFormIntent.putExtra(PaymentFormActivity.EXTRA_IBAN, iban)
        paymentFormIntent.putExtra(PaymentFormActivity.EXTRA_AMOUNT, amount)
        if (description != null && !description.isEmpty()) {
            paymentFormIntent.putExtra(PaymentFormActivity.EXTRA_DETAILS, description)
        }
        if (refNumber != null && !refNumber.isEmpty()) {
            paymentFormIntent.putExtra(PaymentFormActivity.EXTRA_REFNUMBER, refNumber)
        }
        startActivity(paymentFormIntent)
    }

    /**
     * Row button actions from the swipeable list are ignored.
     */
    override fun onButtonClick(buttonTag: String, template: PaymentTemplate) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The template argument is unused; the dialog text is the same for every template.
     */
    override fun requestTemplateDeleteConfirmation(template: PaymentTemplate) {
        val dialogMessage = resources.getString(R.string.dialog_content__do_you_want_to_delete_this_template)
        val dialogTitle = resources.getString(R.string.dialog_title__delete_template)
        showDialog(dialogMessage, dialogTitle)
    }

    override fun showIbanError() {
        this@NewPaymentFragment.requireView().findViewById<EditTextWithHintComponent>(R.id.new_payment__tv_recipient_iban).setError(R.string.payment_iban_error)

    }

    /**
     * GONE hides the whole templates container, so it also takes up no layout space.
     */
    override fun showTemplates(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        this@NewPaymentFragment.requireView().findViewById<LinearLayout>(R.id.new_payment__container_payment_templates).visibility = visibility
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    /**
     * TAG is used in this fragment's log calls.
     */
    companion object Factory {
        val TAG: String = NewPaymentFragment::class.java.simpleName
        fun newInstance(): NewPaymentFragment {
            return NewPaymentFragment()
        }
    }
}
