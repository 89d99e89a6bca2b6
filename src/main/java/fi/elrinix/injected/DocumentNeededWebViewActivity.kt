/*
 * Hosts one web view screen: createFragment builds a DocumentNeededWebViewFragment for its only
 * known tag, and setupMainFragment asks the base class to show that tag in the base layout's
 * fragment container.
 */
package fi.elrinix.injected

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity
import fi.elrinix.main.SignUpRepository
import fi.elrinix.util.WebviewUtil

class DocumentNeededWebViewActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = DocumentNeededWebViewActivity::class.java.name

        /**
         * Built from the class name with no separator, so it reads
         * "fi.elrinix.injected.DocumentNeededWebViewActivityTAG_FRAGMENT_TOKEN_WEB_VIEW_FRAGMENT".
         */
        val TAG_FRAGMENT_TOKEN_WEB_VIEW_FRAGMENT = "${TAG}TAG_FRAGMENT_TOKEN_WEB_VIEW_FRAGMENT"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // Passes the upgrade-success URL, the current auth token, which may be null, token
            // type "TOKEN_WEB" and a non-sign-up flag; any other tag yields null.
            TAG_FRAGMENT_TOKEN_WEB_VIEW_FRAGMENT -> DocumentNeededWebViewFragment.newInstance(
                WebviewUtil.getUpgradeSuccessUrl(this),
                SignUpRepository.authToken,
                "TOKEN_WEB",
                false
            )
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_TOKEN_WEB_VIEW_FRAGMENT, R.id.container_base_layout_fragment_container)
    }
}
