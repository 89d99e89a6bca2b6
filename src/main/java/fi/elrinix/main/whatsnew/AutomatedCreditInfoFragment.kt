/*
 * Info screen about automated credit, hosted in its own activity, with a back home button, its own
 * title and a tracked screen name. After the layout is inflated, the OK button is made visible.
 * Tapping it records a GotIt event and then finishes the whole host activity. Back navigation
 * records a Close event. The toolbar is placed in the fragment's own root view.
 */
package fi.elrinix.main.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

class AutomatedCreditInfoFragment : BaseFragment() {
    /**
     * Takes no arguments, so each call gives a fresh fragment with no bundle.
     */
    companion object Factory {
        val TAG: String = AutomatedCreditInfoFragment::class.java.simpleName
        fun newInstance(): AutomatedCreditInfoFragment {
            return AutomatedCreditInfoFragment()
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.AutomaticCredit
    }

    override fun getTitle(): String {
        return getString(R.string.automated_credit__header)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup {
        // Valid only once onCreateView has returned a view; before that the cast has nothing to
        // work on.
        return view as ViewGroup
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_automated_credit_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups skip silently if the layout has no btn_ok.
        requireView()
                .findViewById<ButtonComponent>(R.id.btn_ok)
                ?.let {
                    it.visibility = View.VISIBLE
                }
        requireView()
                .findViewById<ButtonComponent>(R.id.btn_ok)
                ?.let {
                    // The event is tracked first, then the host activity is finished instead of
                    // popping this fragment, so the user leaves the whole info screen.
                    it.setOnClickListener {
                        FirebaseTracker.trackEvent(
                            context,
                            FirebaseTracker.Event.GotIt
                        )
                        activity?.finish()
                    }
                }


    }

    override fun onBackNavigation() {
        // Only records the event; this override does not close anything itself.
        FirebaseTracker.trackEvent(
            context,
            FirebaseTracker.Event.Close
        )
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
