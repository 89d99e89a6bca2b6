/*
 * Confirms to the user that their email is verified and moves them on in sign-up. Each time the
 * view is created, the fragment makes a new SignUpPresenter from customService and attaches itself
 * as the view. Tapping the button logs an analytics event, calls the presenter and shows a
 * spinner. The presenter answers through showNextView, which opens the next screen and closes this
 * one. onDestroyView detaches the presenter, so each attach is paired with a detach over the
 * view's lifetime.
 */
package fi.elrinix.signup.email

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpPresenter
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

class EmailVerifiedFragment: BaseFragment(), SignUpContract.View {

    override fun getHomeButtonType() = HomeButtonType.MISSING

    override fun getTrackingScreen() = FirebaseTracker.Screen.CL_EmailVerified

    override fun getActivitySimpleName(): String? = activity?.javaClass?.simpleName

    override fun getTitle(): String? = getString(R.string.verification)

    /**
     * Returns the fragment's root view, which is null before onCreateView or after the view is
     * destroyed.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_email_verified, container, false)

    /**
     * Detaching before super tears down the view stops the presenter from calling back into a view
     * that is going away.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initPresenter()

        // Presenter setup must run before this listener exists, because the click calls the
        // presenter.
        requireView().findViewById<ButtonComponent>(R.id.btn_email_verification_seen).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.EmailVerified)
            presenter.emailVerificationSeen()
            // The spinner is only made visible here; it stays on until the activity is finished by
            // showNextView.
            requireView().findViewById<ProgressBar>(R.id.progress_loading_email_verification__success).visibility = View.VISIBLE
        }
    }

    private fun initPresenter() {
        presenter = SignUpPresenter(customService)
        presenter.attach(this)
    }

    override fun showTupasPinResetView(token: String) {
        super.showTupasPinResetView(token)
    }

    /**
     * Finishing the host activity removes this screen from the back stack, so pressing Back from
     * the next screen does not return to it.
     */
    override fun showNextView(signUpClass: Class<*>) {
        startActivity(Intent(activity, signUpClass))
        activity?.finish()
    }

    fun isFullScreen() = true

    fun hasToolbar() = true

    fun isSignUpFlow() = true

    companion object Factory {
        val TAG: String = EmailVerifiedFragment::class.java.simpleName

        fun newInstance(): EmailVerifiedFragment {
            return EmailVerifiedFragment()
        }
    }

    /**
     * Set again by initPresenter on every view creation, so it always refers to the presenter
     * attached to the current view.
     */
    private lateinit var presenter: SignUpContract.Presenter
}
