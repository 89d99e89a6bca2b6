/*
 * Shows the loyalty center fragment in the base layout's container under a fixed tag.
 * createFragment builds it from the gift card id extra of the starting intent. The same tag is
 * then used to find the fragment again when a result arrives.
 */
package fi.elrinix.loyalty

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

/**
 * Hosts LoyaltyCenterFragment. The opt-in screen is started for a result from this activity, so
 * that result is handed on to the fragment.
 */
class LoyaltyCenterActivity : BaseActivity() {

    companion object {
        private val TAG = LoyaltyCenterActivity::class.java.simpleName
        /**
         * Built from the simple class name, so the tag differs from the tags of other activities
         * that use this scheme.
         */
        private val TAG_FRAGMENT_LOYALTY_CENTER = TAG + ".TAG_FRAGMENT_LOYALTY_CENTER"
        val EXTRA_GIFT_CARD_ID = TAG + ".EXTRA_GIFT_CARD_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        showFragment(TAG_FRAGMENT_LOYALTY_CENTER, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? = when (tag) {
        // getStringExtra gives null when the intent has no gift card id, so the fragment must
        // accept a null id.
        TAG_FRAGMENT_LOYALTY_CENTER -> LoyaltyCenterFragment.newInstance(intent.getStringExtra(EXTRA_GIFT_CARD_ID))
        else -> null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the opt-in request code is passed on; any other result is handled by super alone.
        // If no fragment has that tag yet, the safe call skips the hand-off.
        if (requestCode == LoyaltyCenterFragment.REQUEST_CODE__OPEN_LOYALTY_OPT_IN) {
            supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_LOYALTY_CENTER)?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
