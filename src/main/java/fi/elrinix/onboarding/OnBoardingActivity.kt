/*
 * Hosts the onboarding fragment. setupMainFragment shows it under TAG_FRAGMENT_ONBOARDING in the
 * base layout container. createFragment builds it for that tag from the four string extras on the
 * launching intent. Back presses are ignored, so the screen stays open until the fragment finishes
 * the activity.
 */
package fi.elrinix.onboarding

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

/**
 * On boarding activity.
 *
 * Screen that hosts the onboarding steps shown to the user
 */
class OnBoardingActivity : BaseLayoutActivity() {

    companion object {
        /**
         * Every key below is prefixed with the class name so it does not clash with other extras
         * or tags.
         */
        val TAG = OnBoardingActivity::class.java.name
        val TAG_FRAGMENT_ONBOARDING = TAG + "TAG_TAG_FRAGMENT_ONBOARDING"

        val EXTRA_NAME = TAG + "EXTRA_NAME"
        val EXTRA_CURRENT_BALANCE = TAG + "EXTRA_CURRENT_BALANCE"
        val EXTRA_AVAILABLE_CREDIT = TAG + "EXTRA_AVAILABLE_CREDIT"
        val EXTRA_CURRENCY = TAG + "EXTRA_CURRENCY"
    }

    /**
     * Any tag other than TAG_FRAGMENT_ONBOARDING yields null, and missing extras reach the
     * fragment as null.
     */
    override fun createFragment(tag: String): Fragment? {
        var fragment: Fragment? = null

        when (tag) {
            TAG_FRAGMENT_ONBOARDING -> fragment = OnBoardingFragment.newInstance(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(
                EXTRA_CURRENT_BALANCE), intent.getStringExtra(EXTRA_AVAILABLE_CREDIT), intent.getStringExtra(EXTRA_CURRENCY))
        }

        return fragment
    }

    /**
     * super is not called, so the back press has no effect.
     */
    override fun onBackPressed() {
        // DO NOTHING
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ONBOARDING, R.id.container_base_layout_fragment_container)
    }
}
