/*
 * Hosts the landing page: onCreate tints the status bar, inflates the layout and then shows the
 * landing page tag, which createFragment maps to a new LandingPageFragment.
 */
package fi.elrinix.landing

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log
import fi.elrinix.util.UIUtil

class LandingPageActivity : BaseActivity() {
    companion object {
        @JvmField
        val TAG: String = LandingPageActivity::class.java.name

        /**
         * Resolves to "fi.elrinix.landing.LandingPageActivity.TAG_FRAGMENT_LANDING_PAGE".
         */
        private val TAG_FRAGMENT_LANDING_PAGE = "${TAG}.TAG_FRAGMENT_LANDING_PAGE"
    }

    private fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_LANDING_PAGE, R.id.layout_landing_page_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_LANDING_PAGE -> LandingPageFragment.newInstance()
            else -> null
        }
    }

    override fun onBackPressed() {
        // Back closes this activity itself before the default handling runs.
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)

        UIUtil.changeStatusBarColor(this, R.color.white, true, 0)

        // The layout must be set before setupMainFragment so the fragment container view exists.
        setContentView(R.layout.activity_landing_page)
        setupMainFragment()
    }
}
