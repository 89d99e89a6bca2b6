/*
 * Hosts the sign-up-expired screen by filling the base layout's fragment container with a
 * SignUpExpiredFragment, identified by a tag derived from this class's name.
 */
package fi.elrinix.signup.signupexpired

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

/**
 * Activity for the SignUp Expired Fragment
 */
class SignUpExpiredActivity : BaseLayoutActivity() {

    /**
     * Returns a fragment only for the sign-up-expired tag and null for any other tag.
     */
    override fun createFragment(tag: String): Fragment? {
        if (TAG_FRAGMENT_SIGNUP_EXPIRED == tag) {
            return SignUpExpiredFragment.newInstance()
        }
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_SIGNUP_EXPIRED,
                R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = SignUpExpiredActivity::class.java.name
        /**
         * Prefixing the fully qualified class name keeps this tag distinct from other activities'
         * fragment tags.
         */
        val TAG_FRAGMENT_SIGNUP_EXPIRED = TAG + "TAG_FRAGMENT_SIGNUP_EXPIRED"
    }
}
