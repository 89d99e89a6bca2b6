/*
 * Handles the payment requests an account can make: confirming, validating, fetching one payment's
 * details, and creating, deleting or listing payment templates. It also looks up payments already
 * cached on an account. Each request is built inside Networking.doRequest with a request lambda
 * and onSuccess/onError handlers. The success handlers update the AccountImpl first, by adding a
 * payment, clearing or merging templates, or resetting balances, and only then notify listeners
 * through the private report methods. Bad input, such as a null account or id, is reported as a
 * failure at once and no request is sent. Every report method loops over a snapshot copy of
 * listeners, so a listener added or removed during a callback does not change the current round of
 * calls.
 */
package fi.elrinix.service.payments

import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.data.Account
import fi.elrinix.data.Payment
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.data.Result
import fi.elrinix.data.impl.AccountImpl
import fi.elrinix.network.request.PaymentConfirmRequestInterface
import fi.elrinix.network.request.PaymentDetailsByPaymentIdRequestInterface
import fi.elrinix.network.request.PaymentTemplateCreateRequestInterface
import fi.elrinix.network.request.PaymentTemplateDeleteRequestInterface
import fi.elrinix.network.request.PaymentTemplatesRequestInterface
import fi.elrinix.network.request.PaymentValidateRequestInterface
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log
import fi.elrinix.util.UtilKt

import java.util.Date

/**
 * gloclService gives access to accountService, which is used to find an account by id and to
 * announce that its balances were reset after a confirmed payment.
 */
class PaymentsService(var gloclService: CustomService) :
    BaseAppService<PaymentsServiceListener>(gloclService) {
    // region methods
    fun getPaymentByPaymentId(account: Account?, paymentId: String): Payment? {
       // TextUtils.isEmpty counts both null and "" as empty, so an empty id returns null without
       // looking at the cache.
       if (account == null || TextUtils.isEmpty(paymentId)){
           return null
       } else {
           // Reaching the cached payments requires the account to be an AccountImpl; any other
           // Account implementation would make this cast throw ClassCastException.
           with(account as AccountImpl){
               // A null paymentsCopy falls to the elvis branch and returns null, the same as an
               // empty list or an id that is not found.
               paymentsCopy?.let { payments ->
                   if (payments.size < 1){
                       return null
                   } else {
                       // A linear scan that returns the first match, so with duplicates the
                       // earlier entry wins. For example, ids [A, B, B] with "B" return the
                       // payment at index 1.
                       payments.forEach {
                           if (paymentId == it.paymentId){
                               return it
                           }
                       }
                       return null
                   }
               }?: return null
           }
       }
    }
    // endregion

    // region entity change reporting
    fun reportPaymentsListUpdated(account: Account?) {
        // Hands each listener the account's current paymentsCopy together with the account, so
        // listeners can redraw the whole list instead of applying one change.
        listeners.toList().forEach {
            it.onPaymentsListUpdated((account as AccountImpl).paymentsCopy, account)
        }
    }
    // endregion

    // region listener callback methods
    private fun reportConfirmPaymentFailed(reason: Int, errorMessages : HashMap<String, String>?, paymentId: String?) {
        // The reason code comes from the caller; the confirm path in this class always passes
        // REQUEST_CONFIRM_FAILED_UNKNOWN_ERROR, and errorMessages is null when the request was
        // never sent.
        listeners.toList().forEach { it.onConfirmPaymentFailed(reason, errorMessages, paymentId) }
    }

    private fun reportConfirmPaymentSuccess(payment: Payment) {
        listeners.toList().forEach { it.onConfirmPaymentSuccess(payment) }
    }

    private fun reportCreatePaymentTemplateFailed(errorMessages : HashMap<String, String>?, account: Account?, payment: Payment?) {
        listeners.toList().forEach {
            it.createPaymentTemplateFailed(errorMessages, account, payment)
        }
    }

    private fun reportCreatePaymentTemplateSuccess(account: Account?, payment: Payment?) {
        listeners.toList().forEach {
            it.createPaymentTemplateSuccess(account, payment)
        }
    }

    private fun reportDeletePaymentTemplateFailed(account: Account?, paymentTemplate: PaymentTemplate?) {
        listeners.toList().forEach {
            it.deletePaymentTemplateFailed(account, paymentTemplate)
        }
    }

    private fun reportDeletePaymentTemplateSuccess(account: Account?, paymentTemplate: PaymentTemplate?) {
        listeners.toList().forEach {
            it.deletePaymentTemplateSuccess(account, paymentTemplate)
        }
    }

    /**
     * The listener callback takes its arguments in a different order (errorMessages, paymentId,
     * account) than this method, so check the order if you add parameters.
     */
    private fun reportRequestPaymentDetailsByPaymentIdFailed(account: Account?, errorMessages : HashMap<String, String>?, paymentId: String?) {
        listeners.toList().forEach {
            it.requestPaymentDetailsByPaymentIdFailed(errorMessages, paymentId, account)
        }
    }

    /**
     * Used both for a cache hit and for a fresh network result, so listeners cannot tell which
     * source the payment came from.
     */
    private fun reportRequestPaymentDetailsByPaymentIdSuccess(account: Account?, payment: Payment?) {
        listeners.toList().forEach {
            it.requestPaymentDetailsByPaymentIdSuccess(payment, account)
        }
    }

    private fun reportRequestPaymentTemplatesFailed(account: Account?) {
        listeners.toList().forEach { it.requestPaymentTemplatesFailed(account) }
    }

    private fun reportRequestPaymentTemplatesSuccess(account: Account?, paymentTemplates: ArrayList<PaymentTemplate>) {
        listeners.toList().forEach { it.requestPaymentTemplatesSuccess(account, paymentTemplates) }
    }

    private fun reportValidatePaymentFailed(account: Account?, errorMessages : HashMap<String, String>?) {
        listeners.toList().forEach { it.onValidatePaymentFailed(errorMessages, account) }
    }

    private fun reportValidatePaymentSuccess(account: Account?, payment: Payment?) {
        listeners.toList().forEach { it.onValidatePaymentSuccess(payment, account) }
    }

    private fun reportValidatePaymentWarnings(account: Account?, payment: Payment?, warnings: ArrayList<Result.Infos>?) {
        listeners.toList().forEach { it.onValidatePaymentWarnings(payment, account, warnings) }
    }
    // endregion

    // region network requests
    @JvmOverloads
    fun confirmPayment(paymentId: String?, accountId: String?, secondFactoryCode: String? = null) {
        Log.d(TAG, "confirmPayment()")
        // If either id is missing, failure is reported with a null error map and nothing is sent.
        if (paymentId == null || accountId == null) {
            reportConfirmPaymentFailed(REQUEST_CONFIRM_FAILED_UNKNOWN_ERROR, null, paymentId)
        } else {
            // On success the returned payment is marked outgoing ("O") and added to the account.
            // The account's balances, future balances and balance histories are then cleared,
            // because the confirmed payment makes them stale. Listeners hear of the balance reset
            // first, then the list update, then the confirmation. The payment is force-unwrapped,
            // so a response without a payment never reaches the success callback.
            Networking.doRequest(baseAppService = this,
                request = {
                    val requestInterface = Networking.service.create(PaymentConfirmRequestInterface::class.java)
                    requestInterface.paymentConfirmRequest(
                            accountId = accountId,
                            paymentId = paymentId,
                            confirmationCode = PaymentConfirmRequestInterface.ConfirmationCode(secondFactoryCode)).await()
                },
                onSuccess = {
                    var payment = it.payment!!
                    // outgoing payment
                    payment.direction = "O"
                    val account = gloclService.accountService.getAccountByAccountId(accountId)
                    (account as AccountImpl).addPayment(payment)

                    // reset account balances
                    account.balances = null
                    account.balanceFutures = null
                    // reset account balance histories
                    account.clearBalanceHistories()
                    // report reset event
                    gloclService.accountService.reportBalancesReset(account)
                    reportPaymentsListUpdated(account)
                    reportConfirmPaymentSuccess(payment)
                },
                onError = { reportConfirmPaymentFailed(REQUEST_CONFIRM_FAILED_UNKNOWN_ERROR, UtilKt.getStringResourceByNameMap(it), paymentId) })
        }
    }

    /**
     * Copies the counterparty details, amount, currency, details and reference number from an
     * existing payment into a new named template on the server.
     */
    fun createPaymentTemplate(templateName: String, payment: Payment?, account: Account?) {
        Log.d(TAG, "createPaymentTemplate()")

        // Without an account or a payment, failure is reported with a null error map and no
        // request is made.
        if (account == null || payment == null) {
            reportCreatePaymentTemplateFailed(null, account, payment)
        } else {
            // A successful create does not change the account's cached templates; it only notifies
            // listeners.
            Networking.doRequest(
                    baseAppService =  this,
                    request = {
                        val requestInterface =
                                Networking.service.create(PaymentTemplateCreateRequestInterface::class.java)
                        requestInterface.paymentTemplateCreateRequest(
                                accountId = account.accountId,
                                paymentTemplateData = PaymentTemplateCreateRequestInterface.PaymentTemplateData(
                                        templateName = templateName,
                                        cptyEmail = payment.cptyEmail,
                                        cptyPhone = payment.cptyPhone,
                                        cptyIban = payment.cptyIban,
                                        cptyName = payment.cptyName,
                                        amount = payment.amount,
                                        currency = payment.currency,
                                        details = payment.details,
                                        referenceNumber = payment.referenceNumber)).await()
                    },
                    onSuccess = {
                        reportCreatePaymentTemplateSuccess(account, payment)
                    },
                    onError = {
                        reportCreatePaymentTemplateFailed(UtilKt.getStringResourceByNameMap(it), account, payment)
                    }
            )
        }
    }

    /**
     * Removes one template on the server by its templateId.
     */
    fun deletePaymentTemplate(account: Account?, paymentTemplate: PaymentTemplate?) {
        Log.d(TAG, "deletePaymentTemplate()")
        // A missing account or template reports failure right away; the delete failure callback
        // carries no error messages on any path.
        if (account == null || paymentTemplate == null) {
            reportDeletePaymentTemplateFailed(account, paymentTemplate)
        } else {
            // On success the account's whole template cache is cleared, not just the deleted
            // entry, so cached templates stay empty until they are fetched again.
            Networking.doRequest(
                baseAppService =  this,
                request = {
                    val requestInterface =
                        Networking.service.create(PaymentTemplateDeleteRequestInterface::class.java)
                    requestInterface.paymentTemplateDeleteRequest(
                            accountId =  account.accountId,
                            templateId = paymentTemplate.templateId).await()
                },
                onSuccess = {
                    (account as AccountImpl).clearPaymentTemplates()
                    reportDeletePaymentTemplateSuccess(account, paymentTemplate)
                },
                onError = { reportDeletePaymentTemplateFailed(account, paymentTemplate) }
            )
        }
    }

    /**
     * With forceNetworkRequest false, the cached payment is used if present; with true, the server
     * is always asked.
     */
    fun requestPaymentDetailsByPaymentId(account: Account?, paymentId: String, forceNetworkRequest: Boolean) {
        Log.d(TAG, "requestPaymentDetailsByPaymentId()")

        if (account == null ||  TextUtils.isEmpty(paymentId)) {
            reportRequestPaymentDetailsByPaymentIdFailed(account, null, paymentId)
        } else {
            // On a cache hit the result is reported and the method returns before any request. For
            // example, (account, "P1", false) with P1 cached calls the success callback at once;
            // (account, "P1", true) always fetches.
            if (!forceNetworkRequest){
                val payment = getPaymentByPaymentId(account, paymentId)
                payment?.let {
                    reportRequestPaymentDetailsByPaymentIdSuccess(account, it)
                    return
                }
            }

            // The fetched payment is added to the account before it is reported, so a later call
            // with forceNetworkRequest false can find it in the cache.
            Networking.doRequest(
                    baseAppService =  this,
                    request = {
                        val requestInterface =
                            Networking.service.create(PaymentDetailsByPaymentIdRequestInterface::class.java)
                        requestInterface.paymentDetailsByPaymentIdRequest(
                                accountId = account.accountId,
                                paymentId = paymentId
                        ).await()
                    },
                    onSuccess = {
                        val payment = it.payment
                        (account as AccountImpl).addPayment(payment)
                        reportRequestPaymentDetailsByPaymentIdSuccess(account, payment!!)
                    },
                    onError = {
                        reportRequestPaymentDetailsByPaymentIdFailed(account, UtilKt.getStringResourceByNameMap(it), paymentId)
                    }
            )
        }
    }

    /**
     * Fetches the account's templates from the server.
     */
    fun requestPaymentTemplates(account: Account?) {
        Log.d(TAG, "requestPaymentTemplates()")

        // A null account reports failure and sends nothing; the failure callback carries only the
        // account.
        if (account == null){
            reportRequestPaymentTemplatesFailed(account)
        } else {
            Networking.doRequest(
                baseAppService =  this,
                request = {
                    val requestInterface =
                            Networking.service.create(PaymentTemplatesRequestInterface::class.java)
                    requestInterface.paymentTemplatesRequest(
                            accountId =  account.accountId
                    ).await()
                },
                onSuccess = {
                    with(account as AccountImpl) {
                        // The response is merged into the account through
                        // addOrUpdatePaymentTemplates, and listeners then get the list exactly as
                        // it arrived. That list is force-unwrapped, so it must not be null in a
                        // successful response.
                        addOrUpdatePaymentTemplates(it.paymentTemplates)
                        reportRequestPaymentTemplatesSuccess(account, it.paymentTemplates!!)
                    }
                },
                onError = { reportRequestPaymentTemplatesFailed(account) }
            )
        }
    }

    /**
     * Every payment field is sent as given, nulls included; only valueDate is converted before
     * sending.
     */
    fun validatePayment(account: Account?,
                        cptyEmail: String?, cptyPhone : String?, cptyIban: String?, cptyName: String?, valueDate: Date?,
                        amount: String?, currency: String?, details: String?, referenceNumber: String?,
                        source: String?, sourceId: String?) {

        Log.d(TAG, "validatePayment()")
        // A null account reports failure with no error messages and returns without a request.
        if (account == null){
            reportValidatePaymentFailed(account, null)
            return
        } else {
            // A null date stays null; otherwise it is formatted to a string with
            // Networking.dfServerShortWithTimeZone.
            val serverValueDate = if (valueDate ==  null) null else  Networking.dfServerShortWithTimeZone.format(valueDate)
            Networking.doRequest(
                    baseAppService =  this,
                    request = {
                        val requestInterface =
                                Networking.service.create(PaymentValidateRequestInterface::class.java)
                        val requestPaymentData =
                            PaymentValidateRequestInterface.PaymentData(
                                    cptyEmail = cptyEmail,
                                    cptyPhone = cptyPhone,
                                    cptyIban = cptyIban,
                                    cptyName = cptyName,
                                    valueDate = serverValueDate,
                                    amount = amount,
                                    currency = currency,
                                    details = details,
                                    referenceNumber = referenceNumber,
                                    source = source,
                                    sourceId = sourceId)
                        requestInterface.paymentValidateRequest(
                                accountId =  account.accountId,
                                paymentData =  requestPaymentData).await()
                    },
                    onSuccess = {
                        var hasWarnings = false
                        var warnings: ArrayList<Result.Infos>? = null
                        if (it.result != null &&
                            !it.result?.infos.isNullOrEmpty()) {
                            // Only a non-empty infos list counts as warnings, so such a response
                            // goes to onValidatePaymentWarnings instead of
                            // onValidatePaymentSuccess.
                            warnings = it.result?.infos
                            hasWarnings = true
                        }

                        val payment = it.payment!!
                        // outgoing payment
                        payment.direction = "O"

                        (account as AccountImpl).addPayment(payment)
                        reportPaymentsListUpdated(account)
                        if (hasWarnings){
                            // The payment has already been marked outgoing, cached on the account
                            // and announced as a list update before either callback. So a response
                            // with warnings still leaves the payment in the account's list.
                            reportValidatePaymentWarnings(account, payment, warnings)
                        } else {
                            reportValidatePaymentSuccess(account, payment)
                        }
                    },
                    onError = {
                        reportValidatePaymentFailed(account, UtilKt.getStringResourceByNameMap(it))
                    }
            )
        }
    }
    // endregion

    companion object {
        @JvmField
        val TAG: String = PaymentsService::class.java.name

        val REQUEST_CONFIRM_FAILED_UNKNOWN_ERROR = 32
    }

    /**
     * The override is empty; this class releases nothing when the service is cleaned.
     */
    override fun cleanService() {}
}
