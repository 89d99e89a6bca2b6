/*
 * Hosts the existing-customer welcome screen. setupMainFragment shows the fragment for one tag in
 * the base layout container, and createFragment maps that same tag to a new
 * ExistingCustomerWelcomeFragment.
 */
package fi.elrinix.signup.termsandconditions

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class ExistingCustomerWelcomeActivity : BaseLayoutActivity() {
    companion object {
        val TAG = ExistingCustomerWelcomeActivity::class.java.name
        /**
         * The tag is prefixed with the class name, and it must match the when branch in
         * createFragment; any other tag yields null.
         */
        val TAG_FRAGMENT_WELCOME__EXISTING_CUSTOMER = TAG + "TAG_FRAGMENT_WELCOME__EXISTING_CUSTOMER"
    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_WELCOME__EXISTING_CUSTOMER -> return ExistingCustomerWelcomeFragment.newInstance()
        }

        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_WELCOME__EXISTING_CUSTOMER, R.id.container_base_layout_fragment_container)
    }
}
