/*
 * Runs the consent step of sign-up. It collects an email address and up to three marketing
 * opt-ins, then passes them to the presenter when the next button is pressed. onViewCreated starts
 * with the next button disabled, then wires the button, the clickable consent texts, the email
 * watcher and the checkboxes. The email watcher strips spaces, validates the address, and is the
 * only place that turns the next button on or off and sets the hint. Every handler looks views up
 * through requireView, so each one assumes the fragment's view still exists when it runs.
 */
package fi.elrinix.signup.consent

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.data.Profile
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.Validator
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.EditTextWithHintComponent

class ConsentFragment : BaseSignUpFragment<ConsentContract.View, ConsentContract.Presenter>(), ConsentContract.View {

    /**
     * These span type codes are passed to getClickableSpan and matched again in
     * onSpanClickedListener, so each one must stay distinct.
     */
    companion object {
        const val TYPE_MARKETING__IPFD = 1
        const val TYPE_MARKETING__IPFD_PARNTERS = 2
        const val TYPE_MARKETING__DATA_TRANSFER__WHO_ARE_PARTNERS = 3
        const val TYPE_MARKETING__DATA_TRANSFER__READ_MORE = 4
        /**
         * This flag lives in the companion object, so every ConsentFragment instance shares it.
         * Nothing here resets it, so once any instance sets it, the Email event is not sent again
         * in the same process.
         */
        @JvmField
        var atSymbolTracked: Boolean = false

        fun newInstance() = ConsentFragment()
    }

    override fun createPresenter() {
        // customService comes from the base class and is handed to the presenter as-is.
        presenter = ConsentPresenter(customService)
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

    override fun getLayoutId() = R.layout.fragment_consent

    /**
     * requireView throws IllegalStateException if this is called before the view is created or
     * after it is destroyed.
     */
    override fun getProgressBar(): ProgressBar? = requireView().findViewById(R.id.progress_loading_consent)

    /**
     * The cast is nullable, so a missing view yields null rather than throwing.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getTitle(): String? = getString(R.string.personal_information)

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowLogoutButton(): Boolean = true

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button stays disabled until the email watcher sees an address that passes
        // validation. If the user never edits the field, it stays disabled.
        requireView().findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
        setName()
        initNextBtn()
        initMarketingsText()
        initEmail()
        initCheckBoxes()
    }

    @SuppressLint("StringFormatInvalid")
    private fun setName() {
        requireView().findViewById<TypefaceTextView>(R.id.tv_welcome_name).text = getString(R.string.consent__header)
    }

    private fun initCheckBoxes() {
        // The center opt-in starts disabled because it only becomes usable once the top one is
        // checked.
        requireView().findViewById<CheckBox>(R.id.cv_marketing_center).isEnabled = false
        requireView().findViewById<CheckBox>(R.id.cv_marketing_top).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (checked) {
                    // Events are tracked only when a box is checked, never when it is unchecked.
                    FirebaseTracker.trackEvent(context, Event.MARKETING_IPFD)
                }
                // Unchecking the top box also clears the center box, so the center consent cannot
                // remain given without the top one. Enabled state then mirrors the top box.
                if (!checked) {
                    requireView().findViewById<CheckBox>(R.id.cv_marketing_center).isChecked = false
                }
                requireView().findViewById<CheckBox>(R.id.cv_marketing_center).isEnabled = checked
            }
        })

        requireView().findViewById<CheckBox>(R.id.cv_marketing_center).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (checked) {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_3RD_PARTY)
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.cv_marketing_bottom).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (checked) {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_DATA_TRANSFER)
                }
            }
        })
    }

    private fun initNextBtn() {
        requireView().findViewById<ButtonComponent>(R.id.btn_next).setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.Continue)
            // The email text and the three checkbox states are read at click time and passed in
            // the order top, center, bottom.
            presenter.sendMarketingData(requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).editText.text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cv_marketing_top).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cv_marketing_center).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cv_marketing_bottom).isChecked)
        }
        // The safe-call chain means a null service, account or profile leaves the default label.
        // Only FI profiles get the finish label.
        if (customService?.accountService?.profile?.productCountry == Profile.ProductCountry.FI) {
            requireView().findViewById<ButtonComponent>(R.id.btn_next).text = getString(R.string.btn_finish)
        }
    }

    private fun initMarketingsText() {
        // If the fragment has no context, the three texts keep their layout defaults and get no
        // clickable spans.
        context?.let {
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_top).text = getString(R.string.consent__marketing_text_ipfd)
                    .getClickableSpan(it, TYPE_MARKETING__IPFD, onSpanClickedListener)
            // LinkMovementMethod is needed for taps on the spans to reach onSpanClickedListener.
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_top).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_center).text = getString(R.string.consent__marketing_text_third_party)
                    .getClickableSpan(it, TYPE_MARKETING__IPFD_PARNTERS, onSpanClickedListener)
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_center).movementMethod = LinkMovementMethod.getInstance()
            // This text is given both data-transfer span types as a list, so its spans can report
            // either code.
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_bottom).text = getString(R.string.consent__marketing_text_data_transfer)
                    .getClickableSpan(it, listOf(TYPE_MARKETING__DATA_TRANSFER__WHO_ARE_PARTNERS, TYPE_MARKETING__DATA_TRANSFER__READ_MORE), onSpanClickedListener)
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketing_bottom).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun initEmail() {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The pattern matches only the plain space character, so tabs and other whitespace
                // pass through unchanged.
                val smthToTrim = " "
                val str = s.toString().replace(smthToTrim.toRegex(), "")
                if (s.toString() != str) {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).editText.setText(str)
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).editText.setSelection(str.length)
                } else {
                    // The Email event fires the first time any text contains "@", whether or not
                    // the address is valid.
                    if (s.toString().contains("@") && !atSymbolTracked) {
                        FirebaseTracker.trackEvent(context, Event.Email)
                        atSymbolTracked = true
                    }
                    // 9: empty address, 5: invalid format
                    if (Validator.isEmailValid(s.toString()) == Validator.REASON_EMAIL_EMPTY) {
                        // An empty field disables the button and shows the empty-address hint in
                        // the error style.
                        requireView().findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setHint(R.string.consent__email_error__empty)
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setUpperHintColor(R.style.UpperHintError)
                    } else if (Validator.isEmailValid(s.toString()) == Validator.REASON_EMAIL_FORMAT_INVALID) {
                        requireView().findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setHint(R.string.consent__email_error__invalid_format)
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setUpperHintColor(R.style.UpperHintError)
                    } else {
                        requireView().findViewById<ButtonComponent>(R.id.btn_next).enableButtonComponent()
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setHint(R.string.consent__your_email_hint)
                        requireView().findViewById<EditTextWithHintComponent>(R.id.et_email).setUpperHintColor(R.style.UpperHintNoError)
                    }
                }
            }

            // This is left empty, so only afterTextChanged does any work.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Each span type is mapped to a tracking event and a Util call that shows the matching consent
     * details, always with false. A type code not listed here is ignored.
     */
    private val onSpanClickedListener: OnSpanClickListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            when (type) {
                TYPE_MARKETING__IPFD -> {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_IPFD_link)
                    Util.showMarketingConsent(context, false)
                }
                TYPE_MARKETING__IPFD_PARNTERS -> {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_3RD_PARTY_link)
                    Util.showThirdPartyMarketingConsent(context, false)
                }
                TYPE_MARKETING__DATA_TRANSFER__WHO_ARE_PARTNERS -> {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_DATA_TRANSFER_partners)
                    Util.showDataTransferPartnersMarketingConsent(context, false)
                }
                TYPE_MARKETING__DATA_TRANSFER__READ_MORE -> {
                    FirebaseTracker.trackEvent(context, Event.MARKETING_DATA_TRANSFER_link)
                    Util.showDataTransferMarketingConsent(context, false)
                }
            }
        }

    }

    override fun showDataTransferContsent() {
        // The presenter calls this to reveal the data-transfer block. Nothing in this fragment
        // hides it again.
        requireView().findViewById<LinearLayout>(R.id.ll_marketing_bottom).visibility = View.VISIBLE
    }

    /**
     * The base class uses this screen value for tracking.
     */
    override fun getTrackingScreen() = Screen.EmailConsent
}
