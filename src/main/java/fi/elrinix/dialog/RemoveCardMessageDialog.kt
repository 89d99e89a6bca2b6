/*
 * Builds a confirmation dialog that shows one card's number and type on top of the shared title
 * and two-button setup of MessageDialog. newInstance packs every value into the arguments Bundle
 * under the shared keys plus the two card keys declared here. The layout is taken from
 * getLayoutId, and updateSubclassDialogContent receives the inflated view and that Bundle to fill
 * the two card text views.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ipfdigital.creditea.fi.mw.R

import fi.elrinix.view.TypefaceTextView

/**
 * Argument keys for the card values; KEY_TYPE's name and stored string differ, so reads and writes
 * must both go through the constant.
 */
const val KEY_CARD_NUMBER = "KEY_CARD_NUMBER"
const val KEY_TYPE = "KEY_CARD_TYPE"

class RemoveCardMessageDialog : MessageDialog() {
    companion object {
        /**
         * Null labels, styles and colours are stored as null entries, so every key is present in
         * the Bundle even when its value is absent.
         */
        fun newInstance(title: String?,
                        cardNumber: String?,
                        cardType: String?,
                        upperButtonLabel: String?,
                        lowerButtonLabel: String?,
                        lowerButtonStyle: String? = null,
                        lowerButtonColor: String? = null,
                        upperButtonStyle: String? = null,
                        upperButtonColor: String? = null): RemoveCardMessageDialog =
                RemoveCardMessageDialog().apply {
                    arguments = Bundle().apply {
                        putString(KEY_TITLE, title)
                        putString(KEY_LOWER_BUTTON_LABEL, lowerButtonLabel)
                        putString(KEY_LOWER_BUTTON_STYLE, lowerButtonStyle)
                        putString(KEY_LOWER_BUTTON_COLOR, lowerButtonColor)
                        putString(KEY_UPPER_BUTTON_LABEL, upperButtonLabel)
                        putString(KEY_UPPER_BUTTON_STYLE, upperButtonStyle)
                        putString(KEY_UPPER_BUTTON_COLOR, upperButtonColor)
                        putString(KEY_CARD_NUMBER, cardNumber)
                        putString(KEY_TYPE, cardType)
                    }
                }
    }

    /**
     * The layout comes from fi.elrinix.R, but the view ids below come from the imported R of the
     * other package, so renaming a view needs both kept in step.
     */
    override fun getLayoutId(): Int = fi.elrinix.R.layout.remove_card_dialog_message

    /**
     * A missing card value falls back to "", so the text view is cleared instead of keeping
     * whatever text the layout sets.
     */
    override fun updateSubclassDialogContent(view: View, arguments: Bundle) {
        // The inflated layout must contain both ids; a missing view gives null, which fails on
        // assignment to the non-null TextView type.
        val tvCardNumber: TextView = view.findViewById<TypefaceTextView>(R.id.tv_card_number)
        val tvCardType: TextView = view.findViewById<TypefaceTextView>(R.id.tv_card_type)

        var cardNumber = arguments.getString(KEY_CARD_NUMBER)
        if (null == cardNumber) cardNumber = ""
        tvCardNumber.text = cardNumber
        var cardType = arguments.getString(KEY_TYPE)
        if (null == cardType) cardType = ""
        tvCardType.text = cardType
    }
}
