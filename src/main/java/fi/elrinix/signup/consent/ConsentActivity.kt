/*
 * Hosts the consent screen: setupMainFragment shows the fragment under TAG_FRAGMENT_CONSENT in the
 * base layout container, and createFragment builds a ConsentFragment for that tag and null for any
 * other.
 */
package fi.elrinix.signup.consent

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class ConsentActivity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_CONSENT -> ConsentFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CONSENT, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = ConsentActivity::class.java.name
        /**
         * Prefixed with the class name, so the tag is unique to this activity.
         */
        val TAG_FRAGMENT_CONSENT: String = TAG + "TAG_FRAGMENT_CONSENT"
    }
}
