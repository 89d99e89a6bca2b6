/*
 * Shows the payment success screen by reading the payment details from the launching Intent and
 * passing them to PaymentSuccessFragment. onCreate sets the base layout and shows the fragment
 * under the single tag that createFragment recognizes. PaymentDone is tracked only on a fresh
 * start.
 */
package fi.elrinix.payment

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.FirebaseTracker

class PaymentSuccessActivity : BaseActivity() {

    companion object {
        private val TAG = PaymentSuccessFragment::class.java.simpleName

        /**
         * This tag is built from the fragment's simple class name, and it is the only tag that
         * createFragment answers.
         */
        private val TAG_FRAGMENT_PAYMENT_SUCCESS = "$TAG.TAG_FRAGMENT_PAYMENT_SUCCESS"

        /**
         * Callers put these Intent extra keys on the launching Intent. Their string values match
         * the fragment's argument keys.
         */
        val EXTRA_PAYMENT__AMOUNT = "EXTRA_PAYMENT__AMOUNT"
        val EXTRA_PAYMENT__CURRENCY = "EXTRA_PAYMENT__CURRENCY"
        val EXTRA_PAYMENT__CPTY_NAME = "EXTRA_PAYMENT__CPTY_NAME"
        val EXTRA_PAYMENT__ID = "EXTRA_PAYMENT__ID"
        val EXTRA_PAYMENT__IS_CREDIT_REPAYMENT = "EXTRA_PAYMENT__IS_CREDIT_REPAYMENT"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_PAYMENT_SUCCESS -> {
                // All four strings must be present. A missing extras bundle or a missing key
                // throws a NullPointerException through !!, while the credit flag falls back to
                // false.
                val amount = intent!!.extras!!.getString(EXTRA_PAYMENT__AMOUNT)!!
                val currency = intent!!.extras!!.getString(EXTRA_PAYMENT__CURRENCY)!!
                val cptyName = intent!!.extras!!.getString(EXTRA_PAYMENT__CPTY_NAME)!!
                val paymendId = intent!!.extras!!.getString(EXTRA_PAYMENT__ID)!!
                val isCreditRepayment = intent!!.extras!!.getBoolean(EXTRA_PAYMENT__IS_CREDIT_REPAYMENT, false)

                PaymentSuccessFragment.newInstance(amount, currency, cptyName, paymendId, isCreditRepayment)
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_layout_layout)

        setupMainFragment()

        // onCreate also runs after recreation, so PaymentDone is logged only when there is no
        // saved state.
        if (savedInstanceState == null) {
            FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.PaymentDone)
        }
    }

    /**
     * This passes the one tag that createFragment turns into a fragment, together with the
     * container from the base layout.
     */
    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PAYMENT_SUCCESS, R.id.container_base_layout_fragment_container)
    }

}
