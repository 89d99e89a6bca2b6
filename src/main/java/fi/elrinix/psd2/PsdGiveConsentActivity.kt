/*
 * Hosts the give-consent fragment in a full-screen activity that can appear over the lock screen
 * and switch the display on. It builds that fragment only for its own tag, passing along the
 * consent authorisation id read from the launching intent.
 */
package fi.elrinix.psd2

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PsdGiveConsentActivity : BaseLayoutActivity() {

    companion object {

        val TAG = PsdGiveConsentActivity::class.java.simpleName
        /**
         * Prefixing with the class's simple name keeps this fragment tag and the extra key
         * distinct from other activities' keys.
         */
        val TAG_FRAGMENT_GIVE_CONSENT = "$TAG.TAG_FRAGMENT_GIVE_CONSENT"

        val EXTRA_CONSENT_AUTHORISATION_ID = "$TAG.EXTRA_CONSENT_AUTHORISATION_ID"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Allow the consent screen to appear over the lock screen and wake the device
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // getStringExtra returns null when the intent lacks the extra, and that null is passed
            // to the factory unchanged.
            TAG_FRAGMENT_GIVE_CONSENT -> PsdGiveConsentFragment.Factory.newInstance(
                intent.getStringExtra(
                    EXTRA_CONSENT_AUTHORISATION_ID
                )
            )
            else -> null
        }
    }

    override fun setupMainFragment() {
        // Requests the same tag that createFragment matches, so the consent fragment is placed in
        // the base layout container.
        showFragment(TAG_FRAGMENT_GIVE_CONSENT, R.id.container_base_layout_fragment_container)
    }
}
