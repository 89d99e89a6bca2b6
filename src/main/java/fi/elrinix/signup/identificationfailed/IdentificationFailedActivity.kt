/*
 * Hosts the identification-failed screen in the base layout: setupMainFragment asks the base
 * activity to show a single tagged fragment in the shared container, and createFragment maps that
 * tag to a new IdentificationFailedFragment.
 */
package fi.elrinix.signup.identificationfailed

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class IdentificationFailedActivity : BaseLayoutActivity() {
    companion object {
        val TAG: String = IdentificationFailedActivity::class.java.name
        val TAG_FRAGMENT_IDENTIFICATION_FAILED: String =
                TAG + "TAG_FRAGMENT_IDENTIFICATION_FAILED"
    }

    /**
     * Unknown tags give null, so only TAG_FRAGMENT_IDENTIFICATION_FAILED produces a fragment here.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_IDENTIFICATION_FAILED -> IdentificationFailedFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_IDENTIFICATION_FAILED, R.id.container_base_layout_fragment_container)
    }
}
