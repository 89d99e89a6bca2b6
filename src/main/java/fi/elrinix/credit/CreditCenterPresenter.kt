/*
 * Presenter for the credit center screen: it takes the selected account's balance, either cached
 * in MainRepository or fetched through the main service, and turns it into view calls. attach
 * registers the listener whose overview-success callback feeds parseBalance, so it must run before
 * a fetched result can reach the view. detach removes that listener and drops the view, after
 * which every view call is a no-op. attach also closes the view once when CreditRepository has
 * flagged a successful invoice payment.
 */
package fi.elrinix.credit

import fi.elrinix.data.Balance
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainRepository
import fi.elrinix.main.MainServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.util.Util

import java.math.BigDecimal
import java.util.HashMap

class CreditCenterPresenter(private val customService: CustomService?) :
    CreditCenterContract.Presenter {

    var view: CreditCenterContract.View? = null

    override fun loadData() {
        // A cached balance is parsed at once; only when none is cached is an overview requested,
        // and its result then arrives through mainServiceListener.
        MainRepository.selectedAccountBalance?.let { parseBalance(it) }
            ?: customService?.accountService?.selectedAccount?.let {
                customService.mainService?.requestGetAccountOverview(it)
            }
    }

    override fun attach(view: CreditCenterContract.View) {
        this.view = view
        customService?.mainService?.addListener(mainServiceListener)
        checkIfViewNeedsToBeClosed()
    }

    override fun detach() {
        customService?.mainService?.removeListener(mainServiceListener)
        view = null
    }

    override fun onTutorialButtonClicked() {
        view?.showNextTutorialView()
    }

    override fun onTutorialReadMoreClicked() {
        view?.showAutomatedCreditInfo()
    }

    private fun checkIfViewNeedsToBeClosed() {
        if (CreditRepository.invoicePaymentSuccess) {
            // The flag is cleared before closing, so one successful payment closes the screen only
            // once.
            CreditRepository.invoicePaymentSuccess = false
            view?.closeView()
        }
    }

    private fun parseBalance(balance: Balance) {
        // The reserved amount is passed as null when it is missing, empty or numerically zero; for
        // example, "0.00" compares equal to zero regardless of scale and becomes null.
        val blocked = if (balance.reservedCreditAmount.isNullOrEmpty()
                || Util.parseBigDecimal(balance.reservedCreditAmount).compareTo(BigDecimal.ZERO) == 0
            ) null else balance.reservedCreditAmount
        view?.showCreditData(
            balance.availableCreditAmount,
            balance.creditLineAmount,
            blocked,
            balance.currency
        )
        view?.showCreditBlocked(balance.isCreditBlocked, balance.statusReasonCode)
        // Credit data and the blocked state are already sent before this choice, so the view has
        // them even when it ends up showing a non-credit-line page.
        if (balance.availableCreditAmount.isNullOrEmpty() ||
            balance.creditLineStatusCode == "C"
        ) showNonCreditlineView(balance) else view?.showCreditCenter()
    }

    private fun showNonCreditlineView(balance: Balance) {
        if (balance.isAppUpgradeNeededForCredit) view?.showUpdateApp()
        else view?.showCoffeePage()
    }

    private val mainServiceListener = object : MainServiceListener {
        override fun onNetworkConnectionFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }

        override fun onRequestGetAccountOverviewSuccess(selectedAccountBalance: Balance) {
            parseBalance(selectedAccountBalance)
        }

        override fun onRequestGetAccountOverviewFailed(errors: HashMap<String, String>?) {
            // Each error key is shown on its own and the values are ignored; a null map shows
            // nothing.
            errors?.keys?.forEach { view?.showError(it) }
        }

        // Profile results are not used by this screen.
        override fun onRequestGetProfileSuccess(profile: ProfileV2) {}

        override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {}
    }
}
