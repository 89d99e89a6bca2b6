/*
 * Hosts the identification-success screen in the base layout: setupMainFragment asks the base
 * activity to show a single tagged fragment in the shared container, and createFragment maps that
 * tag to a new IdentificationSuccessFragment.
 */
package fi.elrinix.signup.identificationsuccess

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class IdentificationSuccessActivity : BaseLayoutActivity() {
    companion object {
        val TAG: String = IdentificationSuccessActivity::class.java.name
        val TAG_FRAGMENT_IDENTIFICATION_SUCCESS: String =
                TAG + "TAG_FRAGMENT_IDENTIFICATION_SUCCESS"
    }

    /**
     * Unknown tags give null, so only TAG_FRAGMENT_IDENTIFICATION_SUCCESS produces a fragment
     * here.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_IDENTIFICATION_SUCCESS -> IdentificationSuccessFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_IDENTIFICATION_SUCCESS, R.id.container_base_layout_fragment_container)
    }
}
