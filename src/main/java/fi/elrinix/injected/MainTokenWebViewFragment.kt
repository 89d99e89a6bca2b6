/*
 * A token web view fragment that reports itself to Firebase tracking as the ValueAddedServices
 * screen and carries an optional FragmentViewCallbackForMain. Its factory fills the same arguments
 * as its parent's factory and also sets the callback on the new instance.
 */
package fi.elrinix.injected

import android.os.Bundle

import fi.elrinix.fragment.WebViewFragment
import fi.elrinix.util.FirebaseTracker

class MainTokenWebViewFragment : TokenWebViewFragment() {

    companion object Factory {
        @JvmField
        val TAG: String = MainTokenWebViewFragment::class.java.simpleName

        fun newInstance(url: String, token: String?, tokenType: String, isSignUp: Boolean, mainCallback: FragmentViewCallbackForMain): MainTokenWebViewFragment {
            val fragment = MainTokenWebViewFragment()
            val args = Bundle()
            // The callback lives only in this field, not in the arguments bundle, so a copy
            // recreated from its arguments starts with it null.
            fragment.mainCallback = mainCallback
            args.putString(WebViewFragment.KEY_URL, url)
            args.putString(WebViewFragment.KEY_TOKEN, token)
            args.putString(WebViewFragment.KEY_TOKEN_TYPE, tokenType)
            args.putBoolean(WebViewFragment.KEY_IS_SIGNUP, isSignUp)
            args.putBoolean(WebViewFragment.KEY_ENABLE_JAVASCRIPT, true)
            fragment.arguments = args
            return fragment
        }
    }

    var mainCallback: FragmentViewCallbackForMain? = null

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.ValueAddedServices
    }
}
