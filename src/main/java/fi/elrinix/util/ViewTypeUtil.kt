/*
 * Maps a transaction view-type string to UI choices: each visibility function returns View.VISIBLE
 * or View.GONE for one action, and the other two pick the repeat button's role and the icon kind.
 * Matching is exact and case-sensitive, and null or an unlisted type falls to each else branch.
 */
package fi.elrinix.util

import android.view.View

object ViewTypeUtil {

    enum class Icon {
        TAG_ICON,
        TRANSFER_ICON,
        AVATAR_INITIALS_ICON,
        INITIALS_ICON, // incoming payment
        TOPUP_ICON, // top up of card or topup of credit
        LOGO_ICON,
        HARDCODED_TAG_ICON
    }

    enum class RepeatPay {
        REPEAT,
        PAY
    }

    /**
     * Export is shown only for the five listed types.
     */
    fun getExportVisibility(viewType: String?): Int =
        when (viewType) {
            "CARD_TRANS",
            "OUTGOING_PAYMENT",
            "BO_TRANS",
            "FOREIGN_CARD_TRANS",
            "INVOICE_PAYMENT" -> View.VISIBLE
            else -> View.GONE
        }

    /**
     * Only INCOMING_PAYMENT maps to PAY; every other value, null included, gets REPEAT, though
     * getRepeatVisibility hides the button for all but the two payment types.
     */
    fun getRepeatButtonType(viewType: String?): RepeatPay =
        if (viewType == "INCOMING_PAYMENT") RepeatPay.PAY else RepeatPay.REPEAT

    fun getRepeatVisibility(viewType: String?): Int =
        if (viewType == "OUTGOING_PAYMENT" || viewType == "INCOMING_PAYMENT") {
            View.VISIBLE
        } else {
            View.GONE
        }

    /**
     * Unlike export, card and foreign card reservations also show split, while INVOICE_PAYMENT
     * does not.
     */
    fun getSplitVisibility(viewType: String?): Int =
        when (viewType) {
            "CARD_RESERVATION",
            "CARD_TRANS",
            "OUTGOING_PAYMENT",
            "FOREIGN_CARD_RESERVATION",
            "BO_TRANS",
            "FOREIGN_CARD_TRANS" -> View.VISIBLE
            else -> View.GONE
        }

    fun getTemplateVisibility(viewType: String?): Int =
        if (viewType == "OUTGOING_PAYMENT") View.VISIBLE else View.GONE

    /**
     * Null and unknown types get LOGO_ICON, the same as the explicit OTHER_INCOMING group.
     */
    fun getTransactionIconType(viewType: String?): Icon =
        when (viewType) {
            "CARD_RESERVATION",
            "CARD_TRANS",
            "OUTGOING_PAYMENT",
            "OTHER_OUTGOING",
            "FOREIGN_CARD_RESERVATION",
            "BO_TRANS",
            "FOREIGN_CARD_TRANS" -> Icon.TAG_ICON
            "CARD_TOPUP",
            "CREDIT_TOPUP_AUTOMATIC",
            "CREDIT_TOPUP_MANUAL",
            "CREDIT_TOPUP_RESERVATION" -> Icon.TOPUP_ICON
            "OTHER_INCOMING",
            "INVOICE_PAYMENT",
            "FEE",
            "CARD_TRANS_REVERSAL" -> Icon.LOGO_ICON
            "BO_RESERVATION" -> Icon.HARDCODED_TAG_ICON
            "INCOMING_PAYMENT" -> Icon.INITIALS_ICON
            else -> Icon.LOGO_ICON
        }

}
