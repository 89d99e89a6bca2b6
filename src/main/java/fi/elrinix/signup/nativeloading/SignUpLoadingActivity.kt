/*
 * Hosts the sign-up loading fragment in the base layout container: setupMainFragment requests the
 * fixed tag, and createFragment maps that tag to a new SignUpLoadingFragment.
 */
package fi.elrinix.signup.nativeloading

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class SignUpLoadingActivity : BaseLayoutActivity() {

    companion object {
        val TAG = SignUpLoadingActivity::class.java.name
        val TAG_FRAGMENT_SIGN_UP_LOADING = TAG + "TAG_FRAGMENT_SIGN_UP_LOADING"
    }

    override fun createFragment(tag: String): Fragment? {
        if (TAG_FRAGMENT_SIGN_UP_LOADING == tag) {
            return SignUpLoadingFragment.newInstance()
        }
        // Any other tag yields no fragment.
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_SIGN_UP_LOADING, R.id.container_base_layout_fragment_container)
    }
}
