/*
 * Callback interface for credit service results. Each request has a success and a failure pair,
 * all with empty default bodies, so implementers override only what they need. Failures carry an
 * optional map of errors, and the two PDF successes deliver raw document bytes.
 */
package fi.elrinix.credit

import fi.elrinix.data.Payment
import fi.elrinix.service.BaseServiceListener

import java.util.HashMap

interface CreditServiceListener : BaseServiceListener {
    fun onRequestCreditInfoSuccess(creditInfo: CreditResponse.GetCreditInfoResponse.Data) {}
    fun onRequestCreditInfoFailed(errors: HashMap<String, String>?) {}
    fun onRequestCreditInvoicePdfSuccess(creditInvoicePdf: ByteArray){}
    fun onRequestCreditInvoicePdfFailed(errors: HashMap<String, String>?){}
    fun onRequestCreditInvoicesSuccess(creditInvoices: CreditResponse.GetCreditInvoicesResponse.Data) {}
    fun onRequestCreditInvoicesFailed(errors: HashMap<String, String>?) {}
    fun onRequestCreditPaymentBankInfoSuccess(creditPaymentBankInfo: CreditResponse.GetCreditPaymentBankInfoResponse.Data) {}
    fun onRequestCreditPaymentBankInfoFailed(errors: HashMap<String, String>?) {}
    fun onRequestGetInvoicePaymentSpecificationSuccess(invoicePaymentData: CreditResponse.GetInvoicePaymentResponse.Data) {}
    fun onRequestGetInvoicePaymentSpecificationFailed(errors: HashMap<String, String>?) {}
    /**
     * Validation success delivers a Payment rather than a response Data object.
     */
    fun onRequestValidateInvoicePaymentSuccess(payment: Payment) {}
    fun onRequestValidateInvoicePaymentFailed(errors: HashMap<String, String>?) {}
    /**
     * Top-up success carries no data, so listeners only learn that the request went through.
     */
    fun onRequestManualTopUpSuccess() {}
    fun onRequestManualTopUpFailed(errors: HashMap<String, String>?) {}
    fun onRequestContractDetailsPdfSuccess(creditInvoicePdf: ByteArray){}
    fun onRequestContractDetailsPdfFailed(errors: HashMap<String, String>?){}
}
