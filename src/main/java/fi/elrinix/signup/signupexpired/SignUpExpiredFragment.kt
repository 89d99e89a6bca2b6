/*
 * Shows the sign-up-expired screen and passes its sign-up button press to a presenter. The base
 * fragment is set up through overrides for the layout, progress bar, tracking screen, toolbar
 * colour, title, home button, logout button and options menu. createPresenter builds the presenter
 * from the inherited customService, and onViewCreated wires the button to it.
 */
package fi.elrinix.signup.signupexpired

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

class SignUpExpiredFragment :
        BaseSignUpFragment<SignUpExpiredContract.View, SignUpExpiredContract.Presenter>(),
        SignUpExpiredContract.View {

    override fun createPresenter() {
        presenter = SignUpExpiredPresenter(customService)
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.CL_SignupExpired

    override fun getLayoutId(): Int = R.layout.fragment_sign_up_expired

    override fun getProgressBar(): ProgressBar? {
        // view!! throws if this runs before the view is created or after it is destroyed.
        return view!!.findViewById(R.id.progress_loading_signup_expired)
    }

    override fun shouldShowLogoutButton(): Boolean = true

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getToolbarTextColor(): Int = R.color.white

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

    override fun getTitle(): String? = getString(R.string.coffee_page__processing)

    /**
     * If the root view is null this returns null, and if it is not a ViewGroup the cast throws.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ButtonComponent>(R.id.btn_signup).setOnClickListener {
            // The analytics event is recorded before the request, so it is logged whatever the
            // presenter's outcome.
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.SignUp)
            presenter.sendCreateNewSignUp()
        }
    }

    companion object {

        fun newInstance(): SignUpExpiredFragment {
            return SignUpExpiredFragment()
        }
    }
}
