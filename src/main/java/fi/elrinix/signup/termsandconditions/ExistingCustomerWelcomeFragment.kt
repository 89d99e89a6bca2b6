/*
 * Welcome screen for a signup user who is already a customer. It reuses the
 * FirstStepFinishedFragment flow with its own layout, texts, toolbar settings and tracking screen.
 * The overrides only supply views and flags to the base class. onViewCreated fills the header and
 * content after the base setup, and handleNextButtonClicked logs a Continue event and opens
 * TermsAndConditionsActivity.
 */
package fi.elrinix.signup.termsandconditions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.ipfdigital.creditea.fi.mw.R

import fi.elrinix.base.BaseFragment
import fi.elrinix.signup.firststepfinished.FirstStepFinishedFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class ExistingCustomerWelcomeFragment : FirstStepFinishedFragment() {
    companion object {
        fun newInstance(): ExistingCustomerWelcomeFragment {
            return ExistingCustomerWelcomeFragment()
        }
    }

    override fun getHomeButtonType() : BaseFragment.HomeButtonType
        = BaseFragment.HomeButtonType.MISSING

    override fun getTrackingScreen() : FirebaseTracker.Screen
        = FirebaseTracker.Screen.IdentificationExistingCustomer

    /**
     * Looked up from the current view on every access, so it is null before the view exists or
     * after it is destroyed.
     */
    override val nextButton: ButtonComponent?
        get() = view?.findViewById(R.id.btn_continue)

    override fun getProgressBar() : ProgressBar?
        = view?.findViewById(fi.elrinix.R.id.progress_loading)

    override fun getTitle() : String?
        = getString(fi.elrinix.R.string.identify_yourself__title)

    override fun getViewGroupToPutToolBarIfNeeded() : ViewGroup?
        = view as ViewGroup?

    override fun getToolbarTextColor() : Int
        = fi.elrinix.R.color.white

    override fun getLayoutId() : Int
        = fi.elrinix.R.layout.fragment_identification_success

    override fun shouldShowLogoutButton() : Boolean
        = true

    override fun shouldShowOptionsMenu() : Boolean
        = true

    override fun shouldHandleHomeButtonPress() : Boolean
        = true

    /**
     * Starts the terms screen as a new activity and does not finish this one.
     */
    override fun handleNextButtonClicked() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Continue)
        startActivity(Intent(activity, TermsAndConditionsActivity::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated, so these strings win over any text the base setup writes
        // to the same views.
        view.findViewById<TypefaceTextView>(fi.elrinix.R.id.tv_header).text = getString(fi.elrinix.R.string.signup_already_customer__header)
        view.findViewById<TypefaceTextView>(fi.elrinix.R.id.tv_content).text = getString(fi.elrinix.R.string.signup_already_customer__content)
    }
}
