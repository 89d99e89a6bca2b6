/*
 * Shows the account fees overview, lets the user continue to terms and conditions or open the
 * price list, and fills in fee text through showPaymentFees. The presenter is attached in
 * onViewCreated and detached in onDestroyView. That span covers the time when requireView in
 * showPaymentFees can succeed.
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
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class AccountFeesOverviewFragment : BaseFragment(), AccountFeesOverviewContract.View {

    companion object Factory {

        fun newInstance(): AccountFeesOverviewFragment {
            return AccountFeesOverviewFragment()
        }
    }

    /**
     * Created on first access, which is in onViewCreated, using customService. The same instance
     * is reused if the view is recreated.
     */
    val presenter: AccountFeesOverviewContract.Presenter by lazy { AccountFeesOverviewPresenter(customService) }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CrediteaFee
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return getString(R.string.account_fees_title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Close)
    }

    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        // A back press logs Back and then Close through onBackNavigation.
        onBackNavigation()
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_fees_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        // Listeners are set up after attaching; initButton needs the view to exist.
        initButton()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    private fun initButton() {
        requireView().findViewById<ButtonComponent>(R.id.btn_next).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.CreatePA)
            Util.startNextActivity(context, Intent(context, TermsAndConditionV2Activity::class.java))
            // Finishing after starting terms keeps this screen from being returned to.
            activity?.finish()
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_see_price_list).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.PriceList)
            Util.showCardFeesTerms(context, false)
        }
    }

    /**
     * Each part is updated only when its value is non-null; a null value leaves the layout's
     * existing text.
     */
    override fun showPaymentFees(gracePeriod: Int?, feeAmount: Float?, feeCurrency: String?, feeCode: String?) {
        gracePeriod?.let {
            requireView().findViewById<TypefaceTextView>(R.id.tv_payment_account_fee_card__title).text =
                    getString(R.string.payment_account_fee_card__title).format(gracePeriod.toString())
        }

        feeAmount?.let {
            // The float is turned into text by interpolation, so 2.5f becomes 2.5. It is then
            // formatted together with the symbol for the fee currency.
            val amount = UIUtil.formatAmount("$feeAmount", Util.getCurrencySymbol(feeCurrency))
            requireView().findViewById<TypefaceTextView>(R.id.tv_payment_account_fee_card__body).text =
                    getString(R.string.payment_account_fee_card__body_2).format(amount)
        }
    }
}
