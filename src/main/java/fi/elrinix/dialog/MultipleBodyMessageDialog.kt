/*
 * Adds a second message below the main one. The factory stores it under KEY_MESSAGE_BOTTOM next to
 * the base keys. The base class's onCreateDialog then calls getAdditionalContentView, which
 * inflates a small text layout and fills it from that key.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import fi.elrinix.R

const val KEY_MESSAGE_BOTTOM = "KEY_MESSAGE_BOTTOM"


class MultipleBodyMessageDialog : MessageDialog() {

    companion object {

        /**
         * Takes the same arguments as the base factory plus subMessage, and creates this subclass
         * so that the overridden getAdditionalContentView is the one that runs.
         */
        fun newInstance(
            title: String?,
            message: String?,
            subMessage: String?,
            upperButtonLabel: String?,
            lowerButtonLabel: String?,
            lowerButtonStyle: String? = null,
            lowerButtonColor: String? = null,
            upperButtonStyle: String? = null,
            upperButtonColor: String? = null): MultipleBodyMessageDialog {
            val fragment = MultipleBodyMessageDialog()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
            args.putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
            args.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
            args.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            args.putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
            args.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
            args.putString(KEY_MESSAGE, message)
            args.putString(KEY_MESSAGE_BOTTOM, subMessage)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Always returns the inflated view, so the base container is always shown; a null subMessage
     * appears as empty text rather than hiding the view.
     */
    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.view_sub_textview, null)
        val text = arguments?.getString(KEY_MESSAGE_BOTTOM)
        view?.let {
            val tvSubText: TextView = it.findViewById(R.id.tv_sub_text)
            tvSubText.text = text ?: ""
        }
        return view
    }

}
