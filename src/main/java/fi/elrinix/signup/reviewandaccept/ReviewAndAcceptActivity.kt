/*
 * Hosts the review-and-accept screen. createFragment maps a tag to a fragment and recognizes only
 * TAG_FRAGMENT_REVIEW_AND_ACCEPT. setupMainFragment shows that tag in the base layout's fragment
 * container.
 */
package fi.elrinix.signup.reviewandaccept

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class ReviewAndAcceptActivity : BaseLayoutActivity(){

    companion object {
        val TAG = ReviewAndAcceptActivity::class.java.name
        val TAG_FRAGMENT_REVIEW_AND_ACCEPT = TAG + "TAG_FRAGMENT_REVIEW_AND_ACCEPT"
    }

    override fun createFragment(tag: String): Fragment? {
        // Any other tag yields null.
        if(TAG_FRAGMENT_REVIEW_AND_ACCEPT == tag)
            return ReviewAndAcceptFragment.newInstance()
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_REVIEW_AND_ACCEPT, R.id.container_base_layout_fragment_container)
    }
}
