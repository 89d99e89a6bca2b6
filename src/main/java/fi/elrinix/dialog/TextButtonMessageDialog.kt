/*
 * Shows a message dialog that adds a tappable extra line of text to the base message layout.
 * newInstance puts the title, the message, the extra message and the button labels, styles and
 * colors into the arguments Bundle. updateSubclassDialogContent reads the extra message back from
 * the Bundle it is given. It wires the text view so that a tap notifies the optional listener and
 * then dismisses the dialog.
 */
package fi.elrinix.dialog

import android.view.View
import android.os.Bundle

import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

/**
 * Bundle key that newInstance writes the extra text under and updateSubclassDialogContent reads it
 * from.
 */
const val KEY_EXTRA_MESSAGE = "KEY_EXTRA_MESSAGE"

class TextButtonMessageDialog : MessageDialog() {

    interface OnTextButtonMessageDialogExtraTextClickListener{
        /**
         * Has an empty default body, so implementers only override it if they care about the tap.
         */
        fun onTextButtonMessageDialogExtraTextClicked() {}
    }

    /**
     * Stays null unless a caller assigns it, and then a tap only dismisses the dialog.
     */
    var onTextButtonMessageDialogExtraTextClickListener = null as OnTextButtonMessageDialogExtraTextClickListener?


    public override fun updateSubclassDialogContent(view: View, arguments: Bundle) {
        view.findViewById<TypefaceTextView>(R.id.tv_dialog_extra_text).apply {
            // A missing or null extra message shows as empty text rather than failing.
            text = arguments.getString(KEY_EXTRA_MESSAGE) ?: ""
            setOnClickListener {
                // The listener is called before dismissal, so it runs while the dialog is still
                // showing; dialog?. skips dismissal when no dialog exists.
                onTextButtonMessageDialogExtraTextClickListener?.onTextButtonMessageDialogExtraTextClicked()
                dialog?.dismiss()
            }
        }


    }

    public override fun getLayoutId(): Int {
        return R.layout.topup_dialog_message
    }


    companion object {


        fun newInstance(
                title: String?,
                message: String?,
                extraMessage: String?,
                upperButtonLabel: String?,
                lowerButtonLabel: String?,
                lowerButtonStyle: String? = null,
                lowerButtonColor: String? = null,
                upperButtonStyle: String? = null,
                upperButtonColor: String? = null
        ): TextButtonMessageDialog {
            val dialog = TextButtonMessageDialog()
            // Every key is written even when its value is null, so a null extra message is stored
            // as null and shown as empty text.
            dialog.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
                putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
                putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
                putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
                putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
                putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
                putString(KEY_MESSAGE, message)
                putString(KEY_EXTRA_MESSAGE, extraMessage)
            }
            return dialog
        }

    }
}
