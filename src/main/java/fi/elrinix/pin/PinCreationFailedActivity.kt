/*
 * Hosts a single screen telling the user that PIN creation failed. onCreate inflates the base
 * layout and then shows the fragment under its tag in that layout's container, and createFragment
 * turns that tag into a PinCreationFailedFragment.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

internal class PinCreationFailedActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_PIN_CREATION_FAILED -> {
                PinCreationFailedFragment.newInstance()
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        // The layout must be set first so the container id exists when the fragment is shown.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PIN_CREATION_FAILED, R.id.container_base_layout_fragment_container)
    }

    companion object {
        private val TAG = PinCreationFailedActivity::class.java.simpleName
        val TAG_FRAGMENT_PIN_CREATION_FAILED = TAG + ".TAG_FRAGMENT_PIN_CREATION_FAILED"
    }
}
