/*
 * Hosts the wallet sign-up success screen. onCreate sets the shared base layout before
 * setupMainFragment asks showFragment to put the fragment under
 * TAG_FRAGMENT_WALLET_SIGN_UP_SUCCESS into that layout's container.
 */
package fi.elrinix.signup.success

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class WalletSignUpSuccessActivity : BaseActivity() {

    companion object {
        @JvmField
        val TAG: String = WalletSignUpSuccessActivity::class.java.simpleName

        @JvmField
        val TAG_FRAGMENT_WALLET_SIGN_UP_SUCCESS = "$TAG.TAG_FRAGMENT_WALLET_SIGN_UP_SUCCESS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_WALLET_SIGN_UP_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    /**
     * Only the wallet success tag produces a fragment; every other tag yields null.
     */
    override fun createFragment(tag: String): Fragment? = when (tag) {
        TAG_FRAGMENT_WALLET_SIGN_UP_SUCCESS -> WalletSignUpSuccessFragment.newInstance()
        else -> null
    }
}
