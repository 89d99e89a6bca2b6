/*
 * Hosts the template-created screen in the base layout's fragment container. onCreate sets the
 * layout and then asks to show the fragment under its tag. createFragment builds that fragment,
 * passing on the credit-repayment flag from the intent.
 */
package fi.elrinix.payment

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class TemplateCreatedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_TEMPLATE_CREATED_SUCCESS -> {
                // A missing intent, missing extras or missing key all give false.
                val extraIsCreditPayment = intent?.extras?.getBoolean(EXTRA_IS_CREDIT_REPAYMENT, false) ?: false
                TemplateCreatedFragment.newInstance(extraIsCreditPayment)
            }
            else -> {
                // Any tag other than the success tag produces no fragment.
                null
            }
        }
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_TEMPLATE_CREATED_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    companion object {
        /**
         * The tag prefix comes from the fragment's class name, not this activity's.
         */
        private val TAG: String = TemplateCreatedFragment::class.java.simpleName
        private val TAG_FRAGMENT_TEMPLATE_CREATED_SUCCESS: String = TAG + ".TAG_FRAGMENT_TEMPLATE_CREATED_SUCCESS"

        /**
         * Callers put a boolean under this key; the key is TAG followed directly by
         * "EXTRA_IS_CREDIT_REPAYMENT", with no separator.
         */
        val EXTRA_IS_CREDIT_REPAYMENT: String = "${TAG}EXTRA_IS_CREDIT_REPAYMENT"
    }
}
