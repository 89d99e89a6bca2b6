/*
 * Hosts the pending-application processing screen: setupMainFragment asks showFragment for one tag
 * in the base layout's container, and createFragment turns that same tag into a new
 * PendingApplicationProcessingFragment.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationprocessing

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PendingApplicationProcessingActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = PendingApplicationProcessingActivity::class.java.name

        val TAG_FRAGMENT_PENDING_APPLICATION_PROCESSING = TAG + "TAG_FRAGMENT_PENDING_APPLICATION_PROCESSING"
    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            // Any other tag yields null, so this activity builds only this one fragment.
            TAG_FRAGMENT_PENDING_APPLICATION_PROCESSING -> return PendingApplicationProcessingFragment.newInstance()
            else -> return null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PENDING_APPLICATION_PROCESSING, R.id.container_base_layout_fragment_container)
    }
}
