/*
 * Shows a message dialog whose message is rendered as HTML. newInstance stores the raw strings in
 * the arguments like the other dialogs. updateSubclassDialogContent then replaces the tv_message
 * text with the parsed Spanned, so markup such as bold tags shows as styling, not as literal tags.
 */
package fi.elrinix.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

class HtmlContentMessageDialog : MessageDialog() {

    companion object {
        fun newInstance(title: String?,
                        message: String?,
                        upperButtonLabel: String?,
                        lowerButtonLabel: String?,
                        lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null,
                        upperButtonStyle: String? = null,
                        upperButtonColor: String? = null): HtmlContentMessageDialog {

            val dialog = HtmlContentMessageDialog()

            val arguments = Bundle()
            arguments.putString(KEY_TITLE, title)
            arguments.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)

            arguments.putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
            arguments.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)

            arguments.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            arguments.putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
            arguments.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)

            arguments.putString(KEY_MESSAGE, message)

            dialog.arguments = arguments
            return dialog
        }
    }

    /**
     * Android N and later need the flags overload, and legacy mode is chosen there. Older versions
     * only have the one-argument form.
     */
    private fun fromHtml(html: String): Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(html)

    override fun updateSubclassDialogContent(view: View, arguments: Bundle) {
        // A missing message becomes empty text rather than failing the parse.
        view.findViewById<TypefaceTextView>(R.id.tv_message).text = fromHtml(arguments.getString(KEY_MESSAGE) ?: "")
    }
}
