/*
 * A second host for the identify-yourself flow, built on BaseActivity rather than
 * BaseLayoutActivity, so onCreate sets the base layout itself and then shows
 * IdentifyYourselfFragmentFI under its own tag.
 */
package fi.elrinix.signup.indentifyyourself

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class IdentifyYourselfActivityFI : BaseActivity() {

    companion object {

        val TAG: String = IdentifyYourselfActivityFI::class.java.name

        val TAG_FRAGMENT_IDENTIFY_YOURSELF_FI = TAG + "TAG_FRAGMENT_IDENTIFY_YOURSELF_FI"
    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_IDENTIFY_YOURSELF_FI -> return IdentifyYourselfFragmentFI.newInstance()
            else -> return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before setupMainFragment because the fragment is placed into a
        // container id from this layout.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(IdentifyYourselfActivityFI.TAG_FRAGMENT_IDENTIFY_YOURSELF_FI, R.id.container_base_layout_fragment_container)
    }

}
