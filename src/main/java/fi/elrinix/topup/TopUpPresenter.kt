/*
 * Checks a top-up amount entered by the user, asks for a passcode, then sends the top-up through
 * CreditRepository and reports the outcome to the view. The expected order is attach, then
 * loadData, then requestTopUp with the amount, then confirmPinForTopUp once the passcode is
 * confirmed. confirmPinForTopUp reads the amount that requestTopUp stored. Results come back
 * through the listener registered in attach. On success the submitted amount and currency are
 * copied into CreditRepository, where TopUpSuccessPresenter later reads them.
 */
package fi.elrinix.topup

import fi.elrinix.credit.CreditRepository
import fi.elrinix.credit.CreditServiceListener
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log
import fi.elrinix.util.Util
import java.math.BigDecimal
import java.util.HashMap

class TopUpPresenter(val customService: CustomService?) : TopUpContract.Presenter {

    // Created once so that detach removes the same listener that attach added
    private val creditListener: CreditServiceListener by lazy {
        // Sends repository callbacks to the view that is attached now; a failed top-up passes its
        // error map to showErrors.
        object : CreditServiceListener {
            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestManualTopUpSuccess() {
                onTopUpSuccess()
            }

            override fun onRequestManualTopUpFailed(errors: HashMap<String, String>?) {
                Log.e(
                    "TopUpPresenter",
                    "onRequestManualTopUpFailed"
                )
                showErrors(errors, view)
            }

        }
    }

    var view: TopUpContract.View? = null
    /**
     * Only requestTopUp sets this, so confirmPinForTopUp must come after it, or reading the field
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var amount: String
    /**
     * Holds the values actually submitted, so the success callback reports what was sent.
     */
    private var topUpAmount: String? = null
    private var topUpCurrency: String? = null

    /**
     * For example, "0.5" compares below BigDecimal.ONE and gives true, while "1" gives false.
     */
    private fun isAmountMissingOrTooSmall(amount: String?): Boolean {
        return amount == null || amount.isEmpty() || Util.parseBigDecimal(amount).compareTo(BigDecimal.ONE) < 0
    }

    /**
     * With no selected account the amount counts as over the limit, so the top-up is refused; an
     * amount of 150 against 100 available compares above zero and gives true.
     */
    private fun isAmountOverAvailableCreditAmount(amount: String?): Boolean {
        val selectedAccountBalance = MainRepository.selectedAccountBalance
        return selectedAccountBalance == null || Util.parseBigDecimal(amount)
            .compareTo(
                Util.parseBigDecimal(
                    selectedAccountBalance.availableCreditAmount
                )
            ) > 0
    }

    /**
     * The values go into CreditRepository before the view is told, so the success screen finds
     * them there.
     */
    private fun onTopUpSuccess() {
        CreditRepository.topUpCurrency = topUpCurrency
        CreditRepository.topUpAmount = topUpAmount
        view?.showTopUpSuccess(topUpAmount!!, topUpCurrency!!)
    }

    override fun attach(view: TopUpContract.View) {
        CreditRepository.addListener(customService, creditListener)
        this.view = view
    }

    override fun loadData() {
        val selectedAccountBalance = MainRepository.selectedAccountBalance
        if (selectedAccountBalance != null) {
            topUpCurrency = selectedAccountBalance.currency
            view?.showBalanceData(
                selectedAccountBalance.availableCreditAmount,
                selectedAccountBalance.available,
                selectedAccountBalance.currency
            )
        }
    }

    /**
     * Checks run in order: an empty amount gets showAmountError(true) without any credit check.
     */
    override fun requestTopUp(amount: String) {
        this.amount = amount
        when {
            isAmountMissingOrTooSmall(amount) -> view?.showAmountError(true)
            isAmountOverAvailableCreditAmount(amount) -> view?.showAmountError(false)
            else -> {
                view?.askForPasscode()
            }
        }
    }

    override fun amountChanged(amount: String) {
        if (!amount.isBlank() && amount != "." && amount.toDouble() >= 1) {
            // loadData sets topUpCurrency from the selected account.
            view?.showAmountOnTopupButton(amount, topUpCurrency!!)
        } else {
            view?.showDefaultTextOnTopupButton()
        }
    }

    /**
     * Does nothing when no account is selected; otherwise it records the amount and currency, then
     * sends the request.
     */
    override fun confirmPinForTopUp() {
        val selectedAccountBalance = MainRepository.selectedAccountBalance
        if (selectedAccountBalance != null) {
            topUpAmount = amount
            topUpCurrency = selectedAccountBalance.currency
            CreditRepository.requestTopUp(
                customService, amount, selectedAccountBalance.currency
            )
        }
    }

    override fun detach() {
        // Removes the same lazily created listener that attach added.
        CreditRepository.removeListener(customService, creditListener)
    }

}
