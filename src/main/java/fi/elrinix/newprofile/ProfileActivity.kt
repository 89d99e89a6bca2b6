/*
 * Hosts the profile screen as a single fragment. onCreate sets the base layout and asks
 * BaseActivity to show the profile tag in its container. BaseActivity then calls createFragment,
 * which maps that tag to ProfileMasterFragment.
 */
package fi.elrinix.newprofile

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

class ProfileActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        // Any tag other than the profile tag yields null.
        when (tag) {
            TAG_PROFILE_FRAGMENT -> return ProfileMasterFragment.newInstance()
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_PROFILE_FRAGMENT, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = ProfileActivity::class.java.simpleName
        /**
         * Built from the class's simple name, giving "ProfileActivity.TAG_PROFILE_FRAGMENT".
         */
        val TAG_PROFILE_FRAGMENT = "$TAG.TAG_PROFILE_FRAGMENT"
    }
}
