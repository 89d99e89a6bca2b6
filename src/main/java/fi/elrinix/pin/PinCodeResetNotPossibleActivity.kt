/*
 * Hosts only the screen that says the PIN cannot be reset, placed in the base layout's fragment
 * container.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.signup.pin.PinCodeActivity
import fi.elrinix.util.Log

class PinCodeResetNotPossibleActivity : BaseActivity() {


    companion object {
        /**
         * This tag is built from PinCodeActivity's name, so log lines and the fragment tag below
         * carry that name.
         */
        val TAG: String = PinCodeActivity::class.java.simpleName
        val TAG_FRAGMENT_CAN_NOT_RESET_PIN_CODE = "$TAG.TAG_FRAGMENT_CAN_NOT_RESET_PIN_CODE"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // Any other tag gives null, so no other fragment can be created here.
            TAG_FRAGMENT_CAN_NOT_RESET_PIN_CODE -> PinCodeResetNotPossibleFragment.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // Runs after setContentView, so that the container id given to showFragment exists in the
        // inflated layout.
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CAN_NOT_RESET_PIN_CODE, R.id.container_base_layout_fragment_container)
    }

}
