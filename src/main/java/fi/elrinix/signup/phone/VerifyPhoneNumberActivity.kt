/*
 * Hosts the phone-number verification screen with the same pattern as registration. onCreate sets
 * the base layout, then setupMainFragment shows the fragment tagged
 * TAG_FRAGMENT_VERIFY_PHONE_NUMBER, and createFragment builds VerifyPhoneNumberFragment for that
 * tag.
 */
package fi.elrinix.signup.phone

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class VerifyPhoneNumberActivity : BaseActivity() {

    companion object {
        private val TAG = VerifyPhoneNumberActivity::class.java.simpleName

        private val TAG_FRAGMENT_VERIFY_PHONE_NUMBER = "$TAG.TAG_FRAGMENT_VERIFY_PHONE_NUMBER"

    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_VERIFY_PHONE_NUMBER -> return VerifyPhoneNumberFragment.Factory.newInstance()
            else -> return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // Called after super.onCreate and setContentView, so the fragment is requested only once
        // the layout is set.
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_VERIFY_PHONE_NUMBER, R.id.container_base_layout_fragment_container)
    }
}
