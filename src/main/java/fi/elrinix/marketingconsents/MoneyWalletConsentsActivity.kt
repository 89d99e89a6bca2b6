/*
 * Hosts one consents fragment, created by tag in a fixed container, and lets a registered listener
 * cancel back presses.
 */
package fi.elrinix.marketingconsents

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivityListener
import fi.elrinix.base.BaseLayoutActivity

class MoneyWalletConsentsActivity : BaseLayoutActivity() {

    companion object {

        val TAG = MoneyWalletConsentsActivity::class.java.name
        val TAG_MONEY_WALLET_CONSENTS_ACTIVITY = TAG + "TAG_MONEY_WALLET_CONSENTS_ACTIVITY"
    }

    var listener: BaseActivityListener? = null

    override fun setupMainFragment() {
        showFragment(
            TAG_MONEY_WALLET_CONSENTS_ACTIVITY,
            R.id.container_base_layout_fragment_container
        )
    }

    override fun onBackPressed() {
        // A true answer from the listener swallows the back press; with no listener, default back
        // handling runs.
        if (listener?.isCancelBackPressed() == true) return
        super.onBackPressed()
    }

    /**
     * Returns null for any tag other than this activity's own.
     */
    override fun createFragment(tag: String): Fragment? {
        return if (TAG_MONEY_WALLET_CONSENTS_ACTIVITY == tag) {

            MoneyWalletConsentsFragment.newInstance()
        } else null
    }

    fun setActivityListener(listener: BaseActivityListener) {
        this.listener = listener
    }
}
