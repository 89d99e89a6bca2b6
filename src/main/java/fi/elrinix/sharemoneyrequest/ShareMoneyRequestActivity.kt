/*
 * Hosts the money-request screen: the base activity asks for its main fragment by tag, and
 * createFragment maps that single tag to a new ShareMoneyRequestFragment.
 */
package fi.elrinix.sharemoneyrequest

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class ShareMoneyRequestActivity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_SHARE_MONEY_REQUEST -> ShareMoneyRequestFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_SHARE_MONEY_REQUEST, R.id.container_base_layout_fragment_container)
    }

    companion object {

        val TAG = ShareMoneyRequestActivity::class.java.name

        /**
         * Built by appending a fixed suffix to the activity's class name.
         */
        val TAG_FRAGMENT_SHARE_MONEY_REQUEST = TAG + "TAG_FRAGMENT_SHARE_MONEY_REQUEST"
    }

}
