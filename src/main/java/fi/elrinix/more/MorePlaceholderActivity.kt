/*
 * setupMainFragment shows the placeholder under a fixed tag, and createFragment builds it for that
 * tag without a main callback. Because of that, the fragment's back button closes this activity
 * rather than switching tabs.
 */
package fi.elrinix.more

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

/**
 * Hosts [MorePlaceholderFragment] outside the main tabs.
 */
class MorePlaceholderActivity : BaseLayoutActivity() {

    companion object {
        val TAG_FRAGMENT_MORE_PLACEHOLDER = "${MorePlaceholderActivity::class.java.name}.TAG_FRAGMENT_MORE_PLACEHOLDER"
    }

    override fun createFragment(tag: String): Fragment? =
        if (tag == TAG_FRAGMENT_MORE_PLACEHOLDER) MorePlaceholderFragment.newInstance(null) else null

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MORE_PLACEHOLDER, R.id.container_base_layout_fragment_container)
    }
}
