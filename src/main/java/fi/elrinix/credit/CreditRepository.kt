/*
 * Process-wide singleton acting as the data source for the credit center, its info and invoices
 * tabs and the bank payment screen. Each request method forwards to the credit service of the
 * CustomService passed in, and does nothing when that is null. Results never return through these
 * methods: callers register a CreditServiceListener with addListener and remove it with
 * removeListener. The mutable fields hold state shared between screens, such as
 * invoicePaymentSuccess, which CreditCenterPresenter reads and clears when it attaches.
 */
package fi.elrinix.credit

import fi.elrinix.credit.creditpaymentbank.CreditPaymentBankContract
import fi.elrinix.credit.tabs.info.CreditCenterInfoTabContract
import fi.elrinix.credit.tabs.invoices.CreditCenterInvoicesTabContract
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService

object CreditRepository : CreditCenterContract.DataSource, CreditCenterInfoTabContract.DataSource,
    CreditPaymentBankContract.DataSource,
    CreditCenterInvoicesTabContract.DataSource {

    var invoicePaymentSuccess: Boolean = false
    var outstandingAmount: String? = null
    var outstandingAmountCurrency: String? = null
    var callback: CreditCenterContract.Callback? = null
    var topUpAmount: String? = null
    var topUpCurrency: String? = null
    var userHasCredit: Boolean = false

    override fun requestCreditInfo(customService: CustomService?, accountId: String) {
        customService?.let { it.creditService.requestCreditInfo(accountId) }
    }

    override fun requestCreditInvoices(customService: CustomService?, accountId: String) {
        customService?.let { it.creditService.requestCreditInvoices(accountId) }
    }

    override fun requestCreditPaymentBankInfo(customService: CustomService?, accountId: String) {
        customService?.let { it.creditService.requestCreditPaymentBankInfo(accountId) }
    }

    override fun getInvoicePaymentSpecification(customService: CustomService?, accountId: String) {
        customService?.let { it.creditService.requestInvoicePaymentSpecification(accountId) }
    }

    override fun validateInvoicePayment(
        customService: CustomService?,
        accountId: String,
        amount: String,
        currency: String
    ) {
        customService?.let { it.creditService.validateInvoicePayment(accountId, amount, currency) }
    }

    /**
     * Unlike the other requests, top-up takes no account id. It uses MainRepository's selected
     * account, and nothing is requested when no account is selected.
     */
    override fun requestTopUp(
        customService: CustomService?,
        amount: String,
        currency: String
    ) {
        customService?.let {
            // The account id is passed last here, after amount and currency, whereas
            // validateInvoicePayment takes it first.
            MainRepository.selectedAccount?.let { account ->
                it.creditService.requestManualTopUp(amount, currency, account.accountId)
            }
        }
    }

    /**
     * Listeners must be removed with the same CustomService and listener instance; otherwise the
     * credit service keeps a reference to them.
     */
    fun addListener(customService: CustomService?, serviceListener: CreditServiceListener) {
        customService?.creditService?.addListener(serviceListener)
    }

    fun removeListener(customService: CustomService?, serviceListener: CreditServiceListener) {
        customService?.creditService?.removeListener(serviceListener)
    }

    private lateinit var customService: CustomService
}
