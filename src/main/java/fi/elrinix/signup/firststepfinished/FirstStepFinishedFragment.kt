/*
 * Signup fragment shown after the first step. It sets up the toolbar with no home button, logout
 * and options menu shown, white text and the account-creation title. It creates its presenter with
 * the base class's customService and wires the continue button once the view exists. A click logs
 * a Continue event to Firebase, then asks the presenter to load data.
 */
package fi.elrinix.signup.firststepfinished

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.ipfdigital.creditea.fi.mw.R

import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

open class FirstStepFinishedFragment : BaseSignUpFragment<FirstStepFinishedContract.View, FirstStepFinishedContract.Presenter>(), FirstStepFinishedContract.View {


    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Null while the fragment has no view; the root must be a ViewGroup or the cast throws.
        return view as ViewGroup?
    }


    override fun getProgressBar(): ProgressBar? {
        return view?.findViewById(fi.elrinix.R.id.progress_loading)
    }


    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }


    override fun shouldShowLogoutButton(): Boolean {
        return true
    }


    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }


    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }


    override fun getToolbarTextColor(): Int {
        return fi.elrinix.R.color.white
    }


    override fun getTitle(): String? {
        return getString(fi.elrinix.R.string.create_user_account)
    }


    override fun createPresenter() {
        // Hands the base class's customService to the new presenter.
        presenter = FirstStepFinishedPresenter(customService)
    }


    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.PAcreated
    }


    /**
     * Resolved through the imported R rather than fi.elrinix.R; null whenever the fragment has no
     * view.
     */
    override val nextButton: ButtonComponent? get() = view?.findViewById<ButtonComponent>(R.id.btn_continue)


    /**
     *  Clicks
     */
    open fun handleNextButtonClicked() {
        trackButtonClickEvent()
        presenter.loadData()
    }


    /**
     *  Lifecycle
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no btn_continue, nextButton is null and no click handler is attached.
        nextButton?.setOnClickListener { handleNextButtonClicked() }

    }


    /**
     *  Helpers
     */
    open fun trackButtonClickEvent() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Continue)
    }


    /**
     *  Companions
     */
    companion object {

        /**
         * Takes no arguments; the activity's createFragment calls this for its tag.
         */
        fun newInstance(): FirstStepFinishedFragment {
            val fragment = FirstStepFinishedFragment()

            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return fi.elrinix.R.layout.fragment_first_step_finished
    }
}
