/*
 * Hosts the address entry step. createFragment builds the AddressFragment for
 * TAG_FRAGMENT_ADDRESS, and setupMainFragment shows it in the base layout container.
 */
package fi.elrinix.signup.address

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class AddressActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = AddressActivity::class.java.name
        val TAG_FRAGMENT_ADDRESS = TAG + "TAG_FRAGMENT_ADDRESS"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_ADDRESS -> AddressFragment.newInstance()
            else -> null
        }
    }

    // Back sends the app to the background instead of leaving the address step
    override fun onBackPressed() {
        // Passing true moves the whole task back even when this activity is not the task root.
        moveTaskToBack(true)
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ADDRESS, R.id.container_base_layout_fragment_container)
    }
}
