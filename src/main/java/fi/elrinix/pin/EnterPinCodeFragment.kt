/*
 * Screen that asks a returning user for a six-digit PIN, may offer a biometric prompt first, and
 * closes its host activity with RESULT_OK once the PIN or the biometric check is accepted. The
 * fragment is the View side of PinCodeContract. It builds a PinCodePresenter in onCreate and
 * passes completed PIN entries, reset requests and activity results to it. The presenter answers
 * through showNext, showError, showProgress and the navigation methods. The presenter exists from
 * onCreate until it is detached in onDestroy, so every UI path that calls it depends on onCreate
 * having run.
 */
package fi.elrinix.pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.FingerprintDialogFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.BiometricHelper
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.WebviewUtil
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.PinCodeComponent

class EnterPinCodeFragment : BaseFragment(), PinCodeContract.View {

    /**
     * Assigned in initPresenter from onCreate; being lateinit, any use before that throws.
     */
    private lateinit var presenter: PinCodeContract.Presenter

    companion object Factory {
        private val TAG = EnterPinCodeFragment::class.java.simpleName
        private val TAG_FINGERPRINT_DIALOG = EnterPinCodeFragment::class.java.simpleName + ".TAG_FINGERPRINT_DIALOG"
        /**
         * Request code under which the fingerprint dialog reports back to this fragment.
         */
        private const val REQUEST_DIALOG_FINGERPRINT = 1234
        fun newInstance(): EnterPinCodeFragment {
            return EnterPinCodeFragment()
        }
    }

    /**
     * Sets the logged-in flag even when no activity is attached; only with an activity does it
     * record the time and close the host with RESULT_OK. The timestamp comes from elapsedRealtime,
     * which counts from device boot, so it can only be compared with other elapsedRealtime values
     * from the same boot.
     */
    private fun handlePinCodeVerificationSuccess() {
        customService?.authenticationService?.isLoggedIn = true
        if (activity == null) {
            return
        }
        setUnsuccessfulPinCodeTriesCount(0)
        SharedPrefHelper.setLastPinCodeVerifiedTimestamp(activity, SystemClock.elapsedRealtime())
        activity!!.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun getTitle(): String? {
        return getString(R.string.pin__welcome)
    }

    /**
     * attach runs before loadData, so anything loadData reports can reach this fragment.
     */
    private fun initPresenter() {
        presenter = PinCodePresenter(customService)
        presenter.attach(this)
        presenter.loadData()
    }

    override fun getHomeButtonType(): HomeButtonType {

        // A known user id hides the home button (MISSING); without one the user gets a back
        // button.
        return if (customService?.accountService?.profile?.userId != null) {
            HomeButtonType.MISSING
        } else
            HomeButtonType.BACK
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getViewActivity(): Activity? {
        return activity
    }

    /**
     * Focuses the component's hidden input view, then opens the soft keyboard for it 50 ms later.
     * The delayed runnable looks the view up again through view?, so if the view is gone by then
     * it passes a null target instead of throwing as requireView would.
     */
    private fun openKeyBoard() {
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container)?.pinCodeViewHackView?.requestFocus()
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container)?.pinCodeViewHackView?.postDelayed(Runnable {
            Util.openKeyboard(activity, view?.findViewById<PinCodeComponent>(R.id.cv_pin_code_container)?.pinCodeViewHackView)
        }, 50L)
    }

    /**
     * Note the parameter order is message, title, while the dialog receives title first; with no
     * fragmentManager the dialog is skipped without notice.
     */
    private fun showErrorDialog(message: String, title: String) {
        MessageDialog.newInstance(
                title,
                message,
                null,
                resources.getString(R.string.btn_ok)
        )
                .apply {
                    this@EnterPinCodeFragment.fragmentManager?.let { show(it, "showErrorDialog") }
                }
    }

    private fun showFingerprintDialog() {
        Util.showDialogFragment(activity, FingerprintDialogFragment.newInstance(), TAG_FINGERPRINT_DIALOG, this, REQUEST_DIALOG_FINGERPRINT, 1)
    }

    /**
     * Only the lower button has an effect, starting a PIN reset through the presenter; the upper
     * button's handler is empty.
     */
    private fun showForgotPinDialog() {
        MessageDialog.newInstance(
                resources.getString(R.string.reset_pin_dialog__title__forgot_pin),
                resources.getString(R.string.reset_pin_dialog__content__no_worries_you_can_create),
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.reset_pin_dialog__button__create_new_pin)
        )
                .apply {
                    onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
                        override fun onMessageDialogLowerButtonClicked() {
                            presenter.resetPinCode()
                        }

                        override fun onMessageDialogUpperButtonClicked() {
                        }
                    }
                    this@EnterPinCodeFragment.fragmentManager?.let { show(it, "showDidntGetSmsMessageDialog") }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter handles the result first, including results for the request code passed to
        // showWelleVexPinResetView.
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()

        // The prompt appears only when a user id is known, that user enabled biometrics, and the
        // helper reports true for enrolment. Success skips PIN entry through showNext, failure
        // falls back to the keyboard, and in every other case the user just types the PIN.
        if(customService?.accountService?.profile?.userId != null &&
                SharedPrefHelper.isBiometricEnabledByUser(activity, customService?.accountService?.profile?.userId) &&
                BiometricHelper.hasBiometricEnrolled() == true) {
            BiometricHelper.showBiometricPrompt(this, object : BiometricHelper.BiometricCallback {
                override fun biometricSuccess() {
                    showNext()
                }

                override fun biometricFailed() {
                    openKeyBoard()
                }
            })
        }
    }

    override fun shouldShowLogoutButton(): Boolean {
        return customService?.accountService?.profile?.userId != null
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enter_pin_code, container, false)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Root view of the inflated layout; null before onCreateView returns or after the view is
        // destroyed.
        return view as ViewGroup?
    }

    override fun onDestroy() {
        // Detached before super so the presenter stops referring to this view while the fragment
        // is still intact.
        presenter.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        // Stores the pause time back-dated by six minutes
        SharedPrefHelper.setOnPauseTimestamp(activity, SystemClock.elapsedRealtime() - 1000 * 60 * 6)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard is ready again after returning from a dialog or
        // another activity.
        openKeyBoard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container).apply {
            listener = object : PinCodeComponent.ComponentListener {
                override fun onPinCodeInputComplete(pinCode: String) {
                    // Only six-character entries reach the presenter; shorter input is ignored.
                    if (pinCode.length == 6) {
                        Log.d(TAG, "Pin code entered")
                        presenter.checkPinCode(pinCode)
                    }
                }
            }
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_forgot_pin).setOnClickListener {
            showForgotPinDialog()
        }
    }

    override fun showChangePinForResetView() {
        startActivity(Intent(activity, ChangePinCodeForResetActivity::class.java))
    }

    override fun showWelleVexPinResetView(welleVexIntent: Intent?, requestCode: Int) {
        // A null intent starts nothing.
        welleVexIntent?.let { intent -> startActivityForResult(intent, requestCode) }
    }

    /**
     * Clears the entered PIN and reads the last character of errorCode as a count that is
     * subtracted from 3. A code ending in 1 gives 3 - 1 = 2 and the "1 try left" text. A code
     * ending in 2 gives 1, so the else branch formats 3 - 1 = 2 into the text. A code ending in 0,
     * a non-digit last character, or a null code gives 3 and a message looked up by the code's
     * name.
     */
    override fun showError(errorCode: String?) {
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container).clearPinCode()

        var remainingTries: Int = 3

        // The count is taken from the last character of the error code
        errorCode?.apply {
            val error = substring(length - 1)
            remainingTries = try {
                3 - Integer.parseInt(error)
            } catch (e: Exception) {
                3
            }
        } ?: run {
            remainingTries = 3
        }

        when {
            remainingTries >= 3 -> {
                showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
            }
            remainingTries == 2 -> {
                showErrorDialog(getString(R.string.dialog_error__pin__you_have_1_try_left_), getString(R.string.dialog_error__wrong_pin_entered))
            }

            else -> {
                // 3 - remainingTries equals the digit read from the error code.
                showErrorDialog(String.format(getString(R.string.dialog_error__pin__you_have_x_tries_left_), (3 - remainingTries)), getString(R.string.dialog_error__wrong_pin_entered))
            }
        }
    }

    override fun showLogin() {
        // Resets the count before the restart, so a later login starts from zero.
        setUnsuccessfulPinCodeTriesCount(0)
        Util.restartApp(activity)
        activity?.finish()

    }

    override fun showNext() {
        Log.d(TAG, "Show next")
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container).clearPinCode()
        handlePinCodeVerificationSuccess()
    }

    override fun showPinResetNotPossibleView() {
        startActivity(Intent(activity, PinCreationFailedActivity::class.java))

    }

    override fun showProgress(show: Boolean) {
        // The form and the progress bar are mutually exclusive: exactly one is visible.
        requireView().findViewById<ScrollView>(R.id.scroll_enter_pin).visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressbar_enter_pin_code).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRestartSignupForUnidentifiedUser() {
        // Unlike showPinResetNotPossibleView, this also finishes the host activity, so back does
        // not return to the PIN screen.
        startActivity(Intent(activity, PinCodeResetNotPossibleActivity::class.java))
        activity?.finish()
    }

    override fun showTupasPinResetView(token: String) {
        // The reset page address comes from WebviewUtil and is opened together with the token from
        // the presenter.
        Util.showResetPin(activity, WebviewUtil.getPinResetUrl(context), token)
    }

    private fun setUnsuccessfulPinCodeTriesCount(count: Int) {
    }
}
