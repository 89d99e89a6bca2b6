/*
 * Handles a verification link whose data URI carries "key" and "country" query parameters.
 * onCreate reads them into fields before showFragment, so createFragment can pass them to
 * VerifyEmailFragment.newInstance. When a later intent arrives, onNewIntent reads the parameters
 * again and forwards them to the fragment created earlier.
 */
package fi.elrinix.signup.email

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class VerifyEmailActivity: BaseActivity() {

    var country: String? = null
    var verificationKey: String? = null
    var fragment: VerifyEmailFragment? = null

    override fun createFragment(tag: String): Fragment? =
            when (tag) {
                TAG_FRAGMENT_VERIFY_EMAIL -> {
                    // Keeping the reference lets later intents reach this fragment through
                    // verifyEmail.
                    fragment = VerifyEmailFragment.newInstance(verificationKey, country)
                    fragment
                }
                else -> null
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)

        handleIntent(intent)
        setupMainFragment()
    }

    /**
     * Reuses the existing fragment rather than building a new one.
     */
    override fun onNewIntent(intent: Intent?) {
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val uri = intent?.data

        // A missing URI or parameter leaves the field null; for example, "?key=abc" gives key
        // "abc" and country null.
        verificationKey = uri?.getQueryParameter("key")
        country = uri?.getQueryParameter("country")

        // On the first onCreate no fragment exists yet, so nothing is called here; the values
        // reach the fragment through newInstance instead.
        fragment?.verifyEmail(verificationKey, country)
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_VERIFY_EMAIL, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = VerifyEmailActivity::class.java.simpleName
        val TAG_FRAGMENT_VERIFY_EMAIL = "$TAG.TAG_FRAGMENT_VERIFY_EMAIL"
    }
}
