/*
 * Shows a message dialog whose extra content is a body text with the IBAN made long-press
 * copyable, plus a bank-info row that hands the bank name and IBAN to bottomLayoutClickListener
 * and then dismisses. newInstance stores the title, the message and each button's label, style and
 * colour in the fragment arguments under fixed string keys. getAdditionalContentView builds the
 * view and uses getLongClickSpan to style the IBAN.
 */
package fi.elrinix.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import fi.elrinix.R
import fi.elrinix.util.CopyTextUtil
import fi.elrinix.util.LongClickLinkMovementMethod
import fi.elrinix.util.LongClickableSpan
import fi.elrinix.view.TypefaceTextView

class DanskeBankPaymentNotAllowedDialog : MessageDialog() {

    /**
     * Finds the first occurrence of iban in fullText and spans it. For "Pay to AB12 now" and
     * "AB12", startIndex is 7 and the span covers 7 to 11. If iban is absent, indexOf gives -1,
     * setSpan throws, and the catch returns the text unstyled; a missing font asset ends the same
     * way.
     */
    private fun getLongClickSpan(fullText: String, iban: String): SpannableString {
        return try {
            val spannableStringBuilder = SpannableString(fullText)
            val startIndex = fullText.indexOf(iban)
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/Rubik-Medium.ttf")
            spannableStringBuilder.setSpan(object : LongClickableSpan(
                ResourcesCompat.getColor(resources, R.color.contentText, null),
                typeface
            ) {
                // Copies the IBAN string resource, which is the same value
                // getAdditionalContentView passes in as iban, and shows the copied message.
                override fun onLongClick(view: View) {
                    CopyTextUtil.copyTextAndShowToast(
                        activity,
                        getString(R.string.iban_copied),
                        getString(R.string.danske_bank_payment_not_allowed_dialog_bank_iban)
                    )

                }

                // Left empty so a short tap does nothing and only a long press acts.
                override fun onClick(widget: View) {
                }
            }, startIndex, startIndex + iban.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder
        } catch (e: Exception) {
            SpannableString(fullText)
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        val contentView =
            inflater.inflate(R.layout.view_danske_bank_payment_not_allowed, null)
        contentView?.let {
            val description = it.findViewById<TypefaceTextView>(R.id.tv_body_text)
            val bottomLayout = it.findViewById<LinearLayout>(R.id.ll_bank_info)
            description?.text = getLongClickSpan(
                getString(R.string.err_payment_paymentToDanskeBankIPFNotAllowed),
                getString(R.string.danske_bank_payment_not_allowed_dialog_bank_iban)
            )
            // Touches reach the span only through a movement method; without one the long press
            // would never be delivered.
            description?.movementMethod = LongClickLinkMovementMethod.getInstance()
            // If bottomLayoutClickListener is null, tapping the row still dismisses the dialog.
            bottomLayout.setOnClickListener {
                bottomLayoutClickListener?.onBottomLayoutClicked(
                    getString(R.string.danske_bank_payment_not_allowed_dialog_bank_name),
                    getString(R.string.danske_bank_payment_not_allowed_dialog_bank_iban)
                )
                dismiss()
            }
        }
        return contentView
    }

    var bottomLayoutClickListener: BottomLayoutClickListener? = null

    interface BottomLayoutClickListener {
        fun onBottomLayoutClicked(recipientName: String, recipientIban: String) {}
    }

    companion object {
        /**
         * Every argument is written to the bundle, null or not, so absent styles and colours are
         * stored as null.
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
        ): DanskeBankPaymentNotAllowedDialog {
            val fragment = DanskeBankPaymentNotAllowedDialog()
            val args = Bundle()
            args.putString("KEY_TITLE", title)
            args.putString("KEY_LOWER_BUTTON_LABEL", lowerButtonLabel)
            args.putString("KEY_LOWER_BUTTON_STYLE", lowerButtonStyle)
            args.putString("KEY_LOWER_BUTTON_COLOR", lowerButtonColor)
            args.putString("KEY_UPPER_BUTTON_LABEL", upperButtonLabel)
            args.putString("KEY_UPPER_BUTTON_STYLE", upperButtonStyle)
            args.putString("KEY_UPPER_BUTTON_COLOR", upperButtonColor)
            args.putString("KEY_MESSAGE", message)
            fragment.arguments = args
            return fragment
        }
    }
}
