/*
 * Shows the email-verified screen. onCreate sets the shared base layout and asks showFragment to
 * place the fragment for TAG_FRAGMENT_EMAIL_VERIFIED in that layout's container. createFragment
 * builds a new EmailVerifiedFragment for that tag and returns null for any other tag.
 */
package fi.elrinix.signup.email

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class EmailVerifiedActivity: BaseActivity() {

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_EMAIL_VERIFIED -> EmailVerifiedFragment.newInstance()
                else -> null
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_EMAIL_VERIFIED, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = EmailVerifiedActivity::class.java.simpleName
        /**
         * Prefixed with the activity's simple name, giving
         * "EmailVerifiedActivity.TAG_FRAGMENT_EMAIL_VERIFIED".
         */
        val TAG_FRAGMENT_EMAIL_VERIFIED = "$TAG.TAG_FRAGMENT_EMAIL_VERIFIED"
    }
}
