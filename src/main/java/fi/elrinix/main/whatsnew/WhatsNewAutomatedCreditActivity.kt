/*
 * Activity that hosts the automated credit info fragment in the shared base layout, showing it
 * under its tag on creation. The OK button in that fragment finishes this activity.
 */
package fi.elrinix.main.whatsnew

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class WhatsNewAutomatedCreditActivity : BaseActivity() {

    companion object {
        val TAG: String = WhatsNewAutomatedCreditActivity::class.java.simpleName
        val TAG_FRAGMENT_WHATS_NEW__AUTOMATED_CREDIT  = "$TAG.TAG_FRAGMENT_WHATS_NEW__AUTOMATED_CREDIT"
    }

    /**
     * Maps the tag to a new AutomatedCreditInfoFragment; any other tag yields null.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_WHATS_NEW__AUTOMATED_CREDIT -> {
                AutomatedCreditInfoFragment.newInstance()
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    /**
     * Runs after setContentView, so the layout is set before the fragment is shown.
     */
    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_WHATS_NEW__AUTOMATED_CREDIT, R.id.container_base_layout_fragment_container)
    }
}
