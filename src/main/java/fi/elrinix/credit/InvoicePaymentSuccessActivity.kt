/*
 * Hosts the invoice payment success screen. onCreate sets the base layout, logs PaymentDone once,
 * and asks the base activity to show the success fragment under its tag. createFragment then
 * builds that fragment from the amount text in the starting intent.
 */
package fi.elrinix.credit

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.FirebaseTracker

class InvoicePaymentSuccessActivity : BaseActivity() {
    companion object {
        private val TAG: String = InvoicePaymentSuccessActivity::class.java.simpleName
        /**
         * Callers put the already formatted amount with currency in the intent under this key.
         */
        val ARG_EXTRA_AMOUNT_WITH_CURRENCY = TAG + ".ARG_EXTRA_AMOUNT_WITH_CURRENCY"
        private val TAG_FRAGMENT_INVOICE_PAYMENT_SUCCESS = TAG + ".TAG_FRAGMENT_INVOICE_PAYMENT_SUCCESS"
    }

    /**
     * Any tag other than the success fragment tag yields null.
     */
    override fun createFragment(tag: String): Fragment? {
        var fragment: Fragment? = null

        when (tag) {
            TAG_FRAGMENT_INVOICE_PAYMENT_SUCCESS -> {
                // The starting intent must carry this extra; if the extras or the string are
                // missing, these non-null assertions throw.
                val amountWithCurrency = intent.extras!!.getString(ARG_EXTRA_AMOUNT_WITH_CURRENCY)!!
                fragment = InvoicePaymentSuccessFragment.newInstance(amountWithCurrency)
            }
        }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // Runs only on the first onCreate, so a recreated activity, such as after rotation, does
        // not log the event again.
        if (savedInstanceState == null) {
            FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.PaymentDone)
        }
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_INVOICE_PAYMENT_SUCCESS, R.id.container_base_layout_fragment_container)
    }
}
