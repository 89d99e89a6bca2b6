/*
 * An open web view fragment that hides the options menu and answers true to isNativePdfViewer. Its
 * newInstance stores the URL, nullable token, token type and sign-up flag in the arguments under
 * WebViewFragment keys, always with JavaScript on.
 */
package fi.elrinix.injected

import android.os.Bundle

import fi.elrinix.fragment.WebViewFragment

open class TokenWebViewFragment : WebViewFragment() {

    companion object Factory {
        @JvmField
        val TAG: String = TokenWebViewFragment::class.java.simpleName

        fun newInstance(url: String, token: String?, tokenType: String, isSignUp: Boolean): TokenWebViewFragment {
            val fragment = TokenWebViewFragment()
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

    /**
     * DocumentNeededWebViewFragment overrides this back to true.
     */
    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun isNativePdfViewer(): Boolean {
       return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
