/*
 * Hosts the identify-yourself info fragment in the base layout's container: setupMainFragment asks
 * showFragment for a tag, and createFragment maps that tag back to a fresh fragment.
 */
package fi.elrinix.signup.indentifyyourself

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class IdentifyYourselfInfoActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = IdentifyYourselfInfoActivity::class.java.name
        /**
         * Prefixed with the activity's class name so the tag is unique; any other tag makes
         * createFragment return null.
         */
        val TAG_FRAGMENT_IDENTIFY_YOURSELF_INFO = "${TAG}TAG_FRAGMENT_IDENTIFY_YOURSELF_INFO"
    }

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_IDENTIFY_YOURSELF_INFO -> IdentifyYourselfInfoFragment.newInstance()
                else -> null
            }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_IDENTIFY_YOURSELF_INFO, R.id.container_base_layout_fragment_container)
    }

}
