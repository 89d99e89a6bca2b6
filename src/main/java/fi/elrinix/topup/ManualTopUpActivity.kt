/*
 * Hosts the manual top-up flow in the shared base layout. onCreate sets
 * activity_base_layout_layout and asks showFragment to put the TAG_FRAGMENT_OVERVIEW fragment into
 * the base container. createFragment maps that tag to a new ManualTopUpFragment.
 */
package fi.elrinix.topup

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class ManualTopUpActivity : BaseActivity() {

    companion object {
        private val TAG = ManualTopUpActivity::class.java.simpleName
        /**
         * The value is "ManualTopUpActivity.TAG_FRAGMENT_OVERVIEW", built from the class's simple
         * name.
         */
        val TAG_FRAGMENT_OVERVIEW = TAG + ".TAG_FRAGMENT_OVERVIEW"
    }

    /**
     * Any tag other than TAG_FRAGMENT_OVERVIEW yields null.
     */
    override fun createFragment(fragmentTag: String): Fragment? {

        return when (fragmentTag) {
            TAG_FRAGMENT_OVERVIEW -> ManualTopUpFragment.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(fi.elrinix.R.layout.activity_base_layout_layout)
        setupMainFragment()
    }


    private fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_OVERVIEW, fi.elrinix.R.id.container_base_layout_fragment_container)
    }
}
