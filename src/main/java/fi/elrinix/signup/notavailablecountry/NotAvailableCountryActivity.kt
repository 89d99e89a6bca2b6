/*
 * Hosts the not-available-country screen, passing the country name from the launching intent
 * through to the fragment it creates for its single tag.
 */
package fi.elrinix.signup.notavailablecountry

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class NotAvailableCountryActivity: BaseLayoutActivity() {

    companion object {
        val TAG = NotAvailableCountryActivity::class.java.name
        val TAG_FRAGMENT_NOT_AVAILABLE_COUNTRY = TAG + "TAG_FRAGMENT_NOT_AVAILABLE_COUNTRY"
        /**
         * The same key names both the intent extra and the fragment argument.
         */
        val EXTRA_COUNTRY_NAME = TAG + "EXTRA_COUNTRY_NAME"
    }

    override fun createFragment(tag: String): Fragment? {
        return if (TAG_FRAGMENT_NOT_AVAILABLE_COUNTRY == tag) {
            // A missing intent or extra gives a null name, which the fragment replaces with
            // generic wording.
            NotAvailableCountryFragment.newInstance(intent?.getStringExtra(EXTRA_COUNTRY_NAME))
        } else {
            null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_NOT_AVAILABLE_COUNTRY, R.id.container_base_layout_fragment_container)
    }
}
