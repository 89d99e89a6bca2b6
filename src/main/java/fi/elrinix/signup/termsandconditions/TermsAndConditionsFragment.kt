/*
 * Terms-and-conditions acceptance screen in signup. The Continue button starts disabled, and the
 * checkbox listener enables it only while the box is checked. A click tracks AgreeNewTC and passes
 * the checkbox state to the TermsAndConditionsPresenter built with customService. The checkbox
 * label is a clickable span tagged with TYPE_TERMS_AND_CONDITIONS, and its clicks open the full
 * terms through Util.
 */
package fi.elrinix.signup.termsandconditions

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan

import kotlinx.android.synthetic.main.fragment_terms_and_conditions.*

class TermsAndConditionsFragment : BaseSignUpFragment<TermsAndConditionsContract.View, TermsAndConditionsContract.Presenter>(), TermsAndConditionsContract.View {

    // Called by the span built in initTermsAndConditions. Only the terms type is handled, and any
    // other type does nothing.
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            if (type == TYPE_TERMS_AND_CONDITIONS) {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.TC_Link)
                Util.showIPFDTermsAndConditions(activity, false, true)
            }
        }
    }

    override fun getHomeButtonType() : BaseFragment.HomeButtonType
        = BaseFragment.HomeButtonType.MISSING

    override fun createPresenter() {
        presenter = TermsAndConditionsPresenter(customService)
    }

    override fun getTrackingScreen() : FirebaseTracker.Screen
        = FirebaseTracker.Screen.NewTC

    override fun getProgressBar() : ProgressBar?
        = progress_loading_terms_and_conditions

    override fun getTitle() : String?
        = getString(R.string.new_terms_and_conditions)

    override fun getViewGroupToPutToolBarIfNeeded() : ViewGroup?
        = view as ViewGroup?

    override fun getToolbarTextColor() : Int
        = R.color.white

    override fun getLayoutId() : Int
        = R.layout.fragment_terms_and_conditions

    override fun shouldShowLogoutButton() : Boolean
        = true

    override fun shouldShowOptionsMenu() : Boolean
        = true

    override fun shouldHandleHomeButtonPress() : Boolean
        = true

    companion object {

        /**
         * This type id is shared by the span and its listener, and the two must match or clicks
         * are ignored.
         */
        private val TYPE_TERMS_AND_CONDITIONS = 1

        fun newInstance(): TermsAndConditionsFragment {
            return TermsAndConditionsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The checkbox is read at click time, so the presenter gets the current state rather than
        // an assumed true.
        btn_continue.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.AgreeNewTC)
            presenter.acceptTC(cb_terms_and_conditions.isChecked)
        }
        // Disabled before the checkbox listener is attached, because attaching the listener does
        // not fire it for the current state.
        btn_continue.disableButtonComponent()

        initTermsAndConditions()
        initCheckBox()
    }

    private fun initCheckBox() {
        cb_terms_and_conditions.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                btn_continue.enableButtonComponent()
            } else {
                btn_continue.disableButtonComponent()
            }

        }
    }

    private fun initTermsAndConditions() {
        val context = context

        // When there is no context, this step is skipped and the view keeps its layout text.
        if (context != null) {
            tv_terms_and_conditions.text = getString(R.string.terms_and_conditions__check_box_text).getClickableSpan(context, TYPE_TERMS_AND_CONDITIONS, onSpanClickedListener)
            // The TextView needs LinkMovementMethod to pass taps on to the clickable span.
            tv_terms_and_conditions.movementMethod = LinkMovementMethod.getInstance()
        }
    }

}
