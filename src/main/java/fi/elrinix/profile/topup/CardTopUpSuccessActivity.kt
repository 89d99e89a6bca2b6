/*
 * Hosts the card top-up success screen. setupMainFragment asks for the success fragment by its tag
 * in the base layout container, and createFragment builds that fragment from the amount and
 * currency intent extras.
 */
package fi.elrinix.profile.topup

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CardTopUpSuccessActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = CardTopUpSuccessActivity::class.java.name
        val TAG_FRAGMENT_CARD_TOP_UP_SUCCESS: String = TAG + "TAG_FRAGMENT_CARD_TOP_UP_SUCCESS"

        val EXTRA_TOP_UP_AMOUNT = "${TAG}EXTRA_TOP_UP_AMOUNT"
        val EXTRA_TOP_UP_CURRENCY = "${TAG}EXTRA_TOP_UP_CURRENCY"
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_TOP_UP_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    /**
     * Any tag other than the success tag yields null.
     */
    override fun createFragment(tag: String): Fragment? = when (tag) {

        TAG_FRAGMENT_CARD_TOP_UP_SUCCESS -> CardTopUpSuccessFragment.newInstance(
                intent.getStringExtra(EXTRA_TOP_UP_AMOUNT),
                intent.getStringExtra(EXTRA_TOP_UP_CURRENCY))

        else -> null
    }
}
