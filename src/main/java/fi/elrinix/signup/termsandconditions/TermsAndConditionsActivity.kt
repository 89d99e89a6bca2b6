/*
 * Hosts the terms-and-conditions screen. setupMainFragment shows the fragment for
 * TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS in the base layout container, and createFragment builds
 * a new TermsAndConditionsFragment for that tag and null for any other.
 */
package fi.elrinix.signup.termsandconditions

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class TermsAndConditionsActivity : BaseLayoutActivity() {
    companion object {
        val TAG = TermsAndConditionsActivity::class.java.name
        val TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS = TAG + "TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS"
    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS -> return TermsAndConditionsFragment.newInstance()
        }

        return null
    }


    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS, R.id.container_base_layout_fragment_container)
    }
}
