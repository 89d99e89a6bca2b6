/*
 * Extends MessageDialog: newInstance puts the title and message into the arguments under literal
 * keys, which take effect only if MessageDialog reads those same keys. getAdditionalContentView
 * adds a read-more link view.
 */
package fi.elrinix.loyalty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import fi.elrinix.R
import fi.elrinix.dialog.MessageDialog

class LoyaltyReadMoreDialog : MessageDialog() {

    companion object {
        fun newInstance(title: String?, message: String?): LoyaltyReadMoreDialog {
            val loyaltyReadMoreDialog = LoyaltyReadMoreDialog()
            val arguments = Bundle()
            arguments.putString("KEY_TITLE", title)
            arguments.putString("KEY_MESSAGE", message)

            loyaltyReadMoreDialog.arguments = arguments

            return loyaltyReadMoreDialog
        }
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        // With a null root the layout's own layout_ attributes are not applied until the view is
        // added to a parent.
        return inflater.inflate(R.layout.view_loyalty_read_more_link, null)
    }

}
