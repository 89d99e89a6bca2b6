/*
 * Shows two repayment choices and sends each tap to another screen. The current-account row opens
 * InvoicePaymentActivity with the max-amount flag set to true, and the from-bank row opens
 * CreditPaymentBankActivity. The other overrides give BaseFragment its toolbar settings (title,
 * white text, close button, options menu) and the tracking screen, and the fragment's root view
 * serves as the toolbar host.
 */
package fi.elrinix.credit.creditpayback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.credit.InvoicePaymentActivity
import fi.elrinix.credit.creditpaymentbank.CreditPaymentBankActivity
import fi.elrinix.util.FirebaseTracker

class CreditPayBackFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_pay_back_credit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The intent is built once each time the view is created, and every tap on the
        // current-account row reuses it.
        val paymentNewCardIntent = Intent(activity, InvoicePaymentActivity::class.java)
        paymentNewCardIntent.putExtra(InvoicePaymentActivity.EXTRA__SHOULD_TAKE_MAX_AMOUNT, true)
        // view is already set when onViewCreated runs, so the !! holds. Both rows must exist in
        // fragment_pay_back_credit, or setting the listener fails.
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_current_account).setOnClickListener { startActivity(paymentNewCardIntent) }
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_from_bank).setOnClickListener { startActivity(Intent(activity, CreditPaymentBankActivity::class.java)) }
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The cast is nullable, so before a view exists this returns null instead of throwing.
        return view as ViewGroup?
    }

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getToolbarTextColor(): Int = R.color.white

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getTitle(): String? = getString(R.string.credit_pay_back__title)

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.RepaymentDetails

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // region Companion//--------------------------------------------------------------------------
    companion object {
        fun newInstance() = CreditPayBackFragment()
    }
    // endregion//---------------------------------------------------------------------------------
}
