/*
 * Lets the user edit an email address and, in the FI product country, choose whether invoices
 * arrive by email or by paper. The initial email and channel come from the arguments. A text
 * watcher strips spaces, and both it and the channel switch rerun setEmailUiStates, which enables
 * the lower button only for a valid email when the email or the switch differs from its original
 * value. Pressing the lower button calls onRemoveClicked for a blank email; otherwise it calls
 * onSaveClicked with EMAIL when the switch is on and PAPER when it is off.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import fi.elrinix.R
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.data.Profile
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Validator
import fi.elrinix.util.gone
import fi.elrinix.view.components.EditTextWithHintComponent

class EditEmailDialog : MessageDialog() {

    private var editEmailContainer: View? = null
    private var editTextWithHintComponent: EditTextWithHintComponent? = null
    private var toggleChannel: SwitchCompat? = null
    private var llInvoiceChannel: LinearLayout? = null
    /**
     * Switch state taken from the arguments, compared against the live switch to decide whether
     * anything changed.
     */
    private var originalToggleState: Boolean? = null
    private var previousEmail: String = ""
    private var toggleChannelAutomaticallyFirstTimeIfEmailEmpty = true
    private var skipFirstAfterTextChanged = true

    private fun initEmail() {
        editTextWithHintComponent?.editText?.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped; setting the cleaned text triggers this callback again
                val newText = s.toString().replace(" ", "")
                if (s.toString() != newText) {
                    editTextWithHintComponent?.editText?.setText(newText)
                    editTextWithHintComponent?.editText?.setSelection(newText.count())
                } else {
                    setToggleFirstTimeAutomaticallyIfEmailEmpty(newText)
                    setEmailUiStates()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Switches the channel on, in FI only, when an originally blank email gets its first content.
     * The first call that misses the condition clears skipFirstAfterTextChanged, so with
     * previousEmail "" typing "a" only clears the flag and typing "ab" turns the switch on.
     * toggleChannelAutomaticallyFirstTimeIfEmailEmpty then blocks any repeat.
     */
    private fun setToggleFirstTimeAutomaticallyIfEmailEmpty(result: String) {
        if (CountryAttributesUtil.productCountry == Profile.ProductCountry.FI && previousEmail.isBlank() && result.isNotBlank() && toggleChannelAutomaticallyFirstTimeIfEmailEmpty && !skipFirstAfterTextChanged
        ) {
            toggleChannel?.isChecked = true
            toggleChannelAutomaticallyFirstTimeIfEmailEmpty = false
        } else {
            skipFirstAfterTextChanged = false
        }
    }

    private fun initToggle() {
        val invoiceChannelStatus = arguments?.getString(KEY_INVOICE_RECEIVING_CHANNEL) ?: ""
        toggleChannel?.setOnCheckedChangeListener { button, _ ->
            setEmailUiStates()
            // isPressed is false for programmatic changes, so only a user tap is tracked, while
            // every change re-evaluates the button.
            if (button.isPressed) {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.InvoicesByEmail)
            }
        }
        // The listener is attached first, so setting the initial state here already reruns
        // setEmailUiStates. Any value other than the EMAIL constant's string, including a missing
        // argument, means off.
        if (invoiceChannelStatus == ProfileResponse.InvoiceReceivingChannel.EMAIL.toString()) {
            originalToggleState = true
            toggleChannel?.isChecked = true
        } else {
            toggleChannel?.isChecked = false
            originalToggleState = false
        }
    }

    private var canEmailBeEmpty = false

    private fun setDifferentCountriesUi() {
        if (CountryAttributesUtil.productCountry != Profile.ProductCountry.FI) {
            llInvoiceChannel?.gone()
        }
    }

    private fun setEmailUiStates() {
        if (isEmailValid()
            && (editTextWithHintComponent?.text != previousEmail || originalToggleState != toggleChannel?.isChecked)
        ) {
                if (canEmailBeEmpty) {
                    lowerButton?.enableButtonComponent()
                } else if (editTextWithHintComponent?.text == null || editTextWithHintComponent?.text?.isBlank() == true) {
                    lowerButton?.disableButtonComponent()
                } else {
                    lowerButton?.enableButtonComponent()
                }
        } else {
            lowerButton?.disableButtonComponent()
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        isDisableDismissDialog = true
        editEmailContainer = inflater.inflate(R.layout.view_edit_email, null)
        editEmailContainer?.let {
            editTextWithHintComponent = it.findViewById(com.ipfdigital.creditea.fi.mw.R.id.et_email)
            toggleChannel = it.findViewById(R.id.toggle_channel)
            llInvoiceChannel = it.findViewById(R.id.ll_invoice_channel)
            // Read before the watcher and switch are set up, because both compare against it.
            previousEmail = arguments?.getString(KEY_PREVIOUS_EMAIL) ?: ""
            editTextWithHintComponent?.text = previousEmail
            initEmail()
            initToggle()
            setDifferentCountriesUi()
            // Run last so the button reflects the final email and switch values.
            setEmailUiStates()
        }
        if (arguments?.getBoolean(KEY_INVOICE_RECEIVING_CHANNEL_HIDDEN) == true) {
            llInvoiceChannel?.visibility = View.GONE
        }
        onMessageDialogButtonClickListener = (object : OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                val email = editTextWithHintComponent?.text
                if (email.isNullOrBlank()) {
                    listener?.onRemoveClicked()
                } else {
                    // A null switch counts as off and yields PAPER.
                    val invoiceReceivingChannel = when (toggleChannel?.isChecked == true) {
                        true -> ProfileResponse.InvoiceReceivingChannel.EMAIL
                        false -> ProfileResponse.InvoiceReceivingChannel.PAPER
                    }
                    listener?.onSaveClicked(email, invoiceReceivingChannel)
                }
            }
        })
        return editEmailContainer
    }

    /**
     * Treats a blank field as valid. As a side effect, it swaps the field's hint and hint colour
     * between the normal and error versions.
     */
    fun isEmailValid(): Boolean {
        val isEmailValidFormat =
            Validator.isEmailValid(editTextWithHintComponent?.text.toString()) == Validator.OK || editTextWithHintComponent?.text.toString().isBlank()
        return when {
            isEmailValidFormat -> {
                editTextWithHintComponent?.setHint(R.string.consent__your_email_hint)
                editTextWithHintComponent?.setUpperHintColor(R.style.UpperHintNoError)
                true
            }
            else -> {
                editTextWithHintComponent?.setHint(R.string.edit_email_dialog__invalid_email)
                editTextWithHintComponent?.setUpperHintColor(R.style.UpperHintError)
                false

            }
        }
    }

    /**
     * onSaveClicked has an empty default body, so implementers must supply only onRemoveClicked.
     */
    interface OnSaveClickListener {
        fun onSaveClicked(
            email: String, invoiceAndDocumentsChannel: ProfileResponse.InvoiceReceivingChannel
        ) {}

        fun onRemoveClicked()
    }

    var listener: OnSaveClickListener? = null

    companion object {
        /**
         * invoiceReceivingChannel turns the switch on only when it equals the EMAIL constant's
         * string form. hideInvoiceRecivingChannel hides the channel row even in FI.
         */
        fun newInstance(
            title: String?,
            email: String?,
            invoiceReceivingChannel: String?,
            lowerButtonLabel: String?,
            hideInvoiceRecivingChannel: Boolean = false,
            contentText: String? = null
        ): EditEmailDialog {
            val fragment = EditEmailDialog()
            val args = Bundle()
            args.putString("KEY_TITLE", title)
            args.putString(KEY_PREVIOUS_EMAIL, email)
            args.putString(KEY_INVOICE_RECEIVING_CHANNEL, invoiceReceivingChannel)
            args.putString("KEY_LOWER_BUTTON_LABEL", lowerButtonLabel)
            args.putBoolean(KEY_INVOICE_RECEIVING_CHANNEL_HIDDEN, hideInvoiceRecivingChannel)
            args.putString("KEY_MESSAGE", contentText)
            fragment.arguments = args
            return fragment
        }
    }
}
