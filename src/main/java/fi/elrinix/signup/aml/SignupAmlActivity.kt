/*
 * Hosts the employment-and-salary fragment in the base layout's container. Pressing back sends the
 * whole task to the background instead of leaving this step.
 */
package fi.elrinix.signup.aml

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class SignupAmlActivity : BaseLayoutActivity() {

    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_AML, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // Any other tag yields null.
            TAG_FRAGMENT_AML -> SignupAmlFragment.newInstance()
            else -> null
        }
    }

    companion object {
        val TAG = SignupAmlActivity::class.java.name

        val TAG_FRAGMENT_AML = TAG + "TAG_FRAGMENT_AML"
    }
}
