/*
 * Shows a six-box entry screen for the SMS code used in phone verification during sign-up, and
 * passes the joined code to a presenter. The presenter is created in onCreate. onViewCreated then
 * collects the six boxes into etArray, gives each box the shared focus listener and its own
 * CustomTextWatcher, opens the keyboard and tells the presenter the view exists. Typing or SMS
 * autofill fills the boxes one after another, and filling the last box submits the code after a
 * delay. The presenter drives the rest through the view callbacks below: dialogs, progress, the
 * SMS receiver and moving on to the next activity.
 */
package fi.elrinix.signup.phone

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar

import com.google.android.gms.auth.api.phone.SmsRetriever

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.fingerprint.ActivateBiometricActivity
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpPresenter
import fi.elrinix.main.SignUpRepository
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.signup.loading.InjectedPageLoadingActivity
import fi.elrinix.util.BiometricHelper
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen
import fi.elrinix.util.Log
import fi.elrinix.util.SMSBroadcastReceiver
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.html
import fi.elrinix.view.TypefaceEditText
import fi.elrinix.view.TypefaceTextView

class VerifyPhoneNumberFragment : BaseFragment(), SignUpContract.View {
    /**
     * Assigned in onCreate and detached in onDestroy, so any use before onCreate throws.
     */
    private lateinit var presenter: SignUpContract.Presenter
    /**
     * The same lazily created instance is registered in registerSmsBroadcastReceiver and
     * unregistered in onDestroyView. The first access creates it, even if it was never registered.
     */
    private val smsBroadcastReceiver: SMSBroadcastReceiver by lazy { SMSBroadcastReceiver() }

    /**
     * Boxes in screen order; the index of a box decides its neighbours for focus moves and
     * backspace handling.
     */
    private val etArray = mutableListOf<TypefaceEditText>()

    /**
     * Called only by the watcher of the last box. The code is read again when the posted task
     * runs, so edits made during the 1500 ms wait are part of what gets submitted.
     */
    private val onPhoneVerificationCodeListener = object : OnVerificationCodeEnteredListener {
        override fun onVerificationCodeEntered() {
            Log.d(TAG, "code: " + retrieveVerificationCode())
            Handler().postDelayed({
                presenter.verifyPhoneNumber(retrieveVerificationCode())
            }, 1500)
        }
    }

    /**
     * This method is used to add all the views with all edit text to an array
     * So later can be used for all OTPs to handle the focus & the backspace deletes
     */
    private fun addElementsToArray() {
        // The order of these adds sets the index order that initListeners and the focus listener
        // depend on.
        etArray.add(requireView().findViewById(R.id.et_symbol_1) as TypefaceEditText)
        etArray.add(requireView().findViewById(R.id.et_symbol_2) as TypefaceEditText)
        etArray.add(requireView().findViewById(R.id.et_symbol_3) as TypefaceEditText)
        etArray.add(requireView().findViewById(R.id.et_symbol_4) as TypefaceEditText)
        etArray.add(requireView().findViewById(R.id.et_symbol_5) as TypefaceEditText)
        etArray.add(requireView().findViewById(R.id.et_symbol_6) as TypefaceEditText)
    }

    /**
     * This method is used to clear all the verification code fields
     */
    private fun clearVerificationCode() {
        for (i in 0 until etArray.size) {
            // Clearing a box fires its CustomTextWatcher.afterTextChanged, which requests focus on
            // that box; with length 0 focus does not move on.
            etArray[i].text!!.clear()
        }
    }


    /**
     * This method is used to handle the expected future user actions based on the user input.
     * The:
     * - focus is set based on and additional actions is performed based on certain user actions
     */
    private fun initListeners() {
        // This needs at least two boxes, because index 0 reads etArray[i + 1]. With six boxes: i=0
        // gets (null, e0, e1); i=2 gets (e1, e2, e3); i=5 gets (e4, e5, null, listener). Only the
        // last box can submit the code.
        for (i in 0 until etArray.size) {
            etArray[i].onFocusChangeListener = focusChangeListener
            when (i) {
                0 -> // for first index, don't pass previous view objects. because it will be empty.
                    etArray[i].addTextChangedListener(CustomTextWatcher(null, etArray[i], etArray[i + 1]))
                etArray.size - 1 -> // for last index, don't pass next view objects. because it will be empty.
                    etArray[i].addTextChangedListener(CustomTextWatcher(etArray[i - 1], etArray[i], null, onPhoneVerificationCodeListener))
                else -> // for all other watchers keep actual objects
                    etArray[i].addTextChangedListener(CustomTextWatcher(etArray[i - 1], etArray[i], etArray[i + 1]))
            }
        }
    }

    private fun initPresenter() {
        // Attaching here, before any view exists, lets getTitle and onViewCreated query the
        // presenter.
        presenter = SignUpPresenter(customService)
        presenter.attach(this)
    }

    /**
     * Focuses the first box and opens the keyboard only when the fragment has an activity with a
     * window; otherwise it does nothing.
     */
    private fun openKeyboard() {
        activity?.let {
            val window = it.window
            if (window != null) {
                requireView().findViewById<TypefaceEditText>(R.id.et_symbol_1).requestFocus()
                Util.openKeyboard(window)
            }
        }
    }

    /**
     * Empty boxes add nothing, so the length of the result varies. Boxes "1","2","","4","5","6"
     * give "12456".
     */
    private fun retrieveVerificationCode(): String {
        var verificationCode = ""
        for (i in 0 until etArray.size) {
            verificationCode += etArray[i].text.toString()
        }

        return verificationCode
    }

    /**
     * Focus settles on a sensible box. Tapping a filled box moves focus forward, and each box that
     * gains focus repeats the check, so focus runs on to the first empty box or to the last box.
     * Tapping an empty box steps back while the previous box is empty too.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        val editText = v as EditText
        // get all the indexes of edit view
        val indexes = (0 until etArray.size)
                .filter { etArray[it] == editText }
        // based on the indexes approach only one case will evaluate
        indexes.forEach { index ->
            when {
            // when value entered & not the last index -> move to next index
                hasFocus && editText.text.isNotEmpty() && index != etArray.size - 1 -> etArray[index + 1].requestFocus()
                //when value deleted & not the index 0 -> move to previous index
                hasFocus && editText.text.isEmpty() && index != 0 -> {
                    // Stepping back only when the previous box is empty stops focus from leaving a
                    // gap. If box 2 is filled and box 3 is empty, tapping empty box 4 stops at box
                    // 3.
                    if (etArray[index - 1].text!!.isEmpty()) etArray[index - 1].requestFocus()
                }
            }
        }
    }

    interface OnVerificationCodeEnteredListener {
        fun onVerificationCodeEntered()
    }

    class CustomTextWatcher @JvmOverloads constructor(private val etPrev: TypefaceEditText?,
                            private val etCur: TypefaceEditText,
                            private val etNext: TypefaceEditText?,
                            private val listener: OnVerificationCodeEnteredListener? = null)
        : TextWatcher {

        init {
            // Handles DEL key events. If the current box is already blank, the previous box is
            // cleared, and its watcher then pulls focus back to it. Returning false leaves the key
            // event to default handling.
            etCur.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DEL -> if (etCur.text.isNullOrBlank()) etPrev?.text?.clear()
                    }
                }
                false
            }
            // Applies the same rule as the key listener when TypefaceEditText reports
            // backspaceClicked.
            etCur.setInputActionsIF(object : TypefaceEditText.InputActionsIF {
                override fun backspaceClicked() {
                    if (etCur.text.isNullOrBlank()) etPrev?.text?.clear()
                }
            })
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * Every change first pulls focus to this box, including a clear caused by a neighbour's
         * backspace. Text of exactly one character then moves focus on, or on the last box calls
         * the listener. Typing "3" in box 2 focuses box 3. Text of any other length stays in
         * place.
         */
        override fun afterTextChanged(s: Editable) {
            etCur.requestFocus()
            if (s.length == 1) {
                if (etNext != null) etNext.requestFocus()
                else listener?.onVerificationCodeEntered()
            }
        }
    }

    companion object Factory {
        private val TAG = VerifyPhoneNumberFragment::class.java.simpleName
        fun newInstance(): VerifyPhoneNumberFragment {
            return VerifyPhoneNumberFragment()
        }
    }

    /**
     * The presenter must exist before onViewCreated and getTitle run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tap is tracked only in the phone-confirmation step, but the help dialog opens in
        // every step.
        requireView().findViewById<TypefaceTextView>(R.id.tv_did_not_get_sms).setOnClickListener {
            if (presenter.isSignUpStepPhoneConfirmation())
            {
                FirebaseTracker.trackEvent(context, Event.DidntGetSMS)
            }
            showDidntGetSmsMessageDialog()
        }
        val subHeader = requireView().findViewById<TypefaceTextView>(R.id.tv_sms_sent)
        // The phone number is put into the sub-header string, and the result is rendered as HTML.
        val text = String.format(getString(R.string.phone_verification__sub_header), presenter.getPhoneNumber())
        subHeader.text = text.html()
        // Order matters here. initListeners indexes etArray, so the boxes must be collected first.
        // The presenter hears about the view last, and activity!! throws if the fragment is
        // detached.
        addElementsToArray()
        initListeners()
        openKeyboard()
        presenter.verifyPhoneNumberViewCreated(activity!!)
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun logout() {
        handleAccountBlocked(false)
    }

    /**
     * The listener is dropped first so no code reaches a destroyed view. Unregistering is skipped
     * when the presenter reports a receiver error. A RuntimeException from unregistering is only
     * logged.
     */
    override fun onDestroyView() {
        smsBroadcastReceiver.otpListener = null
        if (!presenter.isSmsBroadcastReceiverError()) {
            try {
                activity?.unregisterReceiver(smsBroadcastReceiver)
            } catch (e: RuntimeException) {
                Log.e(TAG, e.toString())
            }
        }
        super.onDestroyView()
    }

    private fun showDidntGetSmsMessageDialog() {
        val dialog = MessageDialog.newInstance(resources.getString(R.string.phone_verification_dialog__title__didnt_get_the_sms),
                resources.getString(R.string.phone_verification_dialog__content__not_to_worry_we_will_help_you_),
                resources.getString(R.string.phone_verification_dialog__button__wrong_number),
                resources.getString(R.string.phone_verification_dialog__button__show_sms_again))
        // The lower button asks for a new SMS. The upper button starts the wrong-number flow. Each
        // is tracked only in the phone-confirmation step.
        dialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                if (presenter.isSignUpStepPhoneConfirmation())
                {
                    FirebaseTracker.trackEvent(activity, Event.SendSMSAgain, Screen.DidntGetSMS)
                }
                presenter.sendSmsAgain()
            }

            override fun onMessageDialogUpperButtonClicked() {
                if (presenter.isSignUpStepPhoneConfirmation())
                {
                    FirebaseTracker.trackEvent(activity, Event.WrongNr, Screen.DidntGetSMS)
                }
                presenter.wrongNumberEntered()
            }

            override fun onCloseButtonClicked() {
                if (presenter.isSignUpStepPhoneConfirmation())
                {
                    FirebaseTracker.trackEvent(activity, Event.Close, Screen.DidntGetSMS)
                }
                super.onCloseButtonClicked()
            }
        }
        // The dialog is shown only while a fragment manager is available.
        fragmentManager?.let {
            dialog.show(it, "showDidntGetSmsMessageDialog")
        }
    }


    fun showsTitle(): Boolean {
        return true
    }

    fun showsToolbar(): Boolean {
        return true
    }

    fun isSignUpScreen(): Boolean {
        return true
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getActivitySimpleName(): String? {
        return activity?.javaClass?.simpleName
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        // The title depends on the sign-up step: the new-account text in phone confirmation,
        // otherwise the welcome text.
        return getString(if (presenter.isSignUpStepPhoneConfirmation()) R.string.pin__create_new_account else R.string.pin__welcome)
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun getTrackingScreen(): Screen {
        return Screen.VerifyDevice
    }

    /**
     * Fills the boxes 200 ms apart, from 0 to 1000 ms, and needs at least six characters. Each
     * one-character setText moves focus through the watchers. The sixth fires the last-box
     * listener, so the code is submitted about 2500 ms after autofill starts.
     */
    override fun autoFillOtp(codeList: CharArray) {
        requireView().findViewById<TypefaceEditText>(R.id.et_symbol_1)?.setText(codeList[0].toString())
        Handler().postDelayed({
            requireView().findViewById<TypefaceEditText>(R.id.et_symbol_2)?.setText(codeList[1].toString())
        },200)
        Handler().postDelayed({
            requireView().findViewById<TypefaceEditText>(R.id.et_symbol_3)?.setText(codeList[2].toString())
        },400)
        Handler().postDelayed({
            requireView().findViewById<TypefaceEditText>(R.id.et_symbol_4)?.setText(codeList[3].toString())
        },600)
        Handler().postDelayed({
            requireView().findViewById<TypefaceEditText>(R.id.et_symbol_5)?.setText(codeList[4].toString())
        },800)
        Handler().postDelayed({
            requireView().findViewById<TypefaceEditText>(R.id.et_symbol_6)?.setText(codeList[5].toString())
        },1000)
    }

    override fun registerSmsBroadcastReceiver(otpListener: SMSBroadcastReceiver.OTPListener) {
        // The listener is set before registering, so the first SMS_RETRIEVED broadcast already has
        // a target.
        smsBroadcastReceiver.otpListener = otpListener
        activity?.registerReceiver(smsBroadcastReceiver,IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    override fun showVerificationCodeSent(phoneNumber: String?) {
        showVerificationCodeSentMessageDialog(phoneNumber)
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE keeps the space of the progress bar in the layout, so the layout does not
        // shift.
        requireView().findViewById<ProgressBar>(R.id.progress_loading_verify_sms).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showVerificationCodeSentMessageDialog(phoneNumber: String?) {
        val title = resources.getString(R.string.phone_verification_dialog__title__verification_code_sent)
        val text = resources.getString(R.string.new_verification_code_sent_to__)
        // The phone number is put into the localized "sent to" text.
        val messageBody = text.format(phoneNumber)
        val dialog = MessageDialog.newInstance(title,
                messageBody,
                null,
                resources.getString(R.string.btn_ok))

        dialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(activity, Event.VerificationSent, Screen.VerificationSent)
            }

            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(activity, Event.Close, Screen.VerificationSent)
                super.onCloseButtonClicked()
            }
        }
        // Any exception from showing the dialog is logged instead of being thrown.
        try {
            fragmentManager?.let {
                dialog.show(it, "showDidntGetSmsMessageDialog")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    override fun showError(errorCode: String?) {
        // A null code shows nothing. Otherwise the message is a string resource looked up by the
        // code's name.
        if (errorCode != null) {
            showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
        }
    }

    private fun showErrorDialog(message: String, title: String) {
        val dialog = MessageDialog.newInstance(title,
                message,
                null,
                resources.getString(R.string.btn_ok))
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun showWrongNumberConfirmationDialog() {
        val dialog = MessageDialog.newInstance(
                resources.getString(R.string.phone_verification_dialog__title_wrong_number),
                resources.getString(R.string.phone_verification_dialog__content__please_restart_your_registration_using_the_correct_number),
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.phone_verification_dialog__button_start_again))
        // Cancel is only tracked. "Start again" hands control to the presenter.
        dialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(activity, Event.Cancel, Screen.WrongNumber)
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(activity, Event.StartAgain, Screen.WrongNumber)
                presenter.handleWrongNumberEntered()
            }

            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(activity, Event.Close, Screen.WrongNumber)
                super.onCloseButtonClicked()
            }
        }
        fragmentManager?.let {
            dialog.show(it, "showDidntGetSmsMessageDialog")
        }
    }

    override fun showRegisterPhoneNumber() {
        // Each navigation callback finishes the host activity after starting the next one, so this
        // screen leaves the back stack.
        startActivity(Intent(activity, RegisterPhoneNumberActivity::class.java))
        activity?.finish()
    }

    override fun showLoading() {
        startActivity(Intent(activity, InjectedPageLoadingActivity::class.java))
        activity?.finish()
    }

    override fun showFingerprintOrSuccess() {
        startNextActivity()
    }

    override fun showNextView(signUpClass: Class<*>) {
        startActivity(Intent(activity, signUpClass))
        activity?.finish()
    }

    private fun startNextActivity() {
        // Devices with biometric hardware go to biometric activation. Other devices store the
        // sign-up-finished preference as false for the current user, if a profile exists. The next
        // sign-up step is then worked out from that profile. Both paths finish this activity.
        if (BiometricHelper.isHardwareAvailable()) {
            startActivity(Intent(activity, ActivateBiometricActivity::class.java))
        } else {
            SignUpRepository.userProfile?.let { SharedPrefHelper.setSignupFinishedPreferencesHelper(context, false, it.userId) }
            val nextSignUpActivity = SignUpUtil.getSignUpStepClass(activity, SignUpRepository.userProfile, null)
            Util.startNextActivity(context, Intent(context, nextSignUpActivity))
        }
        activity?.finish()
    }

}
