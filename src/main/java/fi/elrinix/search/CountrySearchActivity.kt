package fi.elrinix.search

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

/**
 * Hosts the country search; the chosen country comes back as the activity result (see
 * CountrySearchFragment.COUNTRY, COUNTRY_CODE and TARGET_ID).
 */
class CountrySearchActivity : BaseLayoutActivity() {

    companion object {
        private val TAG_FRAGMENT_COUNTRY_SEARCH = CountrySearchActivity::class.java.name + ".TAG_FRAGMENT_COUNTRY_SEARCH"
        /** Optional extra: an id that the result echoes back, so the caller knows which field asked. */
        val TARGET_ID: String = CountrySearchFragment.TARGET_ID
    }

    override fun createFragment(tag: String): Fragment? =
        if (tag == TAG_FRAGMENT_COUNTRY_SEARCH) CountrySearchFragment.newInstance(intent?.getStringExtra(TARGET_ID)) else null

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_COUNTRY_SEARCH, R.id.container_base_layout_fragment_container)
    }
}
