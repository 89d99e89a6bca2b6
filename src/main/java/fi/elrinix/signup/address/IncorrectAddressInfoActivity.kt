/*
 * Shows the incorrect-address info screen on a plain BaseActivity. onCreate sets the base layout,
 * and setupMainFragment then shows the fragment that createFragment builds for
 * TAG_FRAGMENT_WRONG_ADDRESS_INFO.
 */
package fi.elrinix.signup.address

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class IncorrectAddressInfoActivity : BaseActivity() {

    companion object {
        /**
         * Uses the simple class name and a dot separator, unlike the other activities here, which
         * use the full class name.
         */
        private val TAG: String = IncorrectAddressInfoActivity::class.java.simpleName
        private val TAG_FRAGMENT_WRONG_ADDRESS_INFO = TAG + ".TAG_FRAGMENT_WRONG_ADDRESS_INFO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupMainFragment, because the fragment container id lives
        // in it.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_WRONG_ADDRESS_INFO, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_WRONG_ADDRESS_INFO -> IncorrectAddressInfoFragment.newInstance()
                else -> null
            }
}
