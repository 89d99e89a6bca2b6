/*
 * Hosts the phone-number registration screen. onCreate sets the base layout and then calls
 * setupMainFragment, which shows the fragment tagged TAG_FRAGMENT_REGISTER_PHONE in the layout's
 * container. createFragment builds that fragment for the tag and returns null for any other tag.
 */
package fi.elrinix.signup.phone

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

class RegisterPhoneNumberActivity : BaseActivity() {

    companion object {
        private val TAG: String = RegisterPhoneNumberActivity::class.java.simpleName
        /**
         * The tag string ends in TAG_FRAGMENT_MAIN rather than the constant's name. createFragment
         * matches on the value, not the name.
         */
        private val TAG_FRAGMENT_REGISTER_PHONE: String = "$TAG.TAG_FRAGMENT_MAIN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)

        setupMainFragment()
    }

    /**
     * Setup main fragment
     */
    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_REGISTER_PHONE, R.id.container_base_layout_fragment_container)

    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_REGISTER_PHONE -> return RegisterPhoneNumberFragment.Factory.newInstance()
            else -> return null
        }
    }
}
