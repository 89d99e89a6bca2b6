/*
 * Hosts the PIN code screen: once the base layout is set, it asks showFragment for
 * TAG_FRAGMENT_PIN_CODE in the base layout's container, and createFragment supplies a
 * PinCodeFragment for that tag.
 */
package fi.elrinix.signup.pin

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

class PinCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    /**
     * Only TAG_FRAGMENT_PIN_CODE maps to a fragment; any other tag returns null.
     */
    override fun createFragment(tag: String): Fragment? = when (tag) {
        TAG_FRAGMENT_PIN_CODE -> PinCodeFragment.newInstance()
        else -> null
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PIN_CODE, R.id.container_base_layout_fragment_container)
    }

    companion object {
        @JvmField
        val TAG: String = PinCodeActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_PIN_CODE: String = TAG + ".TAG_FRAGMENT_PIN_CODE"
    }
}
