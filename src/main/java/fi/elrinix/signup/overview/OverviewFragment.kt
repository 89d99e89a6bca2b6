/*
 * Shows the sign-up overview screen with a next button and an account fees card. The view is
 * inflated from fragment_overview, then the lazily built OverviewPresenter is attached and the
 * click handlers are wired. Card clicks go to the presenter, which can call back showFeesOverview
 * to open AccountFeesOverviewActivity. The next button tracks an event and opens the terms and
 * conditions step. Fee details arrive through showPaymentFees.
 */
package fi.elrinix.signup.overview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.signup.termsandconditionsv2.TermsAndConditionV2Activity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import kotlinx.android.synthetic.main.fragment_overview.*

class OverviewFragment : BaseFragment(), OverviewContract.View {

    companion object Factory {
        fun newInstance(): OverviewFragment {
            return OverviewFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_overview, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created on this first access. Attaching only after inflation lets its
        // view callbacks reach the layout's widgets.
        presenter.attach(this)
        initButton()
    }

    override fun onDestroyView() {
        // Detaching before super drops the presenter's link to this fragment while the widgets
        // still exist.
        presenter.detach()
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.SignupProcess
    }

    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        onBackNavigation()
        // After its own tracking and back navigation, this returns false; how the caller treats
        // that is decided outside this class.
        return false
    }

    override fun getTitle(): String? {
        return getString(R.string.sign_up)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    private fun initButton() {
        btn_next.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.CreatePA)
            Util.startNextActivity(context, Intent(context, TermsAndConditionV2Activity::class.java))
        }
        card_account_fees.setOnClickListener {
            presenter.onFeesCardClicked()
        }
    }

    override fun showFeesOverview() {
        val intent = Intent(activity, AccountFeesOverviewActivity::class.java)
        startActivity(intent)
    }

    // It is built once, on first use, from the customService inherited from the base class.
    val presenter:OverviewContract.Presenter by lazy { OverviewPresenter(customService) }

    override fun showPaymentFees(
        gracePeriod: Int?,
        feeAmount: Float?,
        feeCurrency: String?,
        feeCode: String?
    ) {
        // The card and footer stay hidden until fees arrive. Each text below is set only when its
        // value is non-null, so a null leaves the layout's default text.
        card_account_fees.visibility = android.view.View.VISIBLE
        tv_account_fees__footer.visibility = android.view.View.VISIBLE
        val currency = Util.getCurrencySymbol(feeCurrency)
        gracePeriod?.let {
            tv_payment_account_fee_card__title.text = String.format(
                getString(R.string.payment_account_fee_card__title),
                it.toString()
            )
        }
        // The amount goes in as its Float string form, for example 5.0 as "5.0", together with the
        // currency symbol worked out above.
        feeAmount?.let {
            tv_payment_account_fee_card__body.text = String.format(
                getString(R.string.payment_account_fee_card__body),
                UIUtil.formatAmount(it.toString(), currency)
            )
        }

    }

}
