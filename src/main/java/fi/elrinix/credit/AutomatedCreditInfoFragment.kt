/*
 * Shows a static read-more page about automated credit, inflated from one layout with no data
 * binding. Its overrides set up the base fragment's toolbar: a close-style home button it does not
 * handle itself, white title text, and an options menu without logout.
 */
package fi.elrinix.credit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker

class AutomatedCreditInfoFragment : BaseFragment() {

    override fun shouldHandleHomeButtonPress() = false

    override fun getHomeButtonType() = HomeButtonType.CLOSE

    override fun shouldShowOptionsMenu() = true

    override fun shouldShowLogoutButton() = false

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.TutorialCredit
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun onBackNavigation() {
        // Back navigation only records a Close event, logged against the details screen rather
        // than the screen returned by getTrackingScreen.
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Close, FirebaseTracker.Screen.TutorialCreditDetails)
    }

    override fun getTitle(): String? {
        return getString(R.string.read_more)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager, not the inflater, adds the view to
        // the container.
        return inflater.inflate(R.layout.fragment_automated_credit_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): AutomatedCreditInfoFragment {
            return AutomatedCreditInfoFragment()
        }
    }
}
