/*
 * Hosts a single success fragment in the base layout container and shows it over the lock screen
 * while turning the screen on. setupMainFragment asks the base class to show the fragment by its
 * tag, and createFragment builds it, passing along the view-type string from the launching intent.
 */
package fi.elrinix.psd2

import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PsdSuccessActivity : BaseLayoutActivity() {
    companion object {
        private val TAG = PsdSuccessActivity::class.java.simpleName
        private val TAG_FRAGMENT_PSD_SUCCESS = "$TAG.TAG_FRAGMENT_PSD_SUCCESS"
        /**
         * Callers put the view-type string under this key; if it is missing, the factory receives
         * null.
         */
        val EXTRA_VIEW_TYPE = "$TAG.EXTRA_VIEW_TYPE"
    }

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
             // Only this tag produces a fragment; any other tag gets null.
             TAG_FRAGMENT_PSD_SUCCESS -> PsdSuccessFragment.Factory.newInstance(intent.getStringExtra(EXTRA_VIEW_TYPE))
            else -> {
                null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.apply {
            // Together these flags let the activity appear above the keyguard and wake the
            // display.
            addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PSD_SUCCESS, R.id.container_base_layout_fragment_container)
    }
}
