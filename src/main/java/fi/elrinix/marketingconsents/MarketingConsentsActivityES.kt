/*
 * Hosts MarketingConsentsFragmentES: setupMainFragment requests the
 * TAG_MARKETING_CONSENTS_ACTIVITY_ES tag in the base layout's container, and createFragment maps
 * only that tag to the fragment. A listener set through setActivityListener may cancel back
 * presses.
 */
package fi.elrinix.marketingconsents

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivityListener
import fi.elrinix.base.BaseLayoutActivity

class MarketingConsentsActivityES : BaseLayoutActivity() {

    companion object {
        val TAG = MarketingConsentsActivityES::class.java.name
        /**
         * Class name plus a suffix, so the tag differs from the one MarketingConsentsActivity
         * uses.
         */
        val TAG_MARKETING_CONSENTS_ACTIVITY_ES = TAG + "TAG_MARKETING_CONSENTS_ACTIVITY_ES"
    }

    var listener: BaseActivityListener? = null

    /**
     * Any tag other than the constant yields null.
     */
    override fun createFragment(tag: String): Fragment? = when(TAG_MARKETING_CONSENTS_ACTIVITY_ES) {
        tag -> MarketingConsentsFragmentES.newInstance()
        else -> null
    }

    /**
     * Without a listener, or when isCancelBackPressed returns false, default back handling runs;
     * otherwise the press is dropped.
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
        showFragment(TAG_MARKETING_CONSENTS_ACTIVITY_ES, R.id.container_base_layout_fragment_container)
    }
}
