/*
 * Shows a "sad to hear" message dialog whose extra content is an image, a bottom text and an email
 * button. newInstance fills a null title or message from string resources, stores the image id,
 * and leaves the shared main message null so the text appears under the image instead.
 * getAdditionalContentView inflates that extra layout, reads the image and bottom text back from
 * the arguments, and wires the button. A tap logs an analytics event and then calls the listener,
 * which by default opens a chooser for composing an email.
 */
package fi.elrinix.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import fi.elrinix.R
import fi.elrinix.util.FirebaseTracker

class SadToHearDialog : MessageDialog() {

    /**
     * The default listener runs only on tap, so getString and startActivity need the fragment to
     * be attached at that moment.
     */
    private var bottomButtonClickListener: BottomButtonClickListener? = object : BottomButtonClickListener {
        override fun onBottomButtonClicked() {

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email;
            // EXTRA_EMAIL must be an array, even for one address.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.sad_to_hear__email_address)))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sad_to_hear__title))
            startActivity(Intent.createChooser(intent, getString(R.string.send_email_dialog_title)))
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        //Inflate the xml layout that we need to add to this custom dialog
        val additionalContent = inflater.inflate(R.layout.view_image_with_text, null) as LinearLayout
        val ivImageTop: ImageView = additionalContent.findViewById(R.id.iv__img_top)
        // With no arguments the image is left as the layout defines it.
        arguments?.apply {
            ivImageTop.setImageResource(getInt(KEY_IMAGE_TOP_ID))
        }
        val tvSubText: TextView = additionalContent.findViewById(R.id.tv__text_bottom)
        // A missing bottom message shows as empty text.
        tvSubText.text = arguments?.getString(KEY_MESSAGE_BOTTOM) ?: ""
        val imageButton: TextView = additionalContent.findViewById(R.id.tv__bottom_button)
        imageButton.visibility = View.VISIBLE
        // Puts the email icon on the left side of the button text; zeros mean no drawable on the
        // other sides.
        imageButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.email, 0, 0, 0)
        imageButton.text = getString(R.string.sad_to_hear_dialog__button)
        imageButton.setOnClickListener {
            // Tracking runs before the listener, so the event is logged even if the listener is
            // null.
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.RateAppWriteUs, FirebaseTracker.Screen.NegativeRating)
            bottomButtonClickListener?.onBottomButtonClicked()
        }
        return additionalContent

    }

    interface BottomButtonClickListener {
        /**
         * Default empty body lets an implementation skip the override and do nothing on tap.
         */
        fun onBottomButtonClicked() {}
    }

    companion object {
        /**
         * With a null context and no title or message given, those entries stay null. imageResId
         * defaults to the sadness drawable.
         */
        fun newInstance(context: Context?,
                        title: String? = null,
                        message: String? = null,
                        upperButtonLabel: String? = null,
                        lowerButtonLabel: String? = null,
                        lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null,
                        upperButtonStyle: String? = null,
                        upperButtonColor: String? = null,
                        imageResId: Int = R.drawable.sadness): SadToHearDialog =
                SadToHearDialog().apply {
                    arguments = Bundle().apply {
                        putString(KEY_TITLE, title ?: context?.getString(R.string.sad_to_hear_dialog__title))
                        putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
                        putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
                        putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
                        putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
                        putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
                        putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
                        // The main message is stored as null on purpose; the text goes under
                        // KEY_MESSAGE_BOTTOM instead.
                        putString(KEY_MESSAGE, null)
                        putInt(KEY_IMAGE_TOP_ID, imageResId)
                        putString(KEY_MESSAGE_BOTTOM, message ?: context?.getString(R.string.sad_to_hear_dialog__content))

                    }
                }
    }
}
