/*
 * Hosts the pending bank-transfer application screen. setupMainFragment requests the fragment by
 * its tag, and createFragment turns that tag into a new PendingApplicationBankTransferFragment.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PendingApplicationBankTransferActivity : BaseLayoutActivity() {
    companion object {
        val TAG = PendingApplicationBankTransferActivity::class.java.name
        /**
         * Prefixed with the class name; createFragment matches this exact string.
         */
        val TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER = "${TAG}TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // Any other tag yields null.
            TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER -> PendingApplicationBankTransferFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PENDING_APPLICATION_BANK_TRANSFER, R.id.container_base_layout_fragment_container)
    }
}
