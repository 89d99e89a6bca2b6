/*
 * Builds an offer opt-in dialog on top of MessageDialog. newInstance packs the title, button
 * labels, styles and colors, the message and the offer id into the fragment arguments. When the
 * base dialog asks for extra content, getAdditionalContentView copies the offer id into the shared
 * companion field, inflates the opt-in layout and turns two text views into clickable-span text. A
 * tap on a span reaches onSpanClickedListener as one of the TYPE_ constants, which logs an
 * analytics event and then opens the read-more, terms or privacy screen.
 */
package fi.elrinix.marketplace

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.dialog.*
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan

class MarketplaceOfferOptInDialog : MessageDialog() {
    companion object {
        const val TYPE_MARKETPLACE__READ_MORE = 1
        const val TYPE_MARKETPLACE__TERMS_AND_CONDITIONS = 2
        const val TYPE_MARKETPLACE__PRIVACY_POLICY = 3
        const val KEY_OFFER_ID = "KEY_OFFER_ID"
        /**
         * Shared by every instance and overwritten in getAdditionalContentView, so it holds the id
         * read by the most recently built content view.
         */
        var offerId: String? = null

        fun newInstance(
            context: Context?,
            title: String? = null,
            message: String? = null,
            upperButtonLabel: String? = null,
            lowerButtonLabel: String? = null,
            offerId: String?,
            lowerButtonStyle: String? = null,
            lowerButtonColor: String? = null,
            upperButtonStyle: String? = null,
            upperButtonColor: String? = null
        ): MarketplaceOfferOptInDialog {
            val dialog = MarketplaceOfferOptInDialog()
            val args = Bundle()
            // A null title falls back to the string resource, and with a null context the stored
            // title stays null.
            args.putString(KEY_TITLE, title ?: context?.getString(R.string.sad_to_hear_dialog__title))
            args.putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
            args.putString(
                KEY_LOWER_BUTTON_STYLE,
                lowerButtonStyle ?: context?.getString(R.string.type_btn_component_secondary)
            )
            args.putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
            args.putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
            args.putString(
                KEY_UPPER_BUTTON_STYLE,
                upperButtonStyle ?: context?.getString(R.string.type_btn_component_default)
            )
            args.putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
            // The top message slot is set to null, and the caller's message, or the default text,
            // goes under the bottom-message key.
            args.putString(KEY_MESSAGE, null)
            args.putString(
                KEY_MESSAGE_BOTTOM,
                message ?: context?.getString(R.string.sad_to_hear_dialog__content)
            )
            // The offer id travels in the arguments and is read back only when the content view is
            // built.
            args.putString(KEY_OFFER_ID, offerId)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        offerId = arguments?.getString(KEY_OFFER_ID)
        // The layout is inflated with no parent and returned for the base dialog to place.
        val view = inflater.inflate(R.layout.view_offer_opt_in_content, null) as LinearLayout
        initTextsWithSpans(view)
        return view
    }
    private fun initTextsWithSpans(parentContainer: LinearLayout) {
        // Without an attached context, neither text view gets spans, and both keep the text from
        // the layout.
        context?.let {
            parentContainer.findViewById<TextView>(R.id.tv_offer_opt_in__tc_and_pp).apply {
                // The type list names the values this span text can report back through
                // onSpanClicked, here terms and privacy.
                text = getString(R.string.marketplace_opt_in__terms_and_conditions__privacy_policy).getClickableSpan(it,
                    listOf(
                        TYPE_MARKETPLACE__TERMS_AND_CONDITIONS,
                        TYPE_MARKETPLACE__PRIVACY_POLICY
                    ),
                    onSpanClickedListener
                )
            }
            // A ClickableSpan only responds to taps when the TextView uses LinkMovementMethod, so
            // without this the links would show but do nothing.
            parentContainer.findViewById<TextView>(R.id.tv_offer_opt_in__tc_and_pp).movementMethod =
                LinkMovementMethod.getInstance()

            parentContainer.findViewById<TextView>(R.id.tv_offer_opt_in__content_1).apply {
                text = getString(R.string.marketplace_offer_opt_in__content_1).getClickableSpan(it,
                    listOf(TYPE_MARKETPLACE__READ_MORE),
                    onSpanClickedListener
                )
            }
            parentContainer.findViewById<TextView>(R.id.tv_offer_opt_in__content_1).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            // Any type outside the three constants is ignored, and each matched branch logs its
            // event before opening its screen.
            when (type) {
                TYPE_MARKETPLACE__READ_MORE -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReadMore, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    showReadMore()
                }
                TYPE_MARKETPLACE__TERMS_AND_CONDITIONS -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_TC, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    showTermsAndConditions()
                }
                TYPE_MARKETPLACE__PRIVACY_POLICY -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_PP, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    showPrivacyPolicy()
                }
            }
        }
    }
    private fun showPrivacyPolicy() {
        Util.showPocopayPrivacyPolicy(context, false)
    }
    fun showReadMore(){
        startActivity(Intent(activity, MarketPlaceReadMeActivity::class.java))
    }

    fun showTermsAndConditions() {
        Util.showMarketplaceTermsAndConditions(context, false, true)
    }
}
