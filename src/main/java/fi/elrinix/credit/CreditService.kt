/*
 * Wraps the credit endpoints of CreditServicesInterface in request methods whose results go to
 * registered CreditServiceListener objects rather than back to the caller. Each public request
 * method passes Networking.doRequest three lambdas. The first builds the interface and awaits the
 * call. The second handles the response. The onError lambda turns the error into a
 * String-to-String map through UtilKt.getStringResourceByNameMap. Both outcomes go through a
 * private report method, which calls the matching callback on each entry of the inherited
 * listeners collection. Callers therefore need to register as listeners before starting a request.
 */
package fi.elrinix.credit

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Payment
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt

/**
 * customService is handed to BaseAppService and also kept as a public property of this class.
 */
class CreditService(val customService: CustomService) : BaseAppService<CreditServiceListener>(customService) {

    override fun cleanService() {

    }

    /**
     * On success, listeners receive the response body as raw bytes through it.bytes(), not a
     * parsed data field.
     */
    fun requestContractDetailsPdf(accountId: String) {

        Networking.doRequest(this, {
            // The interface object is created again inside the request lambda on every call. No
            // instance is kept between requests.
            Networking.service.create(CreditServicesInterface::class.java)
                .contractDetailsPdfRequest(accountId).await()
        }, {
            reportContractDetailsPdfRequestSuccess(it.bytes())
        }, onError = {
            reportContractDetailsPdfRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    fun requestCreditInfo(accountId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java)
                .creditInfoRequest(accountId).await()

        }, {
            // Only the data field of the response reaches listeners. The surrounding response
            // object is dropped here.
            reportCreditInfoRequestSuccess(it.data)
        }, onError = {
            reportCreditInfoRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * Both ids are sent with the request. The success path hands over raw body bytes, the same way
     * the contract PDF request does.
     */
    fun requestCreditInvoicePdf(accountId: String, invoiceId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java)
                .creditInvoicePdfRequest(accountId, invoiceId).await()

        }, {
            reportCreditInvoicePdfRequestSuccess(creditInvoicePdf = it.bytes())
        }, onError = {
            reportCreditInvoicePdfRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * The success path forwards it.data, typed as CreditResponse.GetCreditInvoicesResponse.Data by
     * the report method.
     */
    fun requestCreditInvoices(accountId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java)
                .creditInvoicesRequest(accountId).await()

        }, {
            reportCreditInvoicesRequestSuccess(it.data)
        }, onError = {
            reportCreditInvoicesRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    fun requestCreditPaymentBankInfo(accountId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java)
                .creditPaymentBankInfoRequest(accountId).await()

        }, {
            reportCreditPaymentBankInfoRequestSuccess(it.data)
        }, onError = {
            reportCreditPaymentBankInfoRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * The public name differs from the listener callbacks, which are
     * onRequestGetInvoicePaymentSpecificationSuccess and
     * onRequestGetInvoicePaymentSpecificationFailed.
     */
    fun requestInvoicePaymentSpecification(accountId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java)
                .getInvoicePaymentSpecificationRequest(accountId).await()

        }, {
            reportRequestInvoicePaymentSpecificationSuccess(it.data)
        }, onError = {
            reportRequestInvoicePaymentSpecificationFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * The argument order is amount, currency, accountId. All three are Strings, so a swapped call
     * still compiles. For example, requestManualTopUp("25.00", "EUR", id) sends TopUp("25.00",
     * "EUR") unchanged with id as the account.
     */
    fun requestManualTopUp(amount: String, currency: String, accountId: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java).manualTopUpRequest(
                CreditServicesInterface.TopUp(
                    amount,
                    currency
                ), accountId
            ).await()

        }, {
            // The success callback takes no arguments, and nothing from the response body is read
            // on this path.
            reportRequestManualTopUpSuccess()
        }, onError = {
            reportRequestManualTopUpFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * accountId comes first here, unlike requestManualTopUp. Callers copying one call to make the
     * other must reorder the arguments.
     */
    fun validateInvoicePayment(accountId: String, amount: String, currency: String) {

        Networking.doRequest(this, {

            Networking.service.create(CreditServicesInterface::class.java).validateInvoicePaymentRequest(
                CreditServicesInterface.InvoicePayment(
                    amount,
                    currency
                ), accountId
            ).await()

        }, {
            // The validated result reaches listeners as the Payment type that
            // reportValidateInvoicePaymentRequestSuccess declares.
            reportValidateInvoicePaymentRequestSuccess(it.data)
        }, onError = {
            reportValidateInvoicePaymentRequestFailed(UtilKt.getStringResourceByNameMap(it))
        })

    }

    /**
     * Every failure reporter passes the same HashMap instance to each listener in turn. A listener
     * that changes the map changes what later listeners see.
     */
    private fun reportContractDetailsPdfRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestContractDetailsPdfFailed(errors)

        }
    }

    /**
     * Every listener gets the same ByteArray reference, so changes one listener makes to the bytes
     * are visible to the rest.
     */
    private fun reportContractDetailsPdfRequestSuccess(creditInvoicePdf: ByteArray) {
        listeners.forEach {
            it.onRequestContractDetailsPdfSuccess(creditInvoicePdf)

        }
    }

    private fun reportCreditInfoRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestCreditInfoFailed(errors)

        }
    }

    /**
     * Success reporters call listeners in the iteration order of the listeners collection, with
     * one callback per listener for each response.
     */
    private fun reportCreditInfoRequestSuccess(creditInfo: CreditResponse.GetCreditInfoResponse.Data) {
        listeners.forEach {
            it.onRequestCreditInfoSuccess(creditInfo)

        }
    }

    private fun reportCreditInvoicePdfRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestCreditInvoicePdfFailed(errors)

        }
    }

    private fun reportCreditInvoicePdfRequestSuccess(creditInvoicePdf: ByteArray) {
        listeners.forEach {
            it.onRequestCreditInvoicePdfSuccess(creditInvoicePdf)

        }
    }

    private fun reportCreditInvoicesRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestCreditInvoicesFailed(errors)

        }
    }

    private fun reportCreditInvoicesRequestSuccess(creditPaymentBankInfo: CreditResponse.GetCreditInvoicesResponse.Data) {
        listeners.forEach {
            it.onRequestCreditInvoicesSuccess(creditPaymentBankInfo)

        }
    }

    private fun reportCreditPaymentBankInfoRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestCreditPaymentBankInfoFailed(errors)

        }
    }

    private fun reportCreditPaymentBankInfoRequestSuccess(creditPaymentBankInfo: CreditResponse.GetCreditPaymentBankInfoResponse.Data) {
        listeners.forEach {
            it.onRequestCreditPaymentBankInfoSuccess(creditPaymentBankInfo)

        }
    }

    /**
     * The report name lacks "Get", but it maps onto the listener's
     * onRequestGetInvoicePaymentSpecificationFailed.
     */
    private fun reportRequestInvoicePaymentSpecificationFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestGetInvoicePaymentSpecificationFailed(errors)
        }
    }

    private fun reportRequestInvoicePaymentSpecificationSuccess(invoicePaymentData: CreditResponse.GetInvoicePaymentResponse.Data) {
        listeners.forEach {
            it.onRequestGetInvoicePaymentSpecificationSuccess(invoicePaymentData)
        }
    }

    private fun reportRequestManualTopUpFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestManualTopUpFailed(errors)
        }
    }

    /**
     * No payload is forwarded, so listeners learn only that the top-up call completed without
     * error.
     */
    private fun reportRequestManualTopUpSuccess() {
        listeners.forEach {
            it.onRequestManualTopUpSuccess()
        }
    }

    private fun reportValidateInvoicePaymentRequestFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestValidateInvoicePaymentFailed(errors)
        }
    }

    /**
     * Called only from the success lambda of validateInvoicePayment. The Payment comes straight
     * from the response's data field.
     */
    private fun reportValidateInvoicePaymentRequestSuccess(payment: Payment) {
        listeners.forEach {
            it.onRequestValidateInvoicePaymentSuccess(payment)

        }
    }
}
