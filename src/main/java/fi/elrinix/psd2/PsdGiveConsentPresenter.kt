/*
 * Drives a consent screen: attach registers a listener with PsdRepository, loadConsentData
 * requests the consent for an authorisation id, and the listener's callbacks pass results and
 * failures to the attached view. populateConsentDetails picks a view mode from the consent status
 * code. Confirm and revoke both go through a passcode prompt, and the flags set before that prompt
 * decide which request passcodeSuccess sends. Decline revokes at once, with no prompt. attach must
 * come before loading so that callbacks reach the listener, and detach unregisters the listener
 * and drops the view.
 */
package fi.elrinix.psd2

import fi.elrinix.psd2.service.ConsentsList
import fi.elrinix.psd2.service.PsdRepository
import fi.elrinix.psd2.service.PsdServiceListener
import fi.elrinix.service.CustomService

class PsdGiveConsentPresenter(val pocoService : CustomService?) : PsdContract.GiveConsentPresenter {

    var view : PsdContract.GiveConsentView? = null

    /**
     * Set by loadConsentData and used by every confirm or revoke request; while it is null, none
     * of those requests is sent.
     */
    var consentAuthorisationId : String? = null

    /**
     * confirmConsent and revokeConsent set both flags together so that exactly one is true before
     * the passcode prompt; passcodeSuccess reads only isConfirm.
     */
    var isRevoke: Boolean = false
    var isConfirm: Boolean = false

    /**
     * Created once, on first use, so the same instance is passed to add and remove, and detach
     * unregisters what attach registered.
     */
    private val psdServiceListener : PsdServiceListener by lazy {
        object : PsdServiceListener {

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }

            /**
             * reason is not used; only the error map is shown.
             */
            override fun onRequestConsentDataFailed(reason: Int, errors: HashMap<String, String>?) {
                showErrors(errors, view)
            }

            override fun onRequestConsentDataSuccess(consentData: ConsentsList) {
                populateConsentDetails(consentData)
            }

            override fun onConfirmConsentFailed(errors: HashMap<String, String>?) {
                showErrors(errors, view)
            }

            override fun onConfirmConsentSuccess() {
                view?.showSuccessView()
            }

            override fun onRevokeConsentFailed(errors: HashMap<String, String>?) {
                showErrors(errors, view)
            }

            /**
             * A completed revoke, whether it came from decline or from revoke, closes the view.
             */
            override fun onRevokeConsentSuccess() {
                view?.closeView()
            }

        }
    }

    /**
     * Sends a request only when both the authorisation id and the customer id are present;
     * otherwise it does nothing.
     */
    private fun declineConsentRequest() {
        val customerId = pocoService?.accountService?.profile?.customerId

        consentAuthorisationId?.let {
            customerId?.let {
                // Here it is the customer id, because the inner let shadows the outer one.
                PsdRepository.revokeConsent(pocoService, it, consentAuthorisationId!!)
            }
        }
    }

    // This method populates the consent detals and shows appropriate view mode depending on the statuscode (already given or not)
    private fun populateConsentDetails(consentData: ConsentsList) {

        // First shows the provider and consents with no validity dates; the given-consent branch
        // repeats this call with the dates.
        view?.showConsentDetails(consentData.thirdPartyProviderName, null, null, consentData.consents)

        // For example, "INSERTED" shows the header and accept button, "CONFIRMED" adds the revoke
        // button and the dates, and any other status shows the terminated view.
        when (consentData.statusCode) {

            "RECEIVED" -> {
                showReceivedConsentView(consentData)
            }

            "INSERTED" -> {
                showReceivedConsentView(consentData)
            }

            "ACTIVE" -> {
                showConsentGivenView(consentData)
            }

            "CONFIRMED" -> {
                showConsentGivenView(consentData)
            }

            else -> {
                view?.showTerminatedView()
            }

        }

    }

    // Consent is already accepted, show the validity dates and the revoke button
    private fun showConsentGivenView(consentData: ConsentsList) {
        view?.showRevokePersmissionsButton()
        view?.showConsentDetails(consentData.thirdPartyProviderName, consentData.validFrom, consentData.validUntil, consentData.consents)
    }

    // Consent is not yet given, show the header and the accept button
    private fun showReceivedConsentView(consentData: ConsentsList) {
        view?.showConsentHeader(consentData.thirdPartyProviderName)
        view?.showAcceptPersmissionsButton()
    }

    override fun loadData() {

    }

    override fun confirmConsent() {
        isRevoke = false
        isConfirm = true
        view?.askPasscode()
    }

    override fun declineConsent() {
        declineConsentRequest()
    }

    override fun revokeConsent() {
        isRevoke = true
        isConfirm = false
        view?.askPasscode()
    }

    override fun closeView() {
        view?.closeView()
    }

    override fun passcodeSuccess(isBiometric: Boolean){
        val customerId = pocoService?.accountService?.profile?.customerId

        consentAuthorisationId?.let {
            customerId?.let {
                // When isConfirm is false, a revoke is sent; this includes the case where neither
                // confirmConsent nor revokeConsent ran.
                if(isConfirm){
                    PsdRepository.confirmConsent(pocoService, it, consentAuthorisationId!!)
                }else{
                    PsdRepository.revokeConsent(pocoService, it, consentAuthorisationId!!)
                }
            }
        }
    }

    override fun attach(view : PsdContract.GiveConsentView) {
        this.view = view
        PsdRepository.addPsdServiceListener(pocoService, psdServiceListener)
    }

    override fun detach() {
        PsdRepository.removePsdServiceListener(pocoService, psdServiceListener)
        this.view = null
    }

    override fun loadConsentData(authorisationId : String) {
        // Stored before the customer check, so a later confirm or revoke can use it even if no
        // data request goes out.
        this.consentAuthorisationId = authorisationId
        val customerId = pocoService?.accountService?.profile?.customerId

        // A null customer id sends no request, so no listener callback follows.
        customerId.let {
            if(it != null){
                PsdRepository.requestConsentData(pocoService, it, authorisationId)
            }
        }
    }

}
