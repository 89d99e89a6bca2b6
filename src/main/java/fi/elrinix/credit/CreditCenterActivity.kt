/*
 * Hosts the credit center. onCreate sets the base layout and then shows the main fragment under a
 * fixed tag. When the base activity asks for that tag, createFragment builds the fragment and
 * passes whether the launching intent requested the tutorial.
 */
package fi.elrinix.credit

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log

class CreditCenterActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_CREDIT_CENTER_FRAGMENT -> {
                CreditCenterFragment.Factory.newInstance(
                    intent.getBooleanExtra(EXTRA_SHOW_TUTORIAL, false)
                )
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity onCreate")
        super.onCreate(savedInstanceState)
        // The content view must be set before showFragment, because the fragment goes into a
        // container inside this layout.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_CREDIT_CENTER_FRAGMENT, R.id.container_base_layout_fragment_container)
    }

    companion object {

        private val TAG = CreditCenterActivity::class.java.simpleName
        private val TAG_CREDIT_CENTER_FRAGMENT = "$TAG.TAG_CREDIT_CENTER_FRAGMENT"
        const val EXTRA_SHOW_TUTORIAL = "EXTRA_SHOW_TUTORIAL"
    }
}
