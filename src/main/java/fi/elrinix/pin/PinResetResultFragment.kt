/*
 * Shows the PIN reset result screen, reported as the CL_RejectResetPin tracking screen, with its
 * toolbar placed in its own root view and no options menu. Its log-in button starts a logout
 * through the authentication service, which handles what follows.
 */
package fi.elrinix.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

internal class PinResetResultFragment : BaseFragment() {

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Null until onCreateView has returned a view.
        return getView() as ViewGroup?
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CL_RejectResetPin
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_reset_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired through the AppDynamics wrapper so the click is instrumented; getView() is
        // non-null here because onCreateView has already returned a view.
        InstrumentationCallbacks.setOnClickListenerCalled(getView()!!.findViewById<ButtonComponent>(R.id.btn_pin_reset_result__log_in)) {
            // Logout runs only while the fragment is attached to an activity; taps after detaching
            // do nothing.
            if (activity != null) {
                customService.authenticationService.logout()
            }
        }
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private val TAG = PinResetResultFragment::class.java.simpleName

        fun newInstance(): PinResetResultFragment {
            return PinResetResultFragment()
        }
    }
}
