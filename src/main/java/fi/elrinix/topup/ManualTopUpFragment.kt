/*
 * Shows the manual top-up screen and acts as the view side of TopUpContract. A TopUpPresenter
 * built in onCreate receives amount edits, top-up requests and PIN confirmation, and it calls back
 * into the show methods to fill in balances, toggle the action button or report results. The
 * action button starts disabled; only showAmountOnTopupButton enables it, and
 * showDefaultTextOnTopupButton disables it again. When askForPasscode is called, the flow runs
 * through PinCodeTransactionActivity and onActivityResult to confirmPinForTopUp. The presenter is
 * attached in onCreate and detached in onDestroy, so it lives across view recreation between those
 * two calls.
 */
package fi.elrinix.topup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.Util
import fi.elrinix.util.Util.getLocalizedMoney
import fi.elrinix.util.smoothlyScrollToTop
import fi.elrinix.view.components.LocaleMoneyEditTextComponent
import kotlinx.android.synthetic.main.fragment_manual_topup.view.*

class ManualTopUpFragment : BaseFragment(), TopUpContract.View {

    companion object Factory {

        val TAG = ManualTopUpFragment::class.java.simpleName

        fun newInstance(): ManualTopUpFragment {
            return ManualTopUpFragment()
        }
    }

    // Set only in initPresenter; every use goes through ?. so calls made while it is null do
    // nothing.
    var presenter: TopUpContract.Presenter? = null

    // Must run before onViewCreated calls loadData, and onCreate guarantees this because a
    // fragment is created before its view.
    private fun initPresenter() {
        presenter = TopUpPresenter(customService)
        presenter?.attach(this)
    }

    // Shows a MessageDialog with only an OK button. If fragmentManager is null because the
    // fragment is not attached, the dialog is silently dropped.
    private fun showErrorDialog(mssg: String, title: String) {
        val confirm = MessageDialog.newInstance(
            title,
            mssg,
            null,
            getString(R.string.btn_ok)
        )
        fragmentManager?.let { confirm.show(it, "showErrorDialog") }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    // Request code 3 must match the branch in onActivityResult. A RESULT_OK from the PIN screen is
    // what lets the presenter continue the top-up.
    override fun askForPasscode() {
        // We need to ask for PIN code
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        startActivityForResult(intent, 3)
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return getString(R.string.topup_credit__title)
    }

    // Returns the root view cast to ViewGroup; before onCreateView or after onDestroyView this is
    // null.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    // Only request code 3 with RESULT_OK reaches the presenter. A cancelled PIN entry or any other
    // code is ignored, so the top-up does not proceed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    this.presenter?.confirmPinForTopUp()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manual_topup, container, false)
    }

    override fun onDestroy() {
        this.presenter?.detach()

        super.onDestroy()
    }

    // Both network failure callbacks forward to the BaseFragment handlers, which have different
    // names.
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        super.onViewCreated(view, savedInstanceState)

        // By default disable button
        view.btn_action.disableButtonComponent()

        // Every text change goes to presenter.amountChanged, which answers through the show
        // methods that enable or disable the button. The state callback passes a color resource
        // id, which is resolved without a theme and applied to the interest calculation text.
        view.topup_amount.listener = object : LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentListener {
                override fun onLocaleMoneyEditTextComponentTextChanged(text: String) {
                    this@ManualTopUpFragment.presenter?.amountChanged(text)
                }

                override fun onLocaleMoneyEditTextComponentStateColor(color: Int) {
                    view.tv_interest_calculation.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            color,
                            null
                        )
                    )
                }
            }

        // On touch, the scroll of sv_manual_topup back to the top is posted on the input view to
        // run 300 ms later rather than at once.
        view.topup_amount.touchListener = object :
                LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentOnTouchListener {
                override fun onTouch() {
                    view.topup_amount.postDelayed({
                        view.sv_manual_topup.smoothlyScrollToTop()
                    }, 300)
                }
            }


        // Sends amountForBackend, the component's amount in backend form, not the text shown on
        // screen.
        view.btn_action.setOnClickListener {
            this@ManualTopUpFragment.presenter?.requestTopUp(view.topup_amount.amountForBackend)
        }

        // Loading starts only after the listeners above are set, so presenter callbacks find a
        // fully wired view.
        this.presenter?.loadData()
    }

    // Both amounts are formatted with the same currency and sign rule. view? makes this a no-op if
    // the view is already gone.
    override fun showBalanceData(
        availableCredit: String,
        balance: String,
        currency: String
    ) {
        val totalCredit = getLocalizedMoney(
            availableCredit,
            currency,
            Util.SIGN_TO_USE_AS_MONEY_SAYS,
            activity
        )

        val currentBalance = getLocalizedMoney(
            balance,
            currency,
            Util.SIGN_TO_USE_AS_MONEY_SAYS,
            activity
        )

        view?.tv_current_balance_amount?.text = currentBalance
        view?.tv_available_credit_amount?.text = totalCredit
    }

    // Uses requireView, so calling it when the fragment has no view throws IllegalStateException.
    // It resets the button label and disables the button.
    override fun showDefaultTextOnTopupButton() {
        requireView().btn_action.text = getString(R.string.add_money)
        requireView().btn_action.disableButtonComponent()
    }

    // Enables the button and puts the localized amount into the manual_topup__btn__topup_amount
    // format string. For example, amount "25" with currency "EUR" is formatted by
    // getLocalizedMoney and then inserted into that string.
    override fun showAmountOnTopupButton(amount: String, currency: String) {
        requireView().btn_action.enableButtonComponent()
        val localizedMoney = getLocalizedMoney(
            amount,
            currency,
            Util.SIGN_TO_USE_AS_MONEY_SAYS,
            activity
        )
        requireView().btn_action.text =
            String.format(getString(R.string.manual_topup__btn__topup_amount), localizedMoney)
    }

    // true picks the minimum-amount message and false the not-enough-credit message; both use the
    // invalid_amount title.
    override fun showAmountError(isAmountTooSmall: Boolean) {
        val res = if (isAmountTooSmall) {
            R.string.manual_topup__minimum_amount_to_top_up_is__
        } else {
            R.string.manual_topup__not_enough_credit
        }
        showErrorDialog(getString(res), getString(R.string.invalid_amount))
    }

    // Opens ManualTopUpSuccessActivity and finishes the host activity, so back does not return to
    // the form. Nothing happens if the fragment is detached.
    override fun showTopUpSuccess(amount: String, currency: String) {
        activity?.let {
            startActivity(Intent(it, ManualTopUpSuccessActivity::class.java))
            it.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
