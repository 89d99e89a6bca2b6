/*
 * Hosts the PIN reset result screen. onCreate sets the base layout and shows the fragment under
 * its tag, which createFragment maps to a PinResetResultFragment; any other tag yields null.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

internal class PinResetResultActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_PIN_RESET_RESULT_SUCCESS -> {
                PinResetResultFragment.newInstance()
            }

            else -> {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PIN_RESET_RESULT_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    companion object {
        /**
         * Built from the fragment's class name, so the tag is
         * PinResetResultFragment.TAG_FRAGMENT_PIN_RESET_RESULT_SUCCESS.
         */
        private val TAG = PinResetResultFragment::class.java.simpleName
        val TAG_FRAGMENT_PIN_RESET_RESULT_SUCCESS = TAG + ".TAG_FRAGMENT_PIN_RESET_RESULT_SUCCESS"
    }
}
