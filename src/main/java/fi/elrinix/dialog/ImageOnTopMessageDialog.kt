/*
 * Shows a message dialog with an image above a block of text. newInstance leaves the normal
 * message slot null and stores the text under KEY_MESSAGE_BOTTOM, together with the image resource
 * id. getAdditionalContentView inflates the image-with-text layout and fills both views from those
 * arguments. The class is open so subclasses such as HelpUsImproveDialog can reuse this layout
 * with their own arguments.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fi.elrinix.R

/**
 * Top-level so subclasses and their newInstance methods can use the same key.
 */
const val KEY_IMAGE_TOP_ID = "KEY_IMAGE_TOP_ID"

open class ImageOnTopMessageDialog : MessageDialog() {

    companion object {
        fun newInstance(title: String?,
                        message: String?,
                        imageResId: Int,
                        upperButtonLabel: String?,
                        lowerButtonLabel: String?,
                        lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null,
                        upperButtonStyle: String? = null,
                        upperButtonColor: String? = null): ImageOnTopMessageDialog {

            val dialog = ImageOnTopMessageDialog()

            val arguments = Bundle()
            arguments.putString(KEY_TITLE, title)
            arguments.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)

            arguments.putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
            arguments.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)

            arguments.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            arguments.putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
            arguments.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)

            // The message is moved to the bottom slot, so the parent's message text stays empty.
            arguments.putString(KEY_MESSAGE, null)

            arguments.putInt(KEY_IMAGE_TOP_ID, imageResId)

            arguments.putString(KEY_MESSAGE_BOTTOM, message)

            dialog.arguments = arguments
            return dialog
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        // Inflated without a parent; it is returned for the caller to attach.
        val imageWithTextContainer = inflater.inflate(R.layout.view_image_with_text, null)

        imageWithTextContainer?.let {
            val imageTop = it.findViewById<ImageView>(R.id.iv__img_top)
            // Bundle.getInt returns 0 when the key is absent.
            arguments?.let { bundle -> imageTop.setImageResource(bundle.getInt(KEY_IMAGE_TOP_ID)) }
            // Without arguments or without a bottom message, the text view is set to "".
            it.findViewById<TextView>(R.id.tv__text_bottom).text = arguments?.getString(KEY_MESSAGE_BOTTOM) ?: ""
        }

        return imageWithTextContainer
    }
}
