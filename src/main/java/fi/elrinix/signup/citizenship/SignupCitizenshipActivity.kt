/*
 * Hosts the citizenship signup step. setupMainFragment shows the fragment registered under
 * TAG_FRAGMENT_CITIZENSHIP in the base layout's container. createFragment maps that tag to a new
 * SignupCitizenshipFragment and returns null for any other tag.
 */
package fi.elrinix.signup.citizenship

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity
import fi.elrinix.signup.purposeofloan.PurposeOfLoanActivity

class SignupCitizenshipActivity : BaseLayoutActivity() {

    companion object {
        /**
         * The value is the class name of PurposeOfLoanActivity, used as given to prefix the
         * fragment tag below.
         */
        val TAG: String = PurposeOfLoanActivity::class.java.name
        val TAG_FRAGMENT_CITIZENSHIP = "${TAG}TAG_FRAGMENT_CITIZENSHIP"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_CITIZENSHIP -> SignupCitizenshipFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CITIZENSHIP, R.id.container_base_layout_fragment_container)
    }
}
