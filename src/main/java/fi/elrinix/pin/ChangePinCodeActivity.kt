/*
 * Hosts the PIN-change screen. onCreate reads an optional current PIN from the launching intent,
 * sets the shared base layout, and asks the base class to show the change-PIN fragment in its
 * container under a fixed tag. createFragment builds that fragment with the stored PIN and returns
 * null for any other tag.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

open class ChangePinCodeActivity : BaseActivity() {

    private var currentPinCode: String? = null

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_CHANGE_PIN_CODE -> {
                ChangePinCodeFragment.newInstance(currentPinCode)
            }

            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        if (intent != null && intent.extras != null) {
            // Left null when the extra is absent, and the fragment then receives null.
            currentPinCode = intent.getStringExtra(EXTRA_CURRENT_PIN_CODE)
        }
        // Must come after the extra is read, because createFragment passes currentPinCode to the
        // new fragment.
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CHANGE_PIN_CODE, R.id.container_base_layout_fragment_container)

    }

    companion object {

        private val TAG = ChangePinCodeActivity::class.java.simpleName
        private val TAG_FRAGMENT_CHANGE_PIN_CODE = "$TAG.TAG_FRAGMENT_CHANGE_PIN_CODE"
        /**
         * Key under which a caller puts the current PIN. It is built from the class's simple name.
         */
        val EXTRA_CURRENT_PIN_CODE = "$TAG.TAG_EXTRA_CURRENT_PIN_CODE"
    }
}
