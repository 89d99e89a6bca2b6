/*
 * Hosts the identify-yourself permissions fragment. setupMainFragment requests its tag in the base
 * layout's container, and createFragment turns that tag into a new fragment instance.
 */
package fi.elrinix.signup.indentifyyourself

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class IdentifyYourselfPermissionsActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = IdentifyYourselfPermissionsActivity::class.java.name
        /**
         * Prefixed with the class name for uniqueness; createFragment returns null for any other
         * tag.
         */
        val TAG_FRAGMENT_IDENTIFY_YOURSELF_PERMISSIONS = "${TAG}TAG_FRAGMENT_IDENTIFY_YOURSELF_PERMISSIONS"
    }

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_IDENTIFY_YOURSELF_PERMISSIONS -> IdentifyYourselfPermissionsFragment.newInstance()
                else -> null
            }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_IDENTIFY_YOURSELF_PERMISSIONS, R.id.container_base_layout_fragment_container)
    }

}
