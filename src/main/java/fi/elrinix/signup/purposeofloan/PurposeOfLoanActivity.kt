/*
 * Hosts the purpose-of-loan signup step. setupMainFragment asks showFragment for one tag, and
 * createFragment turns that tag into a new PurposeOfLoanFragment inside the base layout's
 * container.
 */
package fi.elrinix.signup.purposeofloan

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PurposeOfLoanActivity : BaseLayoutActivity() {

    companion object {
         val TAG: String = PurposeOfLoanActivity::class.java.name
        /**
         * Prefixed with the class name so the fragment tag stays specific to this activity.
         */
        val TAG_FRAGMENT_PURPOSE_OF_LOAN: String = TAG + "TAG_FRAGMENT_PURPOSE_OF_LOAN"
    }

    override fun createFragment(tag: String): Fragment? {
        // Any other tag yields null.
        return if (TAG_FRAGMENT_PURPOSE_OF_LOAN == tag) {
            PurposeOfLoanFragment.newInstance()
        } else null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PURPOSE_OF_LOAN, R.id.container_base_layout_fragment_container)
    }
 }
