/*
 * Drives the phone-number sign-up screen: a country is chosen, its dialling prefix is written into
 * the number field and kept pinned at its start, and the user types the rest and taps continue.
 * The fragment acts as the View of a sign-up presenter. It hands the presenter the number with
 * spaces stripped and receives calls back that show errors, progress, a language dialog or the
 * next activity. The presenter is attached in onCreate and onResume and detached in onPause and
 * onDestroy. The country comes from the SIM when the view is created, or from a country search
 * activity whose result arrives in onActivityResult. A hidden tap counter on the logo opens a
 * dialog that stores a custom server URL and reinitialises networking with it.
 */
package fi.elrinix.signup.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import ee.valnoria.networkv2.service.Networking
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.ChooseLanguageDialog
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.dialog.TextInputDialog
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpPresenter
import fi.elrinix.search.CountrySearchActivity
import fi.elrinix.search.CountrySearchFragment
import fi.elrinix.signup.notavailablecountry.NotAvailableCountryActivity
import fi.elrinix.signup.overview.OverviewActivity
import fi.elrinix.signup.pin.PinCodeActivity
import fi.elrinix.util.CountriesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.PhoneUtils
import fi.elrinix.util.SMSBroadcastReceiver
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import kotlinx.android.synthetic.main.fragment_register_phone.*

class RegisterPhoneNumberFragment : BaseFragment(), SignUpContract.View {

    // Created and attached in onCreate, so it exists before onViewCreated registers the listeners
    // that call it.
    private lateinit var presenter: SignUpContract.Presenter

    // Dialling prefix of the chosen country. It stays null until a country is set from the SIM or
    // the search, and while it is null the text watcher neither pins a prefix nor revalidates.
    private var countryPhoneCode: String? = null

    /** Development **/
    private val TAG_DIALOG_ENTER_CUSTOM_BASE_URL =
        RegisterPhoneNumberFragment::class.java.simpleName + ".TAG_DIALOG_ENTER_CUSTOM_BASE_URL"
    private val REQUEST_DIALOG__ENTER_CUSTOM_BASE_URL = 600
    // Counts logo taps for the lifetime of the fragment and is never reset.
    private var logoTappedCount = 0

    /******** LIFECYCLE METHODS  ************/

    companion object Factory {
        private val TAG = RegisterPhoneNumberFragment::class.java.simpleName

        /**
         * Request code for the country search activity, matched in onActivityResult.
         */
        private const val REQUEST_CODE__COUNTRY = 1
        fun newInstance(): RegisterPhoneNumberFragment = RegisterPhoneNumberFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_register_phone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Move cursor to the end of the input field text when user touches anywhere in input field
        input_phone_number.setOnTouchListener { _, _ ->
            input_phone_number.setSelection(input_phone_number.text!!.length)
            Util.openKeyboard(activity, input_phone_number)
            // Returning false lets the field still handle the touch itself, so this listener only
            // adds the cursor move and opens the keyboard.
            false
        }

        // Move cursor to the end of the input field text when user taps inside field
        input_phone_number.setOnClickListener {
            input_phone_number.setSelection(input_phone_number.text!!.length)
        }

        // Only log when the done action is pressed
        input_phone_number.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Log.d(TAG, "Make request on enter key press")
            }
            // Returning false keeps the keyboard's default handling of the action.
            false
        }

        // Control input field format
        input_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // With no prefix set, edits pass through unchecked.
                countryPhoneCode?.let { prefix ->
                    // Ensure that country prefix can't be removed from beginning of the string
                    if (!s.toString().startsWith(prefix)) {
                        // With prefix P, deleting one of its characters leaves text that no longer
                        // starts with P, so the field becomes exactly P and any digits after it
                        // are dropped too. This setText runs the watcher again, but on that pass
                        // the text starts with P, so nothing more happens.
                        input_phone_number.setText(prefix)
                        Selection.setSelection(input_phone_number.text, input_phone_number.text!!.length)
                    }

                    // Revalidate the number on every input while an error is shown
                    if (text_input_layout.isErrorEnabled) {
                        // Spaces are stripped, so "12 34" is checked as "1234". An already shown
                        // error is rechecked on every keystroke.
                        presenter.isPhoneNumberValid(input_phone_number.text.toString().replace(" ", ""))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Listener for button click
        btn_continue.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Continue)
            // The whole field is sent, prefix included, with spaces removed.
            presenter.checkPhoneNumberUsage(input_phone_number.text.toString().replace(" ", ""))
        }

        // Listener for textView click listener
        tv_privacy_policy.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PrivacyPolicy)
            Util.showPocopayPrivacyPolicy(context, false)
        }

        changeDevServerData(image_logo)

        // If the SIM gives no country, the field stays empty and countryPhoneCode stays null until
        // the user picks a country.
        setUserSimCardCountrySpinnerPosition()
        checkGooglePlayServices()
        initCountryOnClick()
    }

    override fun onResume() {
        super.onResume()
        // Attached again on every resume because onPause detaches it.
        presenter.attach(this)

        // Do not show signUp screens if user is logged in (or pin verified) or on next screens (pin/welcome) finish activity
        if (customService.accountService?.profile != null || presenter.isPinVerified()) {
            // finish does not return early, so the check below still runs on a screen that is
            // closing.
            activity?.finish()
        }

        presenter.checkIfUserRegisteredPhoneNumberAndChangedLanguage()
    }

    override fun onPause() {
        presenter.detach()
        super.onPause()
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the country search that carries a country extra changes
        // the prefix. Cancelled or other results are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == REQUEST_CODE__COUNTRY && data != null) {
                    data.getStringExtra(CountrySearchFragment.COUNTRY)?.let { country -> setCountryPhoneCode(country) }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /******* SignUpContract View  *******/

    override fun updateEmailAddress(email: String?) = super.updateEmailAddress(email)

    override fun autoFillOtp(codeList: CharArray) = super.autoFillOtp(codeList)

    override fun clearPhoneNumberError() {
        // With the error disabled, the text watcher stops revalidating on each keystroke.
        text_input_layout.isErrorEnabled = false
    }

    override fun logout() = super.logout()

    override fun getActivitySimpleName(): String? = activity?.javaClass?.simpleName

    override fun getViewActivity(): Activity? = super.getViewActivity()

    override fun showWrongNumberConfirmationDialog() = super.showWrongNumberConfirmationDialog()

    override fun showChooseLanguageDialog(phoneNumber: String?, marketLanguages: ArrayList<String>) {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Screen.Language)

        val languageDialog = ChooseLanguageDialog.newInstance(
                resources.getString(R.string.choose_language_dialog__title),
                resources.getString(R.string.choose_language_dialog__body),
                marketLanguages, null, null)
        languageDialog.listener = object : ChooseLanguageDialog.LanguageSelectedClickListener {
            override fun onLanguageClicked(language: String) {
                // Store the entered number and the chosen language, then restart the app
                activity?.let { activity ->
                    FirebaseTracker.trackEvent(context, getTrackingEventByLanguage(language),
                            FirebaseTracker.Screen.Language)
                    // The number is saved before the restart. The language is saved lowercased,
                    // while getTrackingEventByLanguage matches the code in the case it was given.
                    SharedPrefHelper.setRegisterUserPhoneNumber(activity, phoneNumber)
                    SharedPrefHelper.setPreferredLanguage(activity, language.toLowerCase())
                    Util.restartApp(activity)
                }
            }
        }
        languageDialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onCloseButtonClicked() {
                super.onCloseButtonClicked()
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Close,
                        FirebaseTracker.Screen.Language)
            }
        }
        // When the fragment is not attached, fragmentManager is null and the dialog is skipped.
        fragmentManager?.let { languageDialog.show(it, "showChooseLanguageDialog") }
    }

    private fun getTrackingEventByLanguage(language: String): FirebaseTracker.Event {
        // Matching is exact and case-sensitive, so "lv" or any unlisted code gets the Finnish
        // event.
        return when (language) {
            "ES" -> FirebaseTracker.Event.Spanish
            "RU" -> FirebaseTracker.Event.Russian
            "LV" -> FirebaseTracker.Event.Latvian
            else -> FirebaseTracker.Event.Finnish
        }
    }

    override fun showError(errorCode: String?) {
        showProgress(false)

        // A null code only hides the progress indicator. Otherwise the code is looked up as a
        // string resource name, and when that gives no text the raw code is shown, so an unknown
        // code "X" appears as "X".
        errorCode?.let {
            val errorMessage = UtilKt.getStringResourceByName(it)
            text_input_layout.error = if (errorMessage.isNullOrBlank()) it else errorMessage
        }
    }

    override fun onNetworkFailed() = super.onNetworkConnectionFailed()

    override fun onNetworkFailedCredentialsError() = super.onNetworkConnectionFailedCredentialsError()

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

    override fun showVerification() {

        /* Do nothing. */
    }

    override fun showVerificationCodeSent(email: String?) = super.showVerificationCodeSent(email)

    override fun showRegisterPhoneNumber() = super.showRegisterPhoneNumber()

    override fun showEditEmail() = super.showEditEmail()

    override fun showNextView(nextClass: Class<*>) {
        // Finishing the current activity removes this screen, so back navigation does not return
        // to it.
        startActivity(Intent(activity, nextClass))
        activity?.finish()
    }

    override fun showSignUpOverview() = Util.startNextActivity(context, Intent(context, OverviewActivity::class.java))

    override fun showEnterPin() = Util.startNextActivity(context, Intent(context, PinCodeActivity::class.java))

    override fun showLoading() {
        /* Do nothing. */
    }

    override fun showProgress(isEnabled: Boolean) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so nothing shifts
        // when it toggles.
        progress_loading_register_number.visibility = if (isEnabled) View.VISIBLE else View.INVISIBLE
    }

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun showRestartSignupForUnidentifiedUser() = super.showRestartSignupForUnidentifiedUser()

    override fun showResetPinPage() = super.showResetPinPage()

    override fun showFingerprintOrSuccess() {
        /* Do nothing. */
    }

    override fun showChangePinForResetView() = super.showChangePinForResetView()

    override fun showPinResetView() = super.showPinResetView()

    override fun showPinResetNotPossibleView() = super.showPinResetNotPossibleView()

    override fun showWelleVexPinResetView(intent: Intent?, requestCode: Int) =
            super.showWelleVexPinResetView(intent, requestCode)

    override fun showTupasPinResetView(sessionToken: String) = super.showTupasPinResetView(sessionToken)

    override fun showAppUpdateView() = super.showAppUpdateView()

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Phone

    override fun registerSmsBroadcastReceiver(otpListener: SMSBroadcastReceiver.OTPListener) =
            super.registerSmsBroadcastReceiver(otpListener)

    override fun trackUserRegistered() = super.trackUserRegistered()

    override fun showNotAvailableCountry(countryName: String?) {
        Intent(context, NotAvailableCountryActivity::class.java).apply {
            // The country name may be null and is passed on as is.
            putExtra(NotAvailableCountryActivity.EXTRA_COUNTRY_NAME, countryName)
            Util.startNextActivity(context, this)
        }
    }

    // Null when the fragment's view has not been created.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = (view as ViewGroup?)

    override fun setRegisterUserPhoneNumber(phoneNumber: String) {
        // setText runs the text watcher, so when a prefix is set and the stored number does not
        // start with it, the field is reset to the prefix alone.
        input_phone_number.setText(phoneNumber)
        // Places the cursor after the restored number so typing continues at its end.
        input_phone_number.setSelection(input_phone_number.text!!.length)
    }

    override fun getTitle(): String? = getString(R.string.register_number__title)

    /******** PRIVATE METHODS *****************/

    private fun setUserSimCardCountrySpinnerPosition() {
        val countryCode = PhoneUtils.getUserSimCardCountry(context)
        // Nothing changes when the SIM gives no country code.
        countryCode?.let {
            val country = CountriesUtil.getCountryByCountryCode(it)
            setCountryPhoneCode(country)
        }
    }

    private fun initPresenter() {
        // Create presenter with the custom service and attach this view
        presenter = SignUpPresenter(customService)
        presenter.attach(this)
    }

    private fun showErrorDialog(message: String, title: String) {
        val dialog = MessageDialog.newInstance(title, message, null,
                resources.getString(R.string.btn_ok))
        fragmentManager?.let { dialog.show(it, "showErrorDialog") }
    }

    private fun initCountryOnClick() {
        // Open the country search instead of editing the country field directly
        et_country.isFocusable = false
        et_country.setOnClickListener {
            startActivityForResult(Intent(activity, CountrySearchActivity::class.java), REQUEST_CODE__COUNTRY)
        }
    }

    private fun setCountryPhoneCode(country: String) {
        et_country.setText(country)
        // The error is cleared before setText so the watcher does not revalidate the bare prefix.
        clearPhoneNumberError()
        // The country name is mapped to a country code and then to its dialling prefix. The field
        // is assigned before setText, so the watcher already compares against the new prefix and
        // the text equals it.
        countryPhoneCode = PhoneUtils.getPhoneCodeFromCountryAbbreviation(CountriesUtil.getCountryCodeByCountryName(country))

        input_phone_number.setText(countryPhoneCode)
        // The cursor goes after the prefix so typed digits follow it.
        input_phone_number.setSelection(input_phone_number.text!!.length)
    }

    /** Development related methods **/

    private fun changeDevServerData(view: View?) {
        view?.setOnClickListener {
            logoTappedCount++
            if (logoTappedCount > 10) {
                setUpDevIpChanging()
            }
        }
    }

    private fun setUpDevIpChanging() {
        // The dialog is prefilled with the URL saved earlier, if any.
        val url = SharedPrefHelper.getCustomInjectedPagesUrl(activity)
        val setUrlDialog = TextInputDialog.newInstance(
                getString(R.string.enter_custom_injected_page_address), null,
                url, null, 1, 0, 254, null, null,
                getString(R.string.btn_ok), getString(R.string.btn_cancel), false)
        // The entered text comes back through onTextInputDialogInputFinished under this tag.
        Util.showDialogFragment(activity, setUrlDialog, TAG_DIALOG_ENTER_CUSTOM_BASE_URL, this,
                REQUEST_DIALOG__ENTER_CUSTOM_BASE_URL, 3)
    }

    override fun onTextInputDialogInputFinished(text: String?, tag: String?, optionalArg1: String?, optionalArg2: String?) {
        // Text from dialogs with any other tag is ignored.
        when (tag) {
            TAG_DIALOG_ENTER_CUSTOM_BASE_URL -> {
                var url: String? = text
                var flavor: String? = null

                // Input may be "url, flavor"
                if (text != null && text.isNotEmpty() && text.contains(",")) {
                    url = text.substring(0, text.indexOf(",")).trim()
                    flavor = text.substring(text.indexOf(",") + 1, text.length).trim()
                }

                var builder = StringBuilder()
                if (!url!!.contains("http")) {
                    builder.append("http://").append(url)

                    if (!url.contains(":")) {
                        builder.append(":8080")
                    }
                } else {
                    builder = StringBuilder(url)
                }
                Log.d("Custom stuff", StringBuilder()
                        .append("url: ").append(builder.toString())
                        .append(", flavor: ").append(flavor)
                        .toString())

                // The final URL is saved first. Networking is then reinitialised with it using the
                // application context, but only while the fragment is attached to an activity.
                SharedPrefHelper.saveCustomInjectedPagesUrl(activity, builder.toString())
                activity?.let { Networking.initService(it.applicationContext, builder.toString()) }
            }
        }
    }
}
