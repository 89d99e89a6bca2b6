/*
 * Shows the money-request form with balance, an amount field, a description field and a send
 * button. The fragment creates its presenter in onCreate and attaches itself, so the presenter
 * exists before onViewCreated wires listeners and calls loadData. Amount edits go to the
 * presenter, which calls back showAmountOnRequestButton or showDefaultTextOnRequestButton to
 * enable or disable the button. Tapping the button logs an analytics event, asks the presenter to
 * build the share text from the description and hands that text to the share helper.
 */
package fi.elrinix.sharemoneyrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.ShareDataUtil
import fi.elrinix.util.Util
import fi.elrinix.util.smoothlyScrollToTop
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.LocaleMoneyEditTextComponent

class ShareMoneyRequestFragment : BaseFragment(), ShareMoneyRequestContract.View {

    companion object {
        fun newInstance(): ShareMoneyRequestFragment {
            return ShareMoneyRequestFragment()
        }
    }

    /**
     * Nullable because it is only set in onCreate; every call goes through safe access.
     */
    var presenter: ShareMoneyRequestContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    private fun initPresenter() {
        presenter = ShareMoneyRequestPresenter(customService)
        // Attaching here gives the presenter a view reference before loadData in onViewCreated
        // pushes balance data to it.
        presenter?.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_share_money_request, container, false)
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts disabled; only showAmountOnRequestButton enables it, once the presenter sees a
        // non-zero amount.
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request).disableButtonComponent()
        // Every text change is forwarded unfiltered; the presenter decides whether the amount is
        // usable.
        requireView().findViewById<LocaleMoneyEditTextComponent>(R.id.request_amount)
                .listener = object : LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentListener {
                    override fun onLocaleMoneyEditTextComponentTextChanged(text: String) {
                        presenter?.amountChanged(text)
                    }
                }
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request)
                .setOnClickListener {
                    // Skipped when the fragment is not attached to an activity.
                    activity?.let { activity ->
                        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.SendMoneyRequest)
                        // Falls back to an empty string when no presenter exists, so the share
                        // helper always gets text.
                        val moneyRequestTextToShare = presenter?.getMoneyRequestTextToShare(requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.et_description).getText(), activity) ?: ""
                        ShareDataUtil.shareInfo(activity, moneyRequestTextToShare)
                    }
                }
        // Runs after the listeners are wired, and caches the currency in the presenter that
        // amountChanged later passes to the view.
        presenter?.loadData()
        requireView().findViewById<LocaleMoneyEditTextComponent>(R.id.request_amount)
                .touchListener = object : LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentOnTouchListener {
                    override fun onTouch() {
                        // Delays the scroll by 300 ms after the touch; the lambda uses the
                        // nullable view, so nothing happens if the fragment's view is gone by
                        // then.
                        requireView().findViewById<LocaleMoneyEditTextComponent>(R.id.request_amount).postDelayed({
                            view?.findViewById<ScrollView>(R.id.sv_share_request)?.smoothlyScrollToTop()
                        }, 300)
                    }
                }
    }

    override fun showBalanceData(availableCredit: String?, balance: String, currency: String) {
        // Available credit is optional; when it is null the credit row text is left unchanged.
        availableCredit?.let {
            requireView().findViewById<TypefaceTextView>(R.id.tv_available_credit_amount)?.text = Util.getLocalizedMoney(it, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        }
        requireView().findViewById<TypefaceTextView>(R.id.tv_current_balance_amount)?.let {
            it.text = Util.getLocalizedMoney(balance, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        }
    }

    override fun showAmountOnRequestButton(amount: String, currency: String) {
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request).enableButtonComponent()
        // Fills the string resource's format placeholder with the localized amount and currency.
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request).text = String.format(getString(R.string.share_money_request_btn_text_with_amount), Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity))
    }

    override fun showDefaultTextOnRequestButton() {
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request).text = getString(R.string.share_money_request_btn_text)
        requireView().findViewById<ButtonComponent>(R.id.btn_send_request).disableButtonComponent()
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    private fun openKeyboard() {
        activity?.window?.let { window ->
            requireView().findViewById<LocaleMoneyEditTextComponent>(R.id.request_amount).requestFocus()
            Util.openKeyboard(window)
        }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.MoneyRequest
    }

    override fun getTitle(): String? {
        return getString(R.string.share_money_request_title)
    }

    override fun getToolbarTextColor(): Int = R.color.white

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Casts the fragment's root to ViewGroup; null when the view has not been created.
        return view as ViewGroup?
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
