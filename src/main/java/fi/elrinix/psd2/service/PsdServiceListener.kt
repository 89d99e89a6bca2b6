package fi.elrinix.psd2.service

import fi.elrinix.service.BaseServiceListener

/**
 * Results of PsdService's consent and payment-cancel requests. Every callback has an empty body, so
 * a presenter overrides only those its screen handles.
 */
interface PsdServiceListener : BaseServiceListener {

    fun onRequestConsentsListSuccess(consentsList: ConsentsLisData) {}

    fun onRequestConsentsListFailed(errors: HashMap<String, String>?) {}

    fun onRequestConsentDataSuccess(consentData: ConsentsList) {}

    fun onRequestConsentDataFailed(reason: Int, errors: HashMap<String, String>?) {}

    fun onConfirmConsentSuccess() {}

    fun onConfirmConsentFailed(errors: HashMap<String, String>?) {}

    fun onRevokeConsentSuccess() {}

    fun onRevokeConsentFailed(errors: HashMap<String, String>?) {}

    fun onCancelPaymentSuccess() {}

    fun onCancelPaymentFailed(errors: HashMap<String, String>?) {}
}
