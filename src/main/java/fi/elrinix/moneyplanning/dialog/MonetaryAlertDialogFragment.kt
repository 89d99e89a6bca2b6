/*
 * Shows a dialog for entering a money amount. newInstance packs the title, button labels, hint,
 * starting value and remove flag into the fragment's arguments. setupInput fills the money field
 * and sends the keyboard's Enter or Done action down the same path as the positive button. That
 * path reads the field and passes the text to monetaryAlertDialogClickIf before dismissing. With
 * the remove option on, the negative button is tinted red and reports a removal instead.
 * monetaryAlertDialogClickIf is lateinit, so it must be assigned before any button press, editor
 * action or cancel reaches it.
 */
package fi.elrinix.moneyplanning.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.view.components.MoneyEditTextWithHintComponent

class MonetaryAlertDialogFragment : CustomEditTextAlertDialogFragment() {

    /**
     * Adds removal and dismissal callbacks to the base listener, which already carries
     * onPositiveButtonClicked.
     */
    interface MonetaryAlertDialogFragmentListenerIf : CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf {

        fun onRemoveButtonClicked()
        fun onDismiss()

    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the host
     * must set it right after newInstance.
     */
    lateinit var monetaryAlertDialogClickIf: MonetaryAlertDialogFragmentListenerIf

    override fun setupInput(view: View, hintText: String, value: String?) {
        val etInputComponent = view.findViewById<MoneyEditTextWithHintComponent>(R.id.et_input)

        // Set given default as starting point
        if (!value.isNullOrBlank() && "0.00" != value) {
            // A null, blank or exact "0.00" value leaves the field untouched, so "12.50" is filled
            // in but "0.00" is not.
            etInputComponent.setText(value)
        }

        // Moves the cursor to the end of any prefilled text so typing appends to it.
        etInput = etInputComponent.editText
        if (etInput != null) {
            etInput!!.setSelection(etInput!!.text.length)
        }

        // An Enter key event or the Done action submits, while returning false still lets the
        // default editor handling run.
        etInput!!.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                // The component itself is passed, and readInputText's findViewById matches it
                // because a View's findViewById checks its own id first.
                onPositiveClicked(etInputComponent)
            }

            return@setOnEditorActionListener false
        }
    }

    override fun onNegativeClicked(view: View) {
        if (hasRemoveOption) {
            monetaryAlertDialogClickIf.onRemoveButtonClicked()
            // cancel rather than dismiss makes DialogFragment call onCancel, so the listener also
            // receives onDismiss after onRemoveButtonClicked.
            dialog?.cancel()
        } else {
            super.onNegativeClicked(view)
        }
    }

    override fun onPositiveClicked(view: View) {
        monetaryAlertDialogClickIf.onPositiveButtonClicked(readInputText(view))

        // dismiss does not go through onCancel, so a positive submit never reports onDismiss.
        dialog?.dismiss()
    }

    override fun onDialogReady() {
        // The red tint marks the negative button as destructive, and it is skipped while no
        // context is attached.
        if (hasRemoveOption && context != null) {
            btnNegative.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.dashboard_red_error
                )
            )
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        monetaryAlertDialogClickIf.onDismiss()
        super.onCancel(dialog)
    }

    override fun readInputText(view: View): String {
        // Returns the component's own getText rather than the raw EditText contents.
        return view.findViewById<MoneyEditTextWithHintComponent>(R.id.et_input).getText()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_custom_alert_monetary
    }

    companion object {
        /**
         * Arguments live in the fragment's Bundle, so they survive recreation, and userText may be
         * null.
         */
        fun newInstance(
            title: String,
            posButtonLabel: String,
            negButtonLabel: String,
            hintText: String,
            userText: String?,
            hasRemoveOption: Boolean
        ): MonetaryAlertDialogFragment {
            val fragment = MonetaryAlertDialogFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("pos_button", posButtonLabel)
            args.putString("neg_button", negButtonLabel)
            args.putString("hint_text", hintText)
            args.putString("user_text", userText)
            args.putBoolean("has_remove_option", hasRemoveOption)
            fragment.arguments = args
            return fragment
        }
    }
}
