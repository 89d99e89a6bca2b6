/*
 * Hosts the employment sign-up step. On setup it asks the base activity to show the fragment under
 * TAG_FRAGMENT_EMPLOYMENT_TYPE in the base layout container, and createFragment maps that tag to a
 * new EmploymentTypeFragment, returning null for any other tag.
 */
package fi.elrinix.signup.employment

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class EmploymentTypeActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = EmploymentTypeActivity::class.java.name
        val TAG_FRAGMENT_EMPLOYMENT_TYPE = TAG + "TAG_FRAGMENT_EMPLOYMENT_TYPE"
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_EMPLOYMENT_TYPE, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? = when (tag) {
        TAG_FRAGMENT_EMPLOYMENT_TYPE -> EmploymentTypeFragment.newInstance()
        else -> null
    }
}
