/*
 * Hosts a single promo fragment inside the base layout. createFragment maps only
 * TAG_FRAGMENT_3DS_SETUP_PROMO to a new fragment and returns null for any other tag.
 */
package fi.elrinix.card.security

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardSecuritySetupPromoActivity : BaseActivity() {

    companion object {
        @JvmField
        val TAG: String = CardSecuritySetupPromoActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_3DS_SETUP_PROMO: String = "$TAG.TAG_FRAGMENT_3DS_SETUP_PROMO"
    }

    override fun createFragment(fragmentTag: String): Fragment? {
        return when (fragmentTag) {
            TAG_FRAGMENT_3DS_SETUP_PROMO -> CardSecuritySetupPromoFragment.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so the container id passed to showFragment exists.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_3DS_SETUP_PROMO, R.id.container_base_layout_fragment_container)
    }
}
