/*
 * A message dialog that adds a quoted greeting text as extra content. newInstance stores the
 * title, message, button labels, styles and colours in the arguments Bundle under literal string
 * keys, and the greeting under a shared constant. getAdditionalContentView reads the greeting back
 * with that same key and shows it in quotes in an inflated view.
 */
package fi.elrinix.card.security

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import fi.elrinix.R
import fi.elrinix.dialog.MessageDialog

class CardSecurityGreetingReviewDialog : MessageDialog() {
    companion object {
        fun newInstance(title: String?, message: String?,
                        greetingText: String,
                        upperButtonLabel: String?, lowerButtonLabel: String?, lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null, upperButtonStyle: String? = null, upperButtonColor: String? = null): CardSecurityGreetingReviewDialog {

            var dialog = CardSecurityGreetingReviewDialog()
            val args = Bundle()
            args.putString("KEY_TITLE", title)
            args.putString("KEY_LOWER_BUTTON_LABEL", lowerButtonLabel)

            args.putString("KEY_LOWER_BUTTON_STYLE", lowerButtonStyle)
            args.putString("KEY_LOWER_BUTTON_COLOR", lowerButtonColor)

            args.putString("KEY_UPPER_BUTTON_LABEL", upperButtonLabel)
            args.putString("KEY_UPPER_BUTTON_STYLE", upperButtonStyle)
            args.putString("KEY_UPPER_BUTTON_COLOR", upperButtonColor)

            // Stored under the file-level constant so getAdditionalContentView can read it with
            // the same key.
            args.putString(KEY_MESSAGE_DIALOG__GREETING_TEXT, greetingText)
            args.putString("KEY_MESSAGE", message)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        val greetingText = arguments?.getString(KEY_MESSAGE_DIALOG__GREETING_TEXT)
        val view = inflater.inflate(R.layout.view_3ds_greeting_message, null)
        view?.let {
            val tvGreetingMessage = view.findViewById<TextView>(R.id.tv_greeting_message)
            // Wraps the text in double quotes, so Hello becomes "Hello". With no arguments, the
            // Kotlin string concatenation yields "null" in quotes.
            tvGreetingMessage.text = ("\"" + greetingText + "\"")
        }
        return view
    }
}

/**
 * The single key that both writes and reads the greeting.
 */
const val KEY_MESSAGE_DIALOG__GREETING_TEXT = "KEY_MESSAGE_DIALOG__GREETING_TEXT"
