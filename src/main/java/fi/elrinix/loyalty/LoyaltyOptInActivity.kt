/*
 * Hosts the loyalty opt-in screen as a single fragment. onCreate sets the base layout and shows
 * the fragment under a tag, and createFragment builds a LoyaltyOptInFragment for that tag. The
 * gift card code from the starting intent is passed to it.
 */
package fi.elrinix.loyalty

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class LoyaltyOptInActivity : BaseActivity() {

    companion object {
        private val TAG = LoyaltyOptInActivity::class.java.simpleName
        /**
         * Prefixing with the class name keeps the tag distinct from other activities' tags.
         */
        private val TAG_FRAGMENT_LOYALTY_REWARD_RECEIVED = TAG + ".TAG_FRAGMENT_LOYALTY_REWARD_RECEIVED"
        val EXTRA_GIFT_CARD_CODE = TAG + ".EXTRA_GIFT_CARD_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_LOYALTY_REWARD_RECEIVED -> {
                // getStringExtra returns null when the intent has no code, and that null is passed
                // on as is.
                LoyaltyOptInFragment.Factory.newInstance(intent.getStringExtra(EXTRA_GIFT_CARD_CODE))
            }
            else -> null
        }
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_LOYALTY_REWARD_RECEIVED, R.id.container_base_layout_fragment_container)
    }

}
