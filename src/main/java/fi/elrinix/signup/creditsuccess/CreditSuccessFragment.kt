/*
 * Shows the credit offer screen and forwards its events to a CreditSuccessPresenter built from
 * customService. Data is requested through loadData each time the fragment starts,
 * showCreditOfferedAmount writes the formatted amount into the header, and tapping the next button
 * logs a tracking event before asking the presenter to report the offer as seen.
 */
package fi.elrinix.signup.creditsuccess

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class CreditSuccessFragment : BaseSignUpFragment<CreditSuccessContract.View, CreditSuccessContract.Presenter>(),
        CreditSuccessContract.View {

    companion object {
        fun newInstance(): CreditSuccessFragment {
            return CreditSuccessFragment()
        }
    }

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

    override fun shouldShowLogoutButton(): Boolean = true

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun createPresenter() {
        presenter = CreditSuccessPresenter(customService)
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CL_Offer
    }

    override fun getLayoutId(): Int = R.layout.fragment_credit_success

    /**
     * Throws if called while the fragment has no view.
     */
    override fun getProgressBar(): ProgressBar? = view!!.findViewById(R.id.progress_loading_credit_success)

    override fun getTitle(): String? = getString(R.string.apply_for_credit)

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen requests the offer again.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered through InstrumentationCallbacks instead of calling
        // setOnClickListener directly.
        InstrumentationCallbacks.setOnClickListenerCalled(
                this.view!!.findViewById<ButtonComponent>(R.id.btn_next),
                View.OnClickListener { _ ->
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Next)
                    presenter.sendCreditOfferSeen()
                })
    }

    override fun showCreditOfferedAmount(amount: String, currency: String) {
        // The ?. skips the update only when tv_header is absent, while view!! still throws without
        // a view; the amount is localized with SIGN_TO_USE_NONE.
        view!!.findViewById<TypefaceTextView>(R.id.tv_header)?.text =
                Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_NONE, activity)
    }

    override fun getToolbarTextColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.white
    }
}
