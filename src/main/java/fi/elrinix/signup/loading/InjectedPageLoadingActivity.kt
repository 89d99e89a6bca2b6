/*
 * Hosts a single loading fragment in the base layout container and picks which one from the
 * launching intent. onCreate sets the layout, then showFragment asks createFragment for the
 * fragment matching TAG_FRAGMENT_LOADING.
 */
package fi.elrinix.signup.loading

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

/**
 * Starts [InjectedPageLoadingFragment] or [InjectedResetPageLoadingFragment] depending on the passed bundle
 */
class InjectedPageLoadingActivity : BaseActivity() {

    /**
     * For the loading tag, a true EXTRA_IS_RESET_PIN_FLOW gives the reset fragment; a false or
     * missing flag, or no extras at all, gives the signup fragment. Any other tag yields null.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_LOADING ->
                intent?.extras?.let { bundle ->
                    if (bundle.getBoolean(EXTRA_IS_RESET_PIN_FLOW)) {
                        InjectedResetPageLoadingFragment.Factory.newInstance()
                    } else {
                        InjectedPageLoadingFragment.Factory.newInstance()
                    }
                } ?: InjectedPageLoadingFragment.Factory.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_LOADING, R.id.container_base_layout_fragment_container)
    }

    companion object {
        private val TAG = InjectedPageLoadingActivity::class.java.simpleName
        private val TAG_FRAGMENT_LOADING = "$TAG.TAG_FRAGMENT_LOADING"

        /**
         * Callers must put the boolean under this exact key, which is built from the activity's
         * simple class name.
         */
        val EXTRA_IS_RESET_PIN_FLOW = "${TAG}EXTRA_IS_RESET_PIN_FLOW"
    }
}
