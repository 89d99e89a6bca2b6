package fi.elrinix.psd2.service

import fi.elrinix.data.Account
import fi.elrinix.psd2.PsdContract
import fi.elrinix.service.CustomService
import fi.elrinix.service.payments.PaymentsServiceListener

/**
 * Data source that forwards PSD2 consent and payment requests to the app's services.
 */
object PsdRepository: PsdContract.DataSource {

    override fun confirmConsent(service: CustomService?, customerId: String, consentAuthorisationId: String) {
        if (service != null) service.psdService.confirmConsentRequest(customerId, consentAuthorisationId)
    }

    override fun declinePayment(service: CustomService?, accountId: String, paymentId: String) {
        if (service != null) service.psdService.cancelPaymentRequest(accountId, paymentId)
    }

    override fun requestConsentData(service: CustomService?, customerId: String, consentAuthorisationId: String) {
        if (service != null) service.psdService.requestConsentDetails(customerId, consentAuthorisationId)
    }

    override fun confirmPayment(service: CustomService?, accountId: String, paymentId: String) {
        if (service != null) service.paymentsService.confirmPayment(paymentId, accountId, null)
    }

    override fun revokeConsent(service: CustomService?, customerId: String, consentAuthorisationId: String) {
        if (service != null) service.psdService.revokeConsentRequest(customerId, consentAuthorisationId)
    }

    override fun requestConsentsListData(service: CustomService?, customerId: String) {
        if (service != null) service.psdService.requestConsentsList(customerId)
    }

    override fun requestPaymentData(service: CustomService?, accountId: String, paymentId: String) {
        val account: Account? = if (service != null && service.accountService != null) {
            service.accountService?.getAccountByAccountId(accountId)
        } else {
            null
        }
        service!!.paymentsService.requestPaymentDetailsByPaymentId(account, paymentId, true)
    }

    fun addPsdServiceListener(service: CustomService?, serviceListener: PsdServiceListener) {
        service?.psdService?.addListener(serviceListener)
    }

    fun removePsdServiceListener(service: CustomService?, serviceListener: PsdServiceListener) {
        service?.psdService?.removeListener(serviceListener)
    }

    fun addPaymentServiceListener(service: CustomService?, serviceListener: PaymentsServiceListener) {
        service?.paymentsService?.addListener(serviceListener)
    }

    fun removePaymentServiceListener(service: CustomService?, serviceListener: PaymentsServiceListener) {
        service?.paymentsService?.removeListener(serviceListener)
    }
}
