/*
 * Hosts the pending-application screen by showing a single fragment under one tag. createFragment
 * maps that same tag to a new PendingApplicationLongFIFragment and returns null for any other tag.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationlongfi

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PendingApplicationLongFIActivity : BaseLayoutActivity() {
    companion object {
        val TAG = PendingApplicationLongFIActivity::class.java.name
        /**
         * The class name is used as a prefix so the fragment tag stays distinct from tags of other
         * screens.
         */
        val TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER = "${TAG}TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER"
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER -> PendingApplicationLongFIFragment.newInstance()
                else -> null
            }
}
