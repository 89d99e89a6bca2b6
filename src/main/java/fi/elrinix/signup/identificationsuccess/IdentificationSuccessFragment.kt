/*
 * Reuses the first-step-finished screen for a successful identification. It swaps in its own
 * layout, title, tracked screen and button-click event, and takes all other behaviour from
 * FirstStepFinishedFragment.
 */
package fi.elrinix.signup.identificationsuccess

import fi.elrinix.R
import fi.elrinix.signup.firststepfinished.FirstStepFinishedFragment
import fi.elrinix.util.FirebaseTracker

class IdentificationSuccessFragment : FirstStepFinishedFragment() {
    companion object {
        fun newInstance(): IdentificationSuccessFragment {
            return IdentificationSuccessFragment()
        }
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.IdentificationSuccess
    }

    override fun getTitle(): String? {
        return getString(R.string.create_user_account)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_identification_success
    }

    /**
     * Overrides the parent's click tracking so the IdentificationSuccess event is logged instead.
     */
    override fun trackButtonClickEvent() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.IdentificationSuccess)
    }

}
