/*
 * Shows a message dialog with a four-field PIN entry that is either editable or a read-only
 * display of a given PIN. newInstance packs the texts, button settings, PIN and editable flag into
 * the fragment arguments. getAdditionalContentView reads them back, configures the PIN component
 * and keeps the inflated view in pinContainer. getCustomContentData later reads the current PIN
 * from that stored view. onActivityCreated opens the keyboard once the dialog window exists.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import fi.elrinix.R
import fi.elrinix.util.Util
import fi.elrinix.view.components.PinCodeComponent

class EnterPinDialog : MessageDialog() {

    /**
     * Kept so getCustomContentData can reach the PIN component later; null until
     * getAdditionalContentView has run.
     */
    var pinContainer: View? = null

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        pinContainer = inflater.inflate(R.layout.view_enter_pin, null)

        pinContainer?.let { container ->
            val pinCodeComponent = container.findViewById<PinCodeComponent>(R.id.cv_card_pin)
            // Defaults used when the dialog has no arguments: an empty PIN that the user can edit.
            var pin = ""
            var editable = true

            arguments?.let { bundle ->
                pin = bundle.getString(KEY_PIN_CODE) ?: ""
                // A missing flag counts as editable, matching the default of newInstance.
                editable = bundle.getBoolean(KEY_PIN_EDITABLE, true)
            }

            // an editable pin keeps the lower button disabled until all digits are entered
            if (editable) {
                lowerButton?.disableButtonComponent()
            } else {
                // In read-only mode no listener is attached either, so the lower button is left as
                // the parent set it up.
                pinCodeComponent.setEnabled(false)
            }

            pinCodeComponent.setShowPinNumbers(true)
            pinCodeComponent.setShowHideIconVisibility(false)
            // The field count must agree with the length check in the listener below.
            pinCodeComponent.setNumberOfPinFields(4)
            pinCodeComponent.setPinCode(pin)

            if (editable) {
                pinCodeComponent.setListener(object : PinCodeComponent.ComponentListener {
                    override fun onPinCodeInputComplete(pinCode: String) {
                        // Only a complete entry enables the button, e.g. "1234" enables it, while
                        // a callback with "12" leaves it unchanged.
                        if (pinCode.length == 4) {
                            lowerButton?.enableButtonComponent()
                        }
                    }
                })
            }
        }

        return pinContainer
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window can be null, so the keyboard is opened only when it exists.
        dialog?.window?.let { window ->
            Util.openKeyboard(window)
        }
    }

    /**
     * Yields "" when the layout was never inflated or the component is missing, otherwise the
     * component's current PIN.
     */
    override fun getCustomContentData() = pinContainer?.findViewById<PinCodeComponent>(R.id.cv_card_pin)?.let { it.pinCode } ?: ""

    companion object {
        /**
         * Every value goes into the arguments Bundle, so the framework can restore it when it
         * re-creates the fragment; style and colour keys hold null when left out.
         */
        fun newInstance(title: String?,
                        message: String?,
                        pinCode: String?,
                        editable: Boolean = true,
                        upperButtonLabel: String?,
                        lowerButtonLabel: String?,
                        lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null,
                        upperButtonStyle: String? = null,
                        upperButtonColor: String? = null): EnterPinDialog {

            val dialog = EnterPinDialog()

            val arguments = Bundle()
            arguments.putString(KEY_TITLE, title)
            arguments.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)

            arguments.putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
            arguments.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)

            arguments.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            arguments.putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
            arguments.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)

            arguments.putBoolean(KEY_PIN_EDITABLE, editable)
            arguments.putString(KEY_PIN_CODE, pinCode)

            arguments.putString(KEY_MESSAGE, message)
            dialog.setArguments(arguments)

            return dialog
        }
    }
}
