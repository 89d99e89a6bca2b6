/*
 * Shows a pending online card payment (greeting, merchant, amount, date, card number) and lets the
 * user confirm or cancel it. The confirm button hands off to the presenter; askPasscode opens a
 * PIN screen, and a RESULT_OK from it under request code 3 goes back through
 * passcodeSuccess(false), while showSuccessView opens the success screen and finishes this one.
 * The presenter is created and attached in onCreate, attached again and asked to load data on
 * every onResume, and detached in onDestroy. Cancelling needs a confirmation dialog, whose lower
 * button calls cancelPayment.
 */
package fi.elrinix.card.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class SecureOnlinePaymentDetailsFragment : BaseFragment(), CardSecureOnlineContract.View {

    companion object Factory {
        val TAG = SecureOnlinePaymentDetailsFragment::class.java.simpleName
        fun newInstance(): SecureOnlinePaymentDetailsFragment {
            return SecureOnlinePaymentDetailsFragment()
        }
    }

    var presenter: CardSecureOnlineContract.Presenter? = null

    private fun initPresenter() {
        presenter = SecureOnlinePaymentDetailsPresenter(customService)
        presenter?.attach(this)
    }

    private fun showErrorDialog(message: String, title: String?) {
        val messageDialog = MessageDialog.newInstance(title, message, null, resources
                .getString(R.string.btn_ok))
        // When the fragment manager is null, as when the fragment is not attached, the dialog is
        // not shown at all.
        fragmentManager?.let { messageDialog.show(it, "showErrorDialog") }
    }

    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT,
                R.string.pin__enter_pin_code_to_confirm)
        // Lets the PIN screen show over the lock screen, matching the window flags of the host
        // activity.
        intent.putExtra(PinCodeTransactionActivity.EXTRA_SHOW_ON_LOCKSCREEN, true)
        // This code must match the branch in onActivityResult; a result under any other code is
        // ignored.
        startActivityForResult(intent, 3)
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun confirmPaymentCancel() {
        val messageDialog = MessageDialog.newInstance(
                getString(R.string.card_security__cancel_online_payment),
                getString(R.string.card_security__are_you_sure__),
                getString(R.string.btn_go_back),
                getString(R.string.btn_cancel_payment),
                getString(R.string.type_btn_component_secondary),
                getString(R.string.color_btn_component_red),
                getString(R.string.type_btn_component_secondary),
                getString(R.string.color_btn_component_yellow))
        // Only the lower button acts; the upper button's handler is empty.
        messageDialog.onMessageDialogButtonClickListener = object :
                MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                presenter?.cancelPayment()
            }
            override fun onMessageDialogUpperButtonClicked() { }
        }
        fragmentManager?.let { messageDialog.show(it, "showAutomaticCreditDialog") }
    }

    override fun getTitle(): String? {
        return getString(R.string.card_security__3ds_details_title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when(requestCode) {
            // Only request code 3 with RESULT_OK is acted on, so a cancelled PIN entry leaves the
            // payment on screen. Android delivers this before onResume, so passcodeSuccess runs
            // before the next loadData.
            3 -> if (resultCode == Activity.RESULT_OK) presenter?.passcodeSuccess(false)
        }
    }

    override fun onBackPressed(): Boolean {
        // Consumes the back key and leaves closing to the presenter.
        presenter?.closeView()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_3ds, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_3ds_details, container, false)
    }

    override fun onDestroy() {
        // Pairs with the attach calls in onCreate and onResume.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onNetworkFailed() {
        // Maps the contract's callback names onto the BaseFragment handlers.
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_info -> {
                Util.show3DsInfo(context, true, true)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Attach and loadData run on every resume, including the return from the PIN screen.
        presenter?.attach(this)
        presenter?.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is non-null, so the layout must hold btn_confirm as a ButtonComponent or this
        // throws.
        val confirmButton = requireView().findViewById(R.id.btn_confirm) as ButtonComponent
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter?.confirmPayment()
            }
        })
    }

    override fun show3DsDetails(greeting: String,
                             merchant: String?,
                             amount: String,
                             currency: String,
                             date: String,
                             cardNumber: String?) {
        // Posting to the UI thread lets the presenter call this from another thread; when the
        // activity is null the update is dropped.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                val greetingView = requireView().findViewById(R.id.tv_greeting_value) as TypefaceTextView
                greetingView.text = greeting
                val merchantTextView = requireView().findViewById(R.id.tv_merchant_value) as TypefaceTextView
                // A null merchant leaves this field empty, as a null card number does below.
                merchantTextView.text = merchant
                val amountTextView = requireView().findViewById(R.id.tv_amount_value) as TypefaceTextView
                // The raw amount string and the currency are formatted together by
                // Util.getLocalizedMoney with the activity as context.
                amountTextView.text = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
                val dateTextView = requireView().findViewById(R.id.tv_date_value) as TypefaceTextView
                dateTextView.text = date
                val cardNumberTextView = requireView().findViewById(R.id.tv_card_nr_value) as TypefaceTextView
                cardNumberTextView.text = cardNumber
            }
        })
    }

    override fun showError(errorCode: String?) {
        // A null code shows nothing; otherwise the code is used as a string resource name to look
        // up the message text.
        errorCode?.let {
            val errorMessage = UtilKt.getStringResourceByName(it)
            showErrorDialog(errorMessage, resources.getString(R.string.dialog_error__title))
        }
    }

    override fun showSuccessView() {
        val intent = Intent(activity, SecureOnlinePaymentSuccessActivity::class.java)
        // The success screen is kept out of recents, and finishing this activity stops back
        // navigation from returning to the payment.
        intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        startActivity(intent)
        activity?.finish()
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
