/*
 * A token web view screen with a close button, a title from string resources and its options menu
 * turned back on; pressing back also finishes the hosting activity. newInstance packs its inputs
 * into the arguments bundle under WebViewFragment keys.
 */
package fi.elrinix.injected

import android.os.Bundle

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.fragment.WebViewFragment

open class DocumentNeededWebViewFragment : TokenWebViewFragment() {

    companion object Factory {
        @JvmField val TAG: String = DocumentNeededWebViewFragment::class.java.simpleName

        /**
         * JavaScript is always switched on, and the token is stored even when it is null.
         */
        fun newInstance(url: String, token: String?, tokenType: String, isSignUp: Boolean): DocumentNeededWebViewFragment {
            val fragment = DocumentNeededWebViewFragment()
            val args = Bundle()
            args.putString(WebViewFragment.KEY_URL, url)
            args.putString(WebViewFragment.KEY_TOKEN, token)
            args.putString(WebViewFragment.KEY_TOKEN_TYPE, tokenType)
            args.putBoolean(WebViewFragment.KEY_IS_SIGNUP, isSignUp)
            args.putBoolean(WebViewFragment.KEY_ENABLE_JAVASCRIPT, true)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.CLOSE

    override fun getTitle(): String = getString(R.string.document_needed__title)

    /**
     * If the fragment is detached, activity is null and nothing is finished, but the parent's
     * result is still returned.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return super.onBackPressed()
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }
}
