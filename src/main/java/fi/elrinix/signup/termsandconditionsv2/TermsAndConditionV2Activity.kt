/*
 * Hosts the signup terms screen in the base layout's fragment container. setupMainFragment
 * requests one tag, and createFragment maps that same tag to a new TermsAndConditionsV2Fragment
 * and returns null for any other tag.
 */
package fi.elrinix.signup.termsandconditionsv2

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class TermsAndConditionV2Activity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS_V2 -> TermsAndConditionsV2Fragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS_V2, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = TermsAndConditionV2Activity::class.java.name
        /**
         * The tag is prefixed with the activity's class name.
         */
        val TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS_V2 = TAG + "TAG_FRAGMENT_AGREE_TERMS_AND_CONDITIONS_V2"
    }
}
