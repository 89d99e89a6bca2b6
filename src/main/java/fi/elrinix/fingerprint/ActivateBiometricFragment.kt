/*
 * Asks the user during sign-up whether to turn on biometric login. Both buttons record for the
 * current user that the prompt was seen, log a yes or no analytics event, store the choice in
 * shared preferences and then hand control to ActivateFingerprintPresenter, which answers through
 * showNextView. showNextView moves on only when there is no sign-up profile or the seen flag is
 * set, then starts the given activity and finishes this one.
 */
package fi.elrinix.fingerprint

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.main.SignUpRepository
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class ActivateBiometricFragment :
    BaseSignUpFragment<ActivateFingerprintContract.View, ActivateFingerprintContract.Presenter>(),
    ActivateFingerprintContract.View {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activate button stores biometric login as enabled; the later button differs only in
        // storing false and logging the no event.
        InstrumentationCallbacks.setOnClickListenerCalled(
            requireView().findViewById<ButtonComponent>(R.id.btn_activate)
        ) {
            SharedPrefHelper.setActivateBiometricSeenByUser(
                activity,
                true,
                customService.accountService?.profile?.userId
            )
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.BiometricIdYes)
            SharedPrefHelper.setBiometricEnabledByUser(
                activity,
                true,
                customService.accountService?.profile?.userId
            )
            presenter.activateBiometricSelected()
        }
        InstrumentationCallbacks.setOnClickListenerCalled(
            requireView().findViewById<TypefaceTextView>(R.id.btn_later)
        ) {
            SharedPrefHelper.setActivateBiometricSeenByUser(
                activity,
                true,
                customService.accountService?.profile?.userId
            )
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.BiometricIdNo)
            SharedPrefHelper.setBiometricEnabledByUser(
                activity,
                false,
                customService.accountService?.profile?.userId
            )
            presenter.activateBiometricSelected()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activate_biometric
    }

    /**
     * No progress bar is offered to the base fragment.
     */
    override fun getProgressBar(): ProgressBar? {
        return null
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    /**
     * The presenter gets the same CustomService that the click handlers read the profile from.
     */
    override fun createPresenter() {
        presenter = ActivateFingerprintPresenter(customService)
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.BiometricID
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun showNextView(signUpClass: Class<*>) {
        // Proceeds when no sign-up profile exists or the seen flag for its userId is set;
        // otherwise the call does nothing.
        if (SignUpRepository.userProfile == null || SharedPrefHelper.isActivateFingerprintSeenByUser(
                context,
                SignUpRepository.userProfile?.userId
            )
        ) {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Screen.BiometricIdSuccess)
            // Both steps are skipped when the fragment is no longer attached to an activity, so a
            // late callback neither starts nor finishes anything.
            if (activity != null) {
                val nextSignUpIntent = Intent(activity, signUpClass)
                startActivity(nextSignUpIntent)
            }
            if (activity != null) {
                requireActivity().finish()
            }
        }
    }

    override fun getTitle(): String? = getString(R.string.overview__title)

    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    companion object Factory {

        @JvmField
        val TAG: String = ActivateBiometricFragment::class.java.simpleName

        // Used by ActivateBiometricActivity.createFragment for its fragment tag.
        fun newInstance(): ActivateBiometricFragment {
            return ActivateBiometricFragment()
        }
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
