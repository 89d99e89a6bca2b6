/*
 * Shows the completed payment. The amount text from the fragment arguments goes into the amount
 * view, and CreditRepository.invoicePaymentSuccess is set so the payment presenter closes its
 * screen on its next attach. The Done button logs RepaymentDone and finishes the host activity.
 */
package fi.elrinix.credit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

class InvoicePaymentSuccessFragment : BaseFragment() {

    companion object Factory {
        private val TAG: String = InvoicePaymentSuccessFragment::class.java.simpleName
        val ARG_EXTRA_AMOUNT_WITH_CURRENCY = TAG + ".ARG_EXTRA_AMOUNT_WITH_CURRENCY"

        /**
         * Passing the amount through arguments, not a field, lets Android restore it when the
         * fragment is recreated.
         */
        fun newInstance(amountWithCurrency: String): InvoicePaymentSuccessFragment {
            val fragment = InvoicePaymentSuccessFragment()

            val bundle = Bundle()
            bundle.putString(ARG_EXTRA_AMOUNT_WITH_CURRENCY, amountWithCurrency)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.RepaymentDone

    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invoice_payment_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument leaves the amount view with null text rather than throwing.
        requireView().findViewById<TextView>(R.id.tv_invoice_payment__amount).text = arguments?.getString(
            ARG_EXTRA_AMOUNT_WITH_CURRENCY
        )
        // The flag is set again every time the view is created, which is harmless because it only
        // ever changes to true here.
        CreditRepository.invoicePaymentSuccess = true
        requireView().findViewById<ButtonComponent>(R.id.btn_invoice_payment_success_done)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.RepaymentDone)
                    // The activity is null once the fragment is detached, and then the click only
                    // logs the event.
                    if (activity != null) {
                        activity?.finish()
                    }
                }
            })
    }

    /**
     * Returning false keeps the options menu hidden on this screen.
     */
    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
