/*
 * Hosts the 3DS setup greeting screen. onCreate sets the base layout, then showFragment is called
 * with the greeting tag. createFragment maps that tag to a new greeting fragment and returns null
 * for any other tag.
 */
package fi.elrinix.card.security

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardSecuritySetupGreetingActivity : BaseActivity() {
    companion object {
        /**
         * Built from the promo activity's class name, so the fragment tag carries that prefix.
         */
        private val TAG = CardSecuritySetupPromoActivity::class.java.simpleName

        private val TAG_FRAGMENT_3DS_SETUP_GREETING = "$TAG.TAG_FRAGMENT_3DS_SETUP_GREETING"
	}

    override fun createFragment(tag: String): Fragment? {
        return if (tag == TAG_FRAGMENT_3DS_SETUP_GREETING) {
            CardSecuritySetupGreetingFragment.Factory.newInstance()
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_3DS_SETUP_GREETING, R.id.container_base_layout_fragment_container)
    }

}
