/*
 * Hosts the marketing consents screen: setupMainFragment asks for the fragment under
 * TAG_MARKETING_CONSENTS_ACTIVITY in the base layout's container, and createFragment builds
 * MarketingConsentsFragment for that tag only. A listener registered through setActivityListener
 * can veto back presses.
 */
package fi.elrinix.marketingconsents

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivityListener
import fi.elrinix.base.BaseLayoutActivity

class MarketingConsentsActivity : BaseLayoutActivity() {

    companion object {
        val TAG = MarketingConsentsActivity::class.java.name
        val TAG_MARKETING_CONSENTS_ACTIVITY = TAG + "TAG_MARKETING_CONSENTS_ACTIVITY"
    }

    var listener: BaseActivityListener? = null

    /**
     * The when compares the incoming tag with the constant, so any other tag yields null.
     */
    override fun createFragment(tag: String): Fragment? = when(TAG_MARKETING_CONSENTS_ACTIVITY) {
        tag -> MarketingConsentsFragment.newInstance()
        else -> null
    }

    /**
     * With no listener, or one whose isCancelBackPressed returns false, default back handling
     * runs; true swallows the press.
     */
    override fun onBackPressed() {
        listener?.let {
            if (it.isCancelBackPressed()) {
                //to stop further execution
            }
            else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    fun setActivityListener(listener: BaseActivityListener){
        this.listener = listener
    }


    override fun setupMainFragment() {
        showFragment(TAG_MARKETING_CONSENTS_ACTIVITY, R.id.container_base_layout_fragment_container)
    }
}
