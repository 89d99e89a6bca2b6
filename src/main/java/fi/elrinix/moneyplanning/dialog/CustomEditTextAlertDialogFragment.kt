/*
 * Extends the base alert dialog to show a text field in place of plain content and to return what
 * the user typed. It selects a layout with an input component through getLayoutId and replaces
 * bindContent so the hint and preset text come from its own argument keys. A length filter caps
 * the input. Pressing the neutral button, or the keyboard's done or enter action, passes the text
 * to dialogClickIf.onPositiveButtonClicked and cancels the dialog, so the listener must be
 * assigned before the user confirms.
 */
package fi.elrinix.moneyplanning.dialog

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import fi.elrinix.R
import fi.elrinix.view.components.EditTextWithHintComponent

open class CustomEditTextAlertDialogFragment : CustomAlertDialogFragment() {

    /**
     * Stays null until setupInput runs during onCreateDialog.
     */
    var etInput: EditText? = null

    /**
     * Maximum input length; a value of zero or less installs no filter.
     */
    private var inputLimit = 30

    /**
     * The non-null assertion on hintText throws if the key is absent; the factory in this class
     * always stores it.
     */
    override fun bindContent(view: View) {
        val hintText = arguments!!.getString(KEY_HINT_TEXT)
        val userText = arguments!!.getString(KEY_USER_TEXT)

        setupInput(view, hintText!!, userText)
    }

    /**
     * Keeps the base behaviour: only the neutral button, which confirms the input, is shown.
     */
    override fun showNeutralButtonOnly() {
        llButtons.visibility = View.GONE
        btnNeutral.visibility = View.VISIBLE
    }

    open fun setupInput(
        view: View,
        hintText: String,
        userText: String?
    ) {
        val etInputComponent = view.findViewById<EditTextWithHintComponent>(R.id.et_input)

        if (!hintText.isBlank())
            etInputComponent.hint = hintText

        if (!userText.isNullOrBlank())
            etInputComponent.setText(userText)

        etInput = etInputComponent.editText

        limitInput()
        // Puts the cursor after any preset text, e.g. at 4 for "Rent".
        etInput?.setSelection(etInput!!.text.length)

        // Returning false lets the default editor handling continue after the text has been
        // submitted.
        etInput!!.setOnEditorActionListener { _, actionId, event ->
            if ((event != null && KeyEvent.KEYCODE_ENTER == event.keyCode) || EditorInfo.IME_ACTION_DONE == actionId) {
                onNeutralClicked(etInputComponent)
                return@setOnEditorActionListener false
            }
            false
        }

        etInput?.inputType = InputType.TYPE_CLASS_TEXT
    }

    /**
     * Replaces any filters already on the field with a single length filter.
     */
    private fun limitInput() {
        if (inputLimit > 0 && etInput != null) {
            val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(inputLimit))
            etInput?.filters = filterArray
        }
    }

    /**
     * When called before the dialog is built, etInput is still null, so the limit is only stored
     * and applied later by setupInput.
     */
    fun setCharacterLimit(limit: Int) {
        inputLimit = limit
        limitInput()
    }

    /**
     * When triggered from the keyboard, the view is the input component itself; findViewById still
     * finds it because a view matches its own id.
     */
    override fun onNeutralClicked(view: View) {
        dialogClickIf.onPositiveButtonClicked(readInputText(view))
        dialog?.cancel()
    }

    open fun readInputText(view: View): String {
        return (view.findViewById<EditTextWithHintComponent>(R.id.et_input)).getText()
    }

    /**
     * Runs after onCreateDialog, so the dialog window already exists when the keyboard is
     * requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_custom_alert_textview
    }

    companion object {

        /**
         * posButtonLabel is stored as the neutral button's label, because that is the only button
         * this dialog shows.
         */
        fun newInstance(title: String,
                        posButtonLabel: String,
                        negButtonLabel: String,
                        hintText: String,
                        userText: String?): CustomEditTextAlertDialogFragment {

            val dialogFragment = CustomEditTextAlertDialogFragment()

            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_NEUTRAL_BUTTON, posButtonLabel)

            args.putString(KEY_HINT_TEXT, hintText)
            args.putString(KEY_USER_TEXT, userText)
            dialogFragment.arguments = args

            return dialogFragment
        }
    }
}
