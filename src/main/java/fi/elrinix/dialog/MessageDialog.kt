/*
 * Builds an alert-style dialog fragment from string arguments. The factory stores the title, the
 * message and each button's label, style and color in the arguments Bundle. onCreateDialog reads
 * them back, inflates the layout, and fills or hides each view. Subclasses can change the layout,
 * fill their own views from the arguments, or supply an extra view that goes into a container.
 * Clicks reach the caller only through onMessageDialogButtonClickListener, and onDismiss also
 * reports every dismissal to it.
 */
package fi.elrinix.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import fi.elrinix.R
import fi.elrinix.util.html
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

/**
 * Argument keys that the factories write and onCreateDialog reads back by these exact strings;
 * subclasses reuse them for their own factories.
 */
const val KEY_TITLE = "KEY_TITLE"
const val KEY_MESSAGE = "KEY_MESSAGE"
const val KEY_LOWER_BUTTON_LABEL = "KEY_LOWER_BUTTON_LABEL"
const val KEY_LOWER_BUTTON_STYLE = "KEY_LOWER_BUTTON_STYLE"
const val KEY_LOWER_BUTTON_COLOR = "KEY_LOWER_BUTTON_COLOR"
const val KEY_UPPER_BUTTON_STYLE = "KEY_UPPER_BUTTON_STYLE"
const val KEY_UPPER_BUTTON_COLOR = "KEY_UPPER_BUTTON_COLOR"
const val KEY_UPPER_BUTTON_LABEL = "KEY_UPPER_BUTTON_LABEL"
const val KEY_PIN_VISIBLE = "KEY_MESSAGE"
const val KEY_PIN_EDITABLE = "KEY_PIN_EDITABLE"
const val KEY_PIN_CODE = "KEY_PIN_CODE"
const val KEY_PIN_CODE_TIMEOUT = "KEY_PIN_CODE_TIMEOUT"

open class MessageDialog : DialogFragment() {

    var onMessageDialogButtonClickListener: OnMessageDialogClickListener? = null
    /**
     * When true, the upper and lower buttons only notify the listener and leave the dialog open;
     * the close button dismisses in either case.
     */
    var isDisableDismissDialog: Boolean = false
    var lowerButton: ButtonComponent? = null
    var upperButton: ButtonComponent? = null
    var content: TextView? = null
    /**
     * Set through setMessageIntent; while it is non-null, tapping the message text starts this
     * intent and dismisses the dialog.
     */
    var messageClickIntent: Intent? = null
    var tvTimeout: TextView? = null
    /**
     * Subclasses may return another layout, but onCreateDialog still looks up the same view ids in
     * it; an id that is not found yields null, and the code for that view is skipped through the
     * safe calls.
     */
    open fun getLayoutId() = R.layout.dialog_message

    open fun getCustomContentData(): Any? {
        return null
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface OnMessageDialogClickListener {
        fun onDialogDismissed() {}
        fun onMessageDialogUpperButtonClicked() {}
        fun onMessageDialogLowerButtonClicked() {}
        fun onCloseButtonClicked() {}
    }

    companion object {
        val TAG: String = MessageDialog::class.java.simpleName
        /**
         * A null label leaves that button hidden, and a null style or color keeps the button's
         * default look, because onCreateDialog applies each of them only when it is present.
         */
        fun newInstance(
            title: String?,
            message: String?,
            upperButtonLabel: String?,
            lowerButtonLabel: String?,
            lowerButtonStyle: String? = null,
            lowerButtonColor: String? = null,
            upperButtonStyle: String? = null,
            upperButtonColor: String? = null
        ): MessageDialog {
            val fragment = MessageDialog()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
            args.putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
            args.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
            args.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            args.putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
            args.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
            args.putString(KEY_MESSAGE, message)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The `!!` requires the fragment to be attached to an activity when the dialog is created;
        // otherwise it throws a NullPointerException.
        val alertDialogBuilder = AlertDialog.Builder(activity!!)
        val inflater = activity?.layoutInflater

        val title = arguments?.getString(KEY_TITLE)
        val lowerButtonLabel = arguments?.getString(KEY_LOWER_BUTTON_LABEL)
        val lowerButtonStyle = arguments?.getString(KEY_LOWER_BUTTON_STYLE)
        val lowerButtonColor = arguments?.getString(KEY_LOWER_BUTTON_COLOR)
        val upperButtonLabel = arguments?.getString(KEY_UPPER_BUTTON_LABEL)
        val upperButtonStyle = arguments?.getString(KEY_UPPER_BUTTON_STYLE)
        val upperButtonColor = arguments?.getString(KEY_UPPER_BUTTON_COLOR)
        val messageStr = arguments?.getString(KEY_MESSAGE)

        val view = inflater?.inflate(getLayoutId(), null)

        val tvTitle: TextView? = view?.findViewById<TypefaceTextView>(R.id.tv_dialog_title)
        content = view?.findViewById<TypefaceTextView>(R.id.tv_message)
        lowerButton = view?.findViewById(R.id.btn_action_lower)
        upperButton = view?.findViewById(R.id.btn_action_upper)
        val btnClose = view?.findViewById<ImageView>(com.ipfdigital.creditea.fi.mw.R.id.btn_close)
        val container = view?.findViewById<LinearLayout>(R.id.container_additional_content)
        tvTimeout = view?.findViewById(R.id.tv_timeout)

        // Runs after content has been looked up, so an intent set before creation gets its click
        // listener here; a call to setMessageIntent after creation attaches the listener directly.
        initMessageIntentListener()

        upperButtonStyle?.let { upperButton?.setType(it) }
        upperButtonColor?.let { upperButton?.setColor(it) }

        lowerButtonStyle?.let { lowerButton?.setType(it) }
        lowerButtonColor?.let { lowerButton?.setColor(it) }

        if (title != null) {
            tvTitle?.text = title
        } else tvTitle?.hide()

        if (messageStr != null) {
            content?.text = messageStr.html()
        } else content?.hide()

        // Style and color were already applied above, even to a button that ends up hidden here.
        if (upperButtonLabel != null && upperButton != null) {
            upperButton?.setText(upperButtonLabel)
        } else upperButton?.hide()

        if (lowerButtonLabel != null && lowerButton != null) {
            lowerButton?.setText(lowerButtonLabel)
        } else lowerButton?.hide()

        lowerButton?.setOnClickListener {
            onMessageDialogButtonClickListener?.onMessageDialogLowerButtonClicked()
            if (!isDisableDismissDialog) dialog?.dismiss()
        }

        upperButton?.setOnClickListener {
            onMessageDialogButtonClickListener?.onMessageDialogUpperButtonClicked()
            if (!isDisableDismissDialog) dialog?.dismiss()
        }

        // The close button ignores isDisableDismissDialog and always dismisses.
        btnClose?.setOnClickListener {
            onMessageDialogButtonClickListener?.onCloseButtonClicked()
            dialog?.dismiss()
        }

        // The subclass hook runs after the base views are filled, so it can overwrite any of them;
        // it is skipped when inflation gave no view or the fragment has no arguments.
        view?.let {
            arguments?.let { arguments ->
                updateSubclassDialogContent(it, arguments)
            }

        }

        inflater?.let { showAdditionalContent(container, it) }

        alertDialogBuilder.setView(view)
        return alertDialogBuilder.create()
    }

    private fun View.hide() {
        visibility = View.GONE
    }

    // Hook for subclasses to fill their own views from the dialog arguments.
    open fun updateSubclassDialogContent(view: View, arguments: Bundle) {}

    /**
     * Adds the subclass view only when both it and the container exist, and only then makes the
     * container visible and moves focus to the new view.
     */
    private fun showAdditionalContent(container: LinearLayout?, inflater: LayoutInflater) {
        val additionalContentView = getAdditionalContentView(inflater)
        if (additionalContentView != null && container != null) {
            container.visibility = View.VISIBLE
            container.addView(additionalContentView)
            additionalContentView.requestFocus()
        }
    }

    open fun getAdditionalContentView (inflater: LayoutInflater): View? {
        return null
    }

    private fun initMessageIntentListener() {
        if (messageClickIntent != null) {
            content?.let {
                it.setOnClickListener {
                    // Reads the property at click time, so the intent that was set most recently
                    // is the one started.
                    startActivity(messageClickIntent)
                    dismiss()
                }
            }
        }
    }

    fun setMessageIntent(intent: Intent) {
        messageClickIntent = intent
        initMessageIntentListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after any dismissal, so a button click that dismisses produces its button callback
        // first and then onDialogDismissed.
        onMessageDialogButtonClickListener?.onDialogDismissed()
    }

    /**
     * Commits the add transaction itself. If the manager's state has already been saved, commit
     * throws IllegalStateException, which is only logged, and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: IllegalStateException) {
            Log.d(TAG, "show", e)
        }
    }
}
