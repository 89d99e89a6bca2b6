/*
 * Hosts the sign-up overview screen. onCreate sets the base layout and asks BaseActivity to show
 * the fragment tagged TAG_FRAGMENT_OVERVIEW in its container. createFragment builds an
 * OverviewFragment for that tag and returns null for any other tag.
 */
package fi.elrinix.signup.overview

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class OverviewActivity: BaseActivity() {

    companion object {
        val TAG = OverviewActivity::class.java.simpleName

        val TAG_FRAGMENT_OVERVIEW = "${TAG}.TAG_FRAGMENT_OVERVIEW"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_OVERVIEW -> OverviewFragment.newInstance()
            else -> null
        }
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_OVERVIEW, R.id.container_base_layout_fragment_container)
    }

}
