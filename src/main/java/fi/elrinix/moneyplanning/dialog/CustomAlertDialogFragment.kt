/*
 * Builds an AlertDialog from a custom layout, taking the title, button labels, positive-button
 * text color and content text from the fragment's arguments bundle. The companion newInstance
 * factories fill that bundle. onCreateDialog inflates the layout from getLayoutId, stores the
 * views in the lateinit fields and applies the labels. It then calls showNeutralButtonOnly,
 * bindContent and onDialogReady in that order before wiring the click listeners, so subclasses can
 * override these hooks to change the layout, content or button set. Every click hook cancels the
 * dialog unless overridden.
 */
package fi.elrinix.moneyplanning.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import fi.elrinix.R
import fi.elrinix.view.components.ButtonComponent

open class CustomAlertDialogFragment : DialogFragment() {

    /**
     * Callback for subclasses that report user input; nothing in this class reads it, but a
     * subclass reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dialogClickIf: CustomAlertDialogFragmentListenerIf

    /**
     * Read from the arguments in onCreateDialog and defaults to false when the key was never
     * stored.
     */
    var hasRemoveOption = false

    /**
     * This and the following view fields are assigned only inside onCreateDialog, so touching them
     * earlier throws.
     */
    lateinit var btnNegative: TextView

    lateinit var btnPositive: TextView

    lateinit var btnNeutral: ButtonComponent

    lateinit var llButtons: View

    lateinit var btnClose: View

    /**
     * Holds a color resource id, not a color value; Int.MIN_VALUE means no color was supplied.
     */
    var posButtonColor: Int? = null

    /**
     * Hides the row holding the positive and negative buttons and shows the single neutral button;
     * onCreateDialog calls it every time, so a subclass must override it to show the two-button
     * row.
     */
    open fun showNeutralButtonOnly() {
        llButtons.visibility = View.GONE
        btnNeutral.visibility = View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity when the dialog is built.
        val context = activity!!

        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater

        val title = arguments!!.getString(KEY_TITLE)
        val posButton = arguments!!.getString(KEY_POS_BUTTON)
        val negButton = arguments!!.getString(KEY_NEG_BUTTON)
        val neutralButton = arguments!!.getString(KEY_NEUTRAL_BUTTON)
        hasRemoveOption = arguments!!.getBoolean(KEY_HAS_REMOVE_OPTION)
        // getInt returns the Int.MIN_VALUE default when the factory skipped the key because no
        // color was given.
        posButtonColor = arguments!!.getInt(KEY_POS_BUTTON_TEXT_COLOR, Int.MIN_VALUE)
        val view = inflater.inflate(getLayoutId(), null)
        llButtons = view.findViewById(R.id.ll_buttons)

        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)

        btnNegative = view.findViewById(R.id.btn_negative)
        btnPositive = view.findViewById(R.id.btn_positive)
        btnNeutral = view.findViewById(R.id.btn_neutral)
        btnClose = view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.btn_close)

        // A missing or blank label leaves the text already set in the layout.
        if (!title.isNullOrBlank())
            tvTitle.text = title

        if (!negButton.isNullOrBlank())
            btnNegative.text = negButton

        if (!posButton.isNullOrBlank())
            btnPositive.text = posButton

        if (!neutralButton.isNullOrBlank())
            btnNeutral.setText(neutralButton)

        // For example, a factory given a color resource id stores that id and the text is
        // recolored, while a factory given null stores nothing, so getInt yields Int.MIN_VALUE and
        // the layout's color stays.
        if (posButtonColor != null && posButtonColor!! != Int.MIN_VALUE)
            btnPositive.setTextColor(ContextCompat.getColor(this.context!!, posButtonColor!!))

        // The hooks run after the labels are set, so overrides see a filled view and can replace
        // what was applied above.
        showNeutralButtonOnly()
        bindContent(view)
        onDialogReady()

        // Each handler receives the root view so overrides can look up input fields in it.
        btnPositive.setOnClickListener { onPositiveClicked(view) }
        btnNegative.setOnClickListener { onNegativeClicked(view) }
        btnNeutral.setOnClickListener { onNeutralClicked(view) }
        btnClose.setOnClickListener { onCloseClicked(view) }

        builder.setView(view)

        return builder.create()
    }

    /**
     * This method is invoked in onCreateDialog after the content is bound,
     * allowing any subclasses to make any setting changes for the view.
     */
    open fun onDialogReady() {
    }

    /**
     * Reads the content as a CharSequence, which keeps styled spans from the second factory and
     * also returns the plain String stored by the first.
     */
    open fun bindContent(view: View) {
        val tvContent = view.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_content)
        val content = arguments!!.getCharSequence(KEY_CONTENT)
        tvContent.text = content
    }

    /**
     * Returns resource layout id for this dialog.
     *
     * May return a delegate layout to override existing layout
     */
    @LayoutRes
    open fun getLayoutId(): Int {
        return R.layout.dialog_custom_alert
    }

    /**
     * By default closing only cancels the dialog and notifies no listener.
     */
    open fun onCloseClicked(view: View) {
        dialog?.cancel()
    }

    open fun onPositiveClicked(view: View) { dialog?.cancel() }
    open fun onNegativeClicked(view: View) { dialog?.cancel() }
    open fun onNeutralClicked(view: View) { dialog?.cancel() }

    /**
     * Callers that have no input to report get an empty string.
     */
    interface CustomAlertDialogFragmentListenerIf {
        fun onPositiveButtonClicked(userInput: String = "")
    }

    companion object {
        /**
         * Stores no positive or negative labels and no color, so those parts keep the layout
         * defaults.
         */
        fun newInstance(title: String, neutralButtonLabel: String, contentText: String): CustomAlertDialogFragment {
            val dialogFragment = CustomAlertDialogFragment()

            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_NEUTRAL_BUTTON, neutralButtonLabel)
            args.putString(KEY_CONTENT, contentText)

            dialogFragment.arguments = args

            return dialogFragment
        }

        /**
         * posButtonTextColor is a color resource id that onCreateDialog resolves through
         * ContextCompat.getColor.
         */
        fun newInstance(
            title: String,
            neutralButtonLabel: String?,
            contentText: CharSequence,
            posButtonLabel: String? = null,
            negButtonLabel: String? = null,
            posButtonTextColor: Int? = null
        ): CustomAlertDialogFragment {
            val dialogFragment = CustomAlertDialogFragment()

            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_NEUTRAL_BUTTON, neutralButtonLabel)
            args.putString(KEY_POS_BUTTON, posButtonLabel)
            args.putString(KEY_NEG_BUTTON, negButtonLabel)
            // Leaving the key out when the color is null makes getInt fall back to the
            // Int.MIN_VALUE sentinel.
            if (posButtonTextColor != null)
                args.putInt(KEY_POS_BUTTON_TEXT_COLOR, posButtonTextColor)
            args.putCharSequence(KEY_CONTENT, contentText)

            dialogFragment.arguments = args

            return dialogFragment
        }
    }
}
