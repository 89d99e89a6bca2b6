/*
 * Hosts MasterCardAutoUpdateFragment: setupMainFragment asks the base activity to show it under
 * its tag in the base layout's container, and createFragment builds it.
 */
package fi.elrinix.card

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MasterCardAutoUpdateActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = MasterCardAutoUpdateActivity::class.java.name
        val TAG_FRAGMENT_MASTERCARD_AUTO_UPDATE = TAG + "TAG_FRAGMENT_MASTERCARD_AUTO_UPDATE"
    }


    /**
     * Only the auto-update tag gives a fragment; any other tag returns null.
     */
    override fun createFragment(tag: String): Fragment? {

        when (tag) {
            TAG_FRAGMENT_MASTERCARD_AUTO_UPDATE -> {
                return MasterCardAutoUpdateFragment.newInstance()
            }
        }
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MASTERCARD_AUTO_UPDATE, R.id.container_base_layout_fragment_container)
    }
}
