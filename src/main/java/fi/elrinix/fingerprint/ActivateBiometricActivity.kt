/*
 * Hosts the biometric activation fragment: onCreate inflates the shared base layout and shows the
 * fragment under its tag in the base container, and createFragment builds that fragment when the
 * base class asks for the tag.
 */
package fi.elrinix.fingerprint

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class ActivateBiometricActivity : BaseActivity() {

    /**
     * Any other tag yields null, so only the activation fragment can be created here.
     */
    override fun createFragment(tag: String): Fragment? {
        val fragment: Fragment?
        when (tag) {
            TAG_FRAGMENT_ACTIVATE_BIOMETRIC -> fragment =
                ActivateBiometricFragment.Factory.newInstance()
            else -> fragment = null
        }
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ACTIVATE_BIOMETRIC, R.id.container_base_layout_fragment_container)
    }

    companion object {
        @JvmField
        val TAG: String = ActivateBiometricActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_ACTIVATE_BIOMETRIC: String = "$TAG.TAG_FRAGMENT_ACTIVATE_BIOMETRIC"
    }
}
