/*
 * Runs the PIN step of sign-up or login as the view side of SignUpContract, leaving decisions to a
 * SignUpPresenter that is attached in onCreate and detached in onDestroy. A six-digit entry is
 * saved on the presenter. If the phone number is already in use, the user is logged in at once;
 * otherwise the action button requests registration. With a stored PIN and user-enabled, enrolled
 * biometrics, a biometric prompt can log in first. The presenter answers through the show*
 * methods, and activity results are passed back to it.
 */
package fi.elrinix.signup.pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.databinding.FragmentPinCodeBinding
import fi.elrinix.dialog.FingerprintDialogFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpPresenter
import fi.elrinix.pin.ChangePinCodeForResetActivity
import fi.elrinix.pin.EnterPinCodeFragment
import fi.elrinix.pin.PinCodeResetNotPossibleActivity
import fi.elrinix.pin.PinCreationFailedActivity
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity
import fi.elrinix.util.BiometricHelper
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.WebviewUtil
import fi.elrinix.view.components.PinCodeComponent
import kotlinx.android.synthetic.main.fragment_pin_code.*

class PinCodeFragment : BaseFragment(), SignUpContract.View {

    // Assigned by initPresenter in onCreate. onCreateView, getTitle and the listeners all read it,
    // so it must be set before the view is built.
    private lateinit var presenter : SignUpContract.Presenter

    override fun getActivitySimpleName(): String? = activity?.javaClass?.simpleName

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Pin

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.BACK

    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        onBackNavigation()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()

        // The prompt appears only when a profile user id exists, that user enabled biometrics, a
        // biometric is enrolled and the presenter reports a stored PIN. Success logs in through
        // the presenter; failure falls back to the PIN keyboard.
        customService?.accountService?.profile?.userId?.let {userId ->
            if (SharedPrefHelper.isBiometricEnabledByUser(activity, customService.accountService.profile?.userId)
                && BiometricHelper.hasBiometricEnrolled()
            ) {
                if (presenter.pinCodeExists()) {
                    BiometricHelper.showBiometricPrompt(
                        this,
                        object : BiometricHelper.BiometricCallback {
                            override fun biometricSuccess() {
                                presenter.loginUser()
                            }

                            override fun biometricFailed() {
                                openKeyboard()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentPinCodeBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_pin_code, container, false)
        // The layout gets the phone-number flag through data binding, so the presenter must
        // already be attached here.
        binding.phoneNumberUsed = presenter.isPhoneNumberUsed()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts disabled and is enabled only once a full six-digit PIN has been
        // reported.
        button_pin_code_action?.disableButtonComponent()
        cv_pin_code_container.setListener(object : PinCodeComponent.ComponentListener {
            override fun onPinCodeInputComplete(pinCode: String) {
                // Only exactly six characters count. For example, a 5-character entry disables the
                // button and saves nothing, while a 6-character one is saved first, so loginUser
                // or a later registerUser tap can use it.
                if (pinCode.length == 6) {
                    presenter.savePinCode(pinCode)
                    Log.d(TAG, "Pin code entered")
                    button_pin_code_action?.enableButtonComponent()
                    // For a phone number already in use, the saved PIN logs in immediately without
                    // waiting for the button.
                    if(presenter.isPhoneNumberUsed()){
                        presenter.loginUser()
                    }
                } else {
                    button_pin_code_action?.disableButtonComponent()
                }
            }
        })

        button_pin_code_action?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // CreatePin is tracked only for new accounts, but registration is requested in
                // both cases.
                if(!presenter.isPhoneNumberUsed()){
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.CreatePin)
                }
                presenter.registerUser()
            }
        })

        tv_forgot_pin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showForgotPinDialog()
            }
        })
    }

    override fun showLoading() {
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's layout space, so the surrounding views
        // do not shift.
        progress_loading_verify_pin.setVisibility(if ((show)) View.VISIBLE else View.INVISIBLE);
    }

    override fun showVerification() {
        Util.startNextActivity(context, Intent(context, VerifyPhoneNumberActivity::class.java))
        activity?.finish()
    }

    override fun onResume() {
        super.onResume()
        openKeyboard()
    }

    // Focus moves to the component's hidden input view first, and the keyboard is opened on that
    // view's queue 50 ms later. Called from onResume and after a failed biometric attempt.
    private fun openKeyboard() {
        cv_pin_code_container.pinCodeViewHackView.requestFocus()
        cv_pin_code_container.pinCodeViewHackView.postDelayed({
            Util.openKeyboard(activity, cv_pin_code_container?.pinCodeViewHackView)
        }, 50)
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    // A null intent starts nothing. Otherwise the result comes back with the same request code
    // through onActivityResult to the presenter.
    override fun showWelleVexPinResetView(welleVexIntent: Intent?, requestCode: Int) {
        if (welleVexIntent != null) {
            startActivityForResult(welleVexIntent, requestCode)
        }
    }

    override fun showRestartSignupForUnidentifiedUser() {
        startActivity(Intent(activity, PinCodeResetNotPossibleActivity::class.java))
        activity?.finish()
    }

    override fun showChangePinForResetView() {
        startActivity(Intent(activity, ChangePinCodeForResetActivity::class.java))
    }

    override fun showAppUpdateView() {
        handleHomeNavigation()
    }

    // The presenter picks the next screen's class, and the host activity is finished so that back
    // navigation skips this screen.
    override fun showNextView(signUpClass: Class<*>) {
        startActivity(Intent(activity, signUpClass))
        activity?.finish()
    }

    override fun showPinResetNotPossibleView() {
        startActivity(Intent(activity, PinCreationFailedActivity::class.java))
    }

    override fun showFingerprintOrSuccess() {
        Log.e("showFingerprintOrSuccess", "1")
    }

    override fun showEnterPin() {
        Log.d(TAG, "Logged in successfully")
    }

    override fun getViewActivity(): Activity? = activity

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun showError(errorCode: String?) {
        // These two phone-confirmation codes are ignored entirely: the PIN is not cleared and no
        // dialog appears.
        if (errorCode == "err.phone.confirmation.required" || errorCode == "err.phone.confirmation.notMatch") {
            return
        }
        // Any other code, null included, clears the entered PIN, but only a non-null code goes on
        // to show a dialog.
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container).clearPinCode()
        errorCode?.let {
            when (errorCode) {
                "err.password.invalid" -> {
                    val title = resources.getString(R.string.unsuitable_pin)
                    val buttonText = resources.getString(R.string.btn_ok_got_it)
                    showErrorDialog(UtilKt.getStringResourceByName(errorCode), title, buttonText)
                }
                else -> {
                    val title = resources.getString(R.string.dialog_error__title)
                    val buttonText = resources.getString(R.string.btn_ok)
                    showErrorDialog(UtilKt.getStringResourceByName(errorCode), title, buttonText)
                }
            }
        }
    }

    override fun getTitle(): String? {
        // An existing phone number gets a welcome title; a new account gets a create-account
        // title.
        return if(presenter.isPhoneNumberUsed()){
            getString(R.string.pin__welcome)
        }
        else{
            getString(R.string.pin__create_new_account)
        }
    }

    private fun showForgotPinDialog() {
        val messageDialog = MessageDialog.newInstance(
                resources.getString(R.string.reset_pin_dialog__title__forgot_pin),
                resources.getString(R.string.reset_pin_dialog__content__no_worries_you_can_create),
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.reset_pin_dialog__button__create_new_pin))
        // Only the lower button acts, asking the presenter to reset the PIN; the upper button's
        // callback is empty.
        messageDialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {}

            override fun onMessageDialogLowerButtonClicked() {
                presenter.handleResetPin()
            }
        }
        // Without a fragment manager, the dialog is not shown.
        fragmentManager?.let {
            messageDialog.show(it, "showDidntGetSmsMessageDialog")
        }
    }

    private fun showErrorDialog(message: String, title: String?, buttonText: String?) {
        // An empty message shows no dialog, so such codes only clear the PIN.
        if (message.isEmpty()) {
            return
        }

        val messageDialog = MessageDialog.newInstance(title, message, null, buttonText)
        fragmentManager?.let {
            messageDialog.show(it, "showErrorDialog")
        }
    }


    override fun showTupasPinResetView(token: String) {
        Util.showResetPin(activity, WebviewUtil.getPinResetUrl(context), token)
    }

    override fun onDestroy() {
        // Ends the attachment made in initPresenter before the base class tears down.
        presenter.detach()
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees the result before the base class does, which covers the reset flow
        // started in showWelleVexPinResetView.
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initPresenter() {
        // The presenter is created with the shared customService and attached to this view;
        // onCreate calls this before any use of the presenter.
        presenter = SignUpPresenter(customService)
        presenter.attach(this)
    }

    private fun showFingerprintDialog() {
        val fingerprintDialogFragment = FingerprintDialogFragment.newInstance()
        Util.showDialogFragment(activity, fingerprintDialogFragment, TAG_FINGERPRINT_DIALOG, this, REQUEST_DIALOG_FINGERPRINT, 1)
    }

    fun isToolbarEnabled(): Boolean = true

    fun isTitleEnabled(): Boolean = true

    companion object Factory {
        @JvmField
        val TAG: String = PinCodeFragment::class.java.simpleName
        @JvmField
        val TAG_FINGERPRINT_DIALOG: String = EnterPinCodeFragment::class.java.simpleName + ".TAG_FINGERPRINT_DIALOG"
        @JvmField
        val REQUEST_DIALOG_FINGERPRINT = 1234
        fun newInstance(): PinCodeFragment = PinCodeFragment()
    }
}
