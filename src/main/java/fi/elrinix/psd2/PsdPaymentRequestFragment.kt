/*
 * Shows a third-party payment consent request and forwards every decision to a presenter. The
 * presenter is built in onCreate, attached in onViewCreated and detached in onDestroyView, and
 * between those points it drives the screen through the PaymentRequestView callbacks such as
 * showPsd2Details, showTerminatedView and showSuccessView. The payment and account ids come from
 * the fragment arguments set by newInstance. Confirming goes to the presenter, which can call
 * askPasscode; a successful PIN result is reported back through passcodeSuccess. Declining first
 * opens a confirmation dialog and only then calls cancelPayment.
 */
package fi.elrinix.psd2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.HtmlContentMessageDialog
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.Util
import fi.elrinix.util.getStringResourceByName

import kotlinx.android.synthetic.main.fragment_psd2_payment_request.view.*

class PsdPaymentRequestFragment : BaseFragment(), PsdContract.PaymentRequestView {

    // Nullable because it is created in onCreate, so every use goes through a safe call and does
    // nothing while it is unset.
    var presenter: PsdContract.PaymentRequestPresenter? = null

    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_BIOMETRIC, true)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_SHOW_ON_LOCKSCREEN, true)
        // The request code 3 must match the check in onActivityResult, or the PIN result is never
        // passed to the presenter.
        startActivityForResult(intent, 3)
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun confirmPaymentCancel() {
        val dialog = HtmlContentMessageDialog.newInstance(
                getString(R.string.btn_decline),
                getString(R.string.psd_consent_decline__are_you_sure__),
                getString(R.string.btn_go_back),
                getString(R.string.btn_yes_decline),
                getString(R.string.type_btn_component_secondary), getString(R.string.color_btn_component_red),
                getString(R.string.type_btn_component_secondary), getString(R.string.color_btn_component_yellow))
        // Only the lower button, labelled as the decline confirmation, is overridden, so the
        // go-back button never reaches the presenter.
        dialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                presenter?.cancelPayment()
            }
        }
        // When the fragment has no fragment manager, for example while detached, the dialog is
        // silently not shown.
        fragmentManager?.let {
            dialog.show(it, TAG_DIALOG__CANCEL_PAYMENT)
        }
    }

    override fun getTitle() = getString(R.string.psd2__3rd_party_payment).capitalize()

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Returns the fragment root view, which is null before onCreateView has run or after the
        // view is destroyed.
        return view as ViewGroup?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled PIN entry or any other request code is ignored, so the presenter hears only
        // about successful passcode entry.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            presenter?.passcodeSuccess(false)
        }
    }

    override fun onBackPressed(): Boolean {
        // Closing goes through the presenter instead of being handled here, so the presenter
        // decides when closeView is called.
        presenter?.closeView()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_psd2_payment_request,
                container,
                false)
    }

    override fun onDestroyView() {
        // Detaching before super tears down the view stops the presenter from calling view methods
        // that would dereference a destroyed view.
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onNetworkFailed() = super.onNetworkConnectionFailed()

    override fun onNetworkFailedCredentialsError() = super.onNetworkConnectionFailedCredentialsError()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)

        val paymentId = arguments?.getString(KEY_PAYMENT_ID)
        val accountId = arguments?.getString(KEY_ACCOUNT_ID)

        // If either argument is missing, no payment data is requested, but the buttons are still
        // wired below.
        if (paymentId != null && accountId != null) {
            presenter?.loadPaymentData(paymentId, accountId)
        }
        initButtons()
    }

    override fun shouldHandleHomeButtonPress() = true

    override fun showError(errorCode: String?) {
        // The error code is looked up as a string resource name; a null code shows no dialog.
        errorCode?.let {
            showErrorDialog(getStringResourceByName(it), resources.getString(R.string.error))
        }
    }

    override fun showPsd2Details(
            provider: String,
            accountHolder: String,
            recipient: String,
            recipientAccount: String,
            amount: String,
            currency: String,
            description: String,
            referenceNumber: String,
            payerName: String,
            payerAccount: String?) {

        // The updates are run on the main thread, so the presenter can deliver data from another
        // thread; if the activity is gone, nothing is updated.
        activity?.runOnUiThread {
            // The loading indicator is hidden and the content shown only here, so it stays in its
            // layout state until details arrive.
            view!!.progress_psd_payment_loading.visibility = View.GONE
            view!!.ll_psd_payment_content.visibility = View.VISIBLE
            view!!.tv_psd_payment_header.text = Html.fromHtml(getString(R.string.psd2_make_payment__counterparty_is_requesting_consent, provider))

            view!!.row_third_party_provider.valueText = provider
            view!!.row_account_holder.valueText = accountHolder

            // psd2 details
            view!!.row_recipient.valueText = recipient
            view!!.row_recipient_account.valueText = recipientAccount
            // The raw amount string is formatted together with the currency code for the current
            // locale.
            view!!.row_amount.valueText = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
            view!!.row_description.valueText = description
            view!!.row_ref_number.valueText = referenceNumber

            // payer
            view!!.row_payer_name.valueText = payerName
            // The payer account is nullable and is assigned as given.
            view!!.row_payer_account.valueText = payerAccount
        }
    }

    override fun showSuccessView() {
        val intent = Intent(activity, PsdSuccessActivity::class.java)
        intent.putExtra(PsdSuccessActivity.EXTRA_VIEW_TYPE, PsdSuccessFragment.TYPE_PAYMENT)
        // The success screen is kept out of the recent-apps list.
        intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        startActivity(intent)

        // Finishing the host activity after starting the success screen means back navigation does
        // not return to this consent request.
        closeView()
    }

    override fun shouldShowOptionsMenu() = true

    override fun showTerminatedView() {
        // Once the request is terminated, both action buttons are hidden and the not-valid label
        // is shown in their place.
        togglePaymentButtonsVisibility(false)
        view!!.label_payment_not_valid_anymore.visibility = View.VISIBLE
    }

    override fun toggleHeaderVisibility(isVisible: Boolean) {
        view!!.ll_psd_payment_header.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun togglePaymentButtonsVisibility(isVisible: Boolean) {
        view!!.btn_confirm_psd2.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Written with the condition inverted, this still gives the decline button the same
        // visibility as the confirm button.
        view!!.btn_decline_psd2.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.white
    }

    private fun initButtons() {
        view!!.btn_confirm_psd2.setOnClickListener {
            presenter?.confirmPayment()
        }

        view!!.btn_decline_psd2.setOnClickListener {
            confirmPaymentCancel()
        }
    }

    private fun initPresenter() {
        // The presenter is given the customService provided by the base fragment.
        presenter = PsdPaymentRequestPresenter(customService)
    }

    private fun showErrorDialog(message: String?, title: String?) {
        val errorDialog = MessageDialog.newInstance(title,
                message,
                null,
                resources.getString(R.string.btn_ok))

        fragmentManager?.let {
            // A fixed tag is used for every error dialog.
            errorDialog.show(it, "showErrorDialog")
        }
    }

    companion object Factory {

        @JvmField
        val TAG: String = PsdPaymentRequestFragment::class.java.simpleName
        @JvmField
        val KEY_PAYMENT_ID = PsdPaymentRequestFragment::class.java.name + ".KEY_PAYMENT_ID"
        @JvmField
        val KEY_ACCOUNT_ID = PsdPaymentRequestFragment::class.java.name + ".KEY_ACCOUNT_ID"
        @JvmField
        val TAG_DIALOG__CANCEL_PAYMENT = PsdPaymentRequestFragment::class.java.name + ".TAG_DIALOG__CANCEL_PAYMENT"
        const val REQUEST_DIALOG__CLOSE_CARD = 1001

        /**
         * Null ids are stored as given; onViewCreated then skips loading payment data.
         */
        fun newInstance(paymentId: String?, accountId: String?): PsdPaymentRequestFragment {
            val fragment = PsdPaymentRequestFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PAYMENT_ID, paymentId)
            bundle.putString(KEY_ACCOUNT_ID, accountId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
