/*
 * Hosts the PIN-reset screen the same way as the change screen, but reads no intent extras.
 * onCreate sets the base layout and shows the reset fragment. createFragment builds that fragment
 * with no arguments and returns null for other tags.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

class ChangePinCodeForResetActivity : BaseActivity() {


    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_CHANGE_PIN_CODE_FOR_RESET -> {
                ChangePinCodeForResetFragment.newInstance()
            }

            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)

        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CHANGE_PIN_CODE_FOR_RESET, R.id.container_base_layout_fragment_container)

    }

    companion object {

        private val TAG = ChangePinCodeForResetActivity::class.java.simpleName
        /**
         * Built from this class's simple name, so it differs from the change activity's fragment
         * tag.
         */
        private val TAG_FRAGMENT_CHANGE_PIN_CODE_FOR_RESET = "$TAG.TAG_FRAGMENT_CHANGE_PIN_CODE_FOR_RESET"
    }
}
