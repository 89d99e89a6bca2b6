/*
 * Hosts CoffeePageFragment on its own: onCreate sets the shared base layout and shows the fragment
 * under a private tag in its container, and createFragment turns that tag into a new fragment
 * instance.
 */
package fi.elrinix.signup.loading

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CoffeePageActivity: BaseActivity() {

    companion object {

        private val TAG = CoffeePageActivity::class.java.simpleName
        /**
         * Built from the simple class name, giving "CoffeePageActivity.TAG_FRAGMENT_COFFEE_PAGE".
         */
        private val TAG_FRAGMENT_COFFEE_PAGE = TAG + ".TAG_FRAGMENT_COFFEE_PAGE"
    }

    override fun createFragment(tag: String): Fragment?
    {
        var fragment: Fragment? = null

        // Any tag other than the coffee page tag yields null.
        when(tag) {
            TAG_FRAGMENT_COFFEE_PAGE -> fragment = CoffeePageFragment.newInstance()
        }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    private fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_COFFEE_PAGE, R.id.container_base_layout_fragment_container)
    }
}
