/*
 * Collects a security phrase from the user and saves it only after PIN confirmation, with
 * validation and the network call left to CardSecuritySetupGreetingPresenter. Each text change
 * goes to the presenter, which calls showSecurityPhraseFormattingError back to toggle the save
 * button and the hint. Pressing save makes the presenter call askPasscode, which opens
 * PinCodeTransactionActivity. An OK result there leads to passcodeCorrect, and after that either
 * showReviewInfo or closeView. The presenter is attached in onCreate and again in onResume, and
 * detached in onPause and onDestroy, so view callbacks reach this fragment only while it is
 * attached.
 */
package fi.elrinix.card.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.EditTextWithHintComponent

class CardSecuritySetupGreetingFragment : BaseFragment(), CardSecureOnlineContract.SetupGreetingView {

    /**
     * Set in onCreate. Every use goes through ?., so calls made before then do nothing.
     */
    var presenter: CardSecureOnlineContract.SetupGreetingPresenter? = null

    companion object Factory {
        @JvmField
        val TAG: String = CardSecuritySetupGreetingFragment::class.java.simpleName

        fun newInstance() : CardSecuritySetupGreetingFragment {
            return CardSecuritySetupGreetingFragment()
        }
    }

    /**
     * Attaching here lets the presenter call back into this fragment before the first onResume.
     */
    private fun initPresenter() {
        presenter = CardSecuritySetupGreetingPresenter(customService)
        presenter?.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_virtual_card, container, false)
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    /**
     * The layout's read-more text is hidden and its order button is relabelled as save.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TypefaceTextView>(R.id.tv_read_more).visibility = View.GONE
        requireView().findViewById<ButtonComponent>(R.id.btn_order_card).setText(getString(R.string.btn_save))
        requireView().findViewById<ButtonComponent>(R.id.btn_order_card).setOnClickListener {
            presenter?.saveGreetingClicked()
        }
        // The button starts disabled and is enabled only once the presenter reports the text as
        // valid.
        requireView().findViewById<ButtonComponent>(R.id.btn_order_card).disableButtonComponent()
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).editText
                .addTextChangedListener(object : TextWatcherAdapter() {
                    override fun afterTextChanged(text: Editable?) {
                        // A null Editable is skipped, so the presenter keeps whatever text it had
                        // before.
                        text?.let { presenter?.updateGreetingText(it.toString()) }
                    }
                })
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).requestFocus()
    }

    /**
     * Only request code 3 with RESULT_OK goes on to save. A cancelled PIN entry leaves the screen
     * as it is, so save can be pressed again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                presenter?.passcodeCorrect()
            }
        }
    }

    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java).apply {
            // The extra holds the string resource id as an Int, not the resolved text.
            putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
        }
        // Request code 3 must match the check in onActivityResult.
        startActivityForResult(intent, 3)
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    /**
     * The error code is treated as a string resource name. A null code shows no dialog.
     */
    override fun showError(errorCode: String?) {
        errorCode?.let{
            showErrorDialog(UtilKt.getStringResourceByName(it), resources.getString(R.string.dialog_error__title))
        }
    }

    /**
     * Dismissing the dialog calls reviewDialogClosed, which closes the activity. If
     * fragmentManager is null, no dialog appears and that close never happens.
     */
    override fun showReviewInfo(greetingText: String) {
        val securityPhraseSaved = CardSecurityGreetingReviewDialog.newInstance(
                getString(R.string.done_emphasis),
                getString(R.string.card_security__greeting_set),
                greetingText,
                null,
                resources.getString(R.string.got_it))
        securityPhraseSaved.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onDialogDismissed() {
                presenter?.reviewDialogClosed()
            }
        }
        fragmentManager?.let { securityPhraseSaved.show(it, "showReviewDialog") }
    }

    /**
     * With 5 characters typed, shouldShowError is true and isEmpty is false, so the field shows
     * the error hint in the error style. Once the field is cleared, isEmpty is true: the button
     * stays disabled, but the normal hint and style come back, so an empty field is not marked as
     * an error.
     */
    override fun showSecurityPhraseFormattingError(shouldShowError: Boolean, isEmpty: Boolean) {
        if(shouldShowError) {
            requireView().findViewById<ButtonComponent>(R.id.btn_order_card).disableButtonComponent()
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).setHint(
                    if (!isEmpty) R.string.card_ordering__virtual_card__passphrase_error
                    else R.string.card_security__phrase_hint
            )
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).setUpperHintColor(if (!isEmpty) R.style.UpperHintError else R.style.UpperHintNoError)
        }
        else {
            requireView().findViewById<ButtonComponent>(R.id.btn_order_card).enableButtonComponent()
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).setHint(R.string.card_security__phrase_hint)
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase).setUpperHintColor(R.style.UpperHintNoError)
        }
    }

    private fun showErrorDialog(errorMessage: String, title: String) {
        val errorDialog = MessageDialog.newInstance(
                title,
                errorMessage,
                null,
                resources.getString(R.string.btn_ok))
        fragmentManager?.let { errorDialog.show(it, "showErrorDialog") }
    }

    override fun getTitle(): String? {
        return getString(R.string.card_security__3ds_details_title)
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // This is null before onCreateView and after onDestroyView.
        return view as ViewGroup?
    }

    override fun onResume() {
        super.onResume()
        // Restores the view reference that detach cleared in onPause.
        presenter?.attach(this)
    }

    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
