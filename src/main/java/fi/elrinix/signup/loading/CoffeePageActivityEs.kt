/*
 * Hosts CoffeePageFragmentEs: onCreate sets the shared base layout and shows the fragment under
 * its own tag, and createFragment maps that tag to a new CoffeePageFragmentEs.
 */
package fi.elrinix.signup.loading

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CoffeePageActivityEs: BaseActivity() {

    companion object {

        private val TAG = CoffeePageActivityEs::class.java.simpleName
        /**
         * Built from the simple class name, giving
         * "CoffeePageActivityEs.TAG_FRAGMENT_COFFEE_PAGE_ES".
         */
        private val TAG_FRAGMENT_COFFEE_PAGE_ES = TAG + ".TAG_FRAGMENT_COFFEE_PAGE_ES"
    }

    override fun createFragment(tag: String): Fragment?
    {
        var fragment: Fragment? = null

        when(tag) {
            // Any other tag yields null, so no fragment is built for it.
            TAG_FRAGMENT_COFFEE_PAGE_ES -> fragment = CoffeePageFragmentEs.newInstance()
        }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    private fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_COFFEE_PAGE_ES, R.id.container_base_layout_fragment_container)
    }
}
