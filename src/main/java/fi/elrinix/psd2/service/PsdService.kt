/*
 * Sends consent and payment-cancel requests and passes each result to every PsdServiceListener in
 * the inherited listeners collection. Each public method runs one call through
 * Networking.doRequest: it creates the request interface from Networking.service, awaits the call,
 * and then hands the result to a private report method. Error payloads are first turned into a
 * string map by UtilKt.getStringResourceByNameMap. The service keeps no state of its own between
 * calls, so the request methods can be called in any order.
 */
package fi.elrinix.psd2.service

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import fi.elrinix.network.request.PaymentCancelRequestInterface
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt

/**
 * The customService argument is only forwarded to BaseAppService, and the PsdServiceListener type
 * argument fixes which callbacks the listeners expose.
 */
class PsdService(customService: CustomService) : BaseAppService<PsdServiceListener>(customService) {
    /**
     * On success, only response.data (a ConsentsLisData) reaches the listeners, not the whole
     * response.
     */
    fun requestConsentsList(customerId: String) {
        Networking.doRequest(this,
                { Networking.service.create(PsdRequestsInterface::class.java).consentsListRequest(customerId).await() },
                { response -> reportConsentsListRequestSuccess(response.data) },
                onError = { errors -> reportConsentsListRequestFailed(UtilKt.getStringResourceByNameMap(errors)) }
        )
    }

    /**
     * The authorisationId picks one consent, but the success path delivers a ConsentsList to
     * onRequestConsentDataSuccess.
     */
    fun requestConsentDetails(customerId: String, authorisationId: String) {
        Networking.doRequest(this,
                { Networking.service.create(PsdRequestsInterface::class.java).consentDetailsRequest(customerId, authorisationId).await() },
                { response -> reportConsentDetailsRequestSuccess(response.data) },
                onError = { errors -> reportConsentDetailsRequestFailed(UtilKt.getStringResourceByNameMap(errors)) }
        )
    }

    /**
     * This call uses PaymentCancelRequestInterface rather than PsdRequestsInterface, and its
     * success callback carries no response data.
     */
    fun cancelPaymentRequest(accountId: String, paymentId: String) {
        Networking.doRequest(this,
                { Networking.service.create(PaymentCancelRequestInterface::class.java).paymentCancelRequest(accountId, paymentId).await() },
                { reportCancelPaymentSuccess() },
                onError = { errors -> reportCancelPaymentFailed(UtilKt.getStringResourceByNameMap(errors)) }
        )
    }

    /**
     * Revoking goes through the terminateConsentRequest endpoint, and success sends listeners a
     * callback with no data.
     */
    fun revokeConsentRequest(customerId: String, authorisationId: String) {
        Networking.doRequest(this,
                { Networking.service.create(PsdRequestsInterface::class.java).terminateConsentRequest(customerId, authorisationId).await() },
                { reportRevokeConsentSuccess() },
                onError = { errors -> reportRevokeConsentFailed(UtilKt.getStringResourceByNameMap(errors)) }
        )
    }

    /**
     * Success is reported with no payload, so listeners get no confirmation details back.
     */
    fun confirmConsentRequest(customerId: String, authorisationId: String) {
        Networking.doRequest(this,
                { Networking.service.create(PsdRequestsInterface::class.java).confirmConsentRequest(customerId, authorisationId).await() },
                { reportConfirmConsentSuccess() },
                onError = { errors -> reportConfirmConsentFailed(UtilKt.getStringResourceByNameMap(errors)) }
        )
    }

    /**
     * Listeners always receive 0 as the first argument, whatever errors holds, so they cannot use
     * it to tell failures apart.
     */
    private fun reportConsentDetailsRequestFailed(errors: HashMap<String, String>?) {
        listeners.forEach { listener ->
            listener.onRequestConsentDataFailed(0, errors)
        }
    }

    /**
     * Every listener receives the same ConsentsList instance.
     */
    private fun reportConsentDetailsRequestSuccess(consentDetails: ConsentsList) {
        listeners.forEach { listener ->
            listener.onRequestConsentDataSuccess(consentDetails)
        }
    }

    private fun reportConsentsListRequestFailed(errors: HashMap<String, String>?) {
        listeners.forEach { listener ->
            listener.onRequestConsentsListFailed(errors)
        }
    }

    private fun reportConsentsListRequestSuccess(consentsList: ConsentsLisData) {
        listeners.forEach { listener ->
            listener.onRequestConsentsListSuccess(consentsList)
        }
    }

    private fun reportRevokeConsentFailed(errors: HashMap<String, String>?) {
        listeners.forEach { listener ->
            listener.onRevokeConsentFailed(errors)
        }
    }

    private fun reportCancelPaymentFailed(errors: HashMap<String, String>?) {
        listeners.forEach { listener ->
            listener.onCancelPaymentFailed(errors)
        }
    }

    private fun reportCancelPaymentSuccess() {
        listeners.forEach { listener ->
            listener.onCancelPaymentSuccess()
        }
    }

    private fun reportRevokeConsentSuccess() {
        listeners.forEach { listener ->
            listener.onRevokeConsentSuccess()
        }
    }

    private fun reportConfirmConsentFailed(errors: HashMap<String, String>?) {
        listeners.forEach { listener ->
            listener.onConfirmConsentFailed(errors)
        }
    }

    private fun reportConfirmConsentSuccess() {
        listeners.forEach { listener ->
            listener.onConfirmConsentSuccess()
        }
    }

    /**
     * There is nothing to release, because the service holds no resources of its own.
     */
    override fun cleanService() {
    }
}
