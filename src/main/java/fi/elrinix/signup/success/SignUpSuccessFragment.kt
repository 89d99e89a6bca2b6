/*
 * Shows the sign-up success screen and hands off to the loading flow. When the view is created, it
 * stores a sign-up-finished preference if a profile exists and labels the continue button. Tapping
 * that button starts InjectedPageLoadingActivity and then finishes the host activity.
 */
package fi.elrinix.signup.success

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.SignUpRepository
import fi.elrinix.signup.loading.InjectedPageLoadingActivity
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.view.components.ButtonComponent

class SignUpSuccessFragment : BaseFragment() {

    companion object Factory {
        @JvmField
        val TAG: String = SignUpSuccessFragment::class.java.simpleName
        fun newInstance() = SignUpSuccessFragment()
    }

    /**
     * Returns the fragment's root view as a ViewGroup, or null before onCreateView has produced
     * one.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowOptionsMenu() = false

    /**
     * Returns true for every back press, whatever the screen state.
     */
    override fun onBackPressed() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only when a profile exists, and passes false with the profile's userId. The profile
        // is read again inside the block, so a null userId is passed through as is.
        SignUpRepository.userProfile?.let {
            SharedPrefHelper.setSignupFinishedPreferencesHelper(context, false, SignUpRepository.userProfile?.userId)
        }
        view.findViewById<ButtonComponent>(R.id.btn_continue).setTextAsItIs(R.string.success__btn_continue)

        // The host activity is finished after the next one starts, so pressing back from the
        // loading screen does not return here.
        view.findViewById<ButtonComponent>(R.id.btn_continue).setOnClickListener{
            Util.startNextActivity(context, Intent(context, InjectedPageLoadingActivity::class.java))
            activity?.finish()
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
