/*
 * Hosts ActivateBiometricUsingPinFragment: onCreate inflates the shared base layout and shows the
 * fragment by its tag in the base container, and createFragment builds the fragment only when the
 * base class asks for that tag.
 */
package fi.elrinix.fingerprint

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class ActivateBiometricUsingPinActivity : BaseActivity() {

    /**
     * Unknown tags return null, so the base class gets no fragment for them.
     */
    override fun createFragment(tag: String): Fragment? {
        val fragment: Fragment?
        when (tag) {
            TAG_FRAGMENT_ACTIVATE_BIOMETRIC_USING_PIN -> fragment =
                ActivateBiometricUsingPinFragment.Factory.newInstance()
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
        showFragment(
            TAG_FRAGMENT_ACTIVATE_BIOMETRIC_USING_PIN,
            R.id.container_base_layout_fragment_container
        )
    }

    companion object {
        @JvmField
        val TAG: String = ActivateBiometricUsingPinActivity::class.java.simpleName
        /**
         * The tag is prefixed with this class's simple name, which keeps it distinct from the
         * other activation activity's tag.
         */
        @JvmField
        val TAG_FRAGMENT_ACTIVATE_BIOMETRIC_USING_PIN: String =
            TAG + ".TAG_FRAGMENT_ACTIVATE_BIOMETRIC_USING_PIN"
    }
}
