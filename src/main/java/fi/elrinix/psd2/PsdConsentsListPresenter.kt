/*
 * Loads the customer's consents and forwards them to the attached view. attach stores the view and
 * registers a single lazily created listener with PsdRepository. loadData requests the list for
 * the profile's customerId, and the repository's success or failure callback reaches the listener,
 * which passes consentAuthorisations or errors on to the view. detach unregisters that same
 * listener and clears the view, so later callbacks find a null view and do nothing.
 */
package fi.elrinix.psd2

import fi.elrinix.psd2.service.ConsentsLisData
import fi.elrinix.psd2.service.ConsentsList
import fi.elrinix.psd2.service.PsdRepository
import fi.elrinix.psd2.service.PsdServiceListener
import fi.elrinix.service.CustomService
import java.util.HashMap

class PsdConsentsListPresenter(val pocoService: CustomService?) : PsdContract.ConsentsListPresenter {

    var view: PsdContract.ConsentsListView? = null

    /**
     * The listener is created lazily once, so attach and detach add and remove the identical
     * instance. Of its callbacks, only the consents-list and network ones act here; the others
     * defer to the interface defaults.
     */
    private val psdListener : PsdServiceListener by lazy {
        object : PsdServiceListener {
            override fun onRequestConsentsListFailed(errors: HashMap<String, String>?) {
                // The view passed on is whatever is attached when the callback runs, which is null
                // after detach.
                showErrors(errors, view)
            }

            override fun onRequestConsentsListSuccess(consentsList: ConsentsLisData) {
                showConsentsList(consentsList)
            }

            override fun onConfirmConsentFailed(it: HashMap<String, String>?) {
                super.onConfirmConsentFailed(it)
            }

            override fun onConfirmConsentSuccess() {
                super.onConfirmConsentSuccess()
            }

            override fun onRequestConsentDataSuccess(consentData: ConsentsList) {
                super.onRequestConsentDataSuccess(consentData)
            }

            override fun onRequestConsentDataFailed(contractId: Int, it: HashMap<String, String>?) {
                super.onRequestConsentDataFailed(contractId, it)
            }

            override fun onRevokeConsentSuccess() {
                super.onRevokeConsentSuccess()
            }

            override fun onRevokeConsentFailed(it: HashMap<String, String>?) {
                super.onRevokeConsentFailed(it)
            }

            override fun onCancelPaymentSuccess() {
                super.onCancelPaymentSuccess()
            }

            override fun onCancelPaymentFailed(it: HashMap<String, String>?) {
                super.onCancelPaymentFailed(it)
            }

            override fun onLogoutSuccess(errorCode: Int) {
                super.onLogoutSuccess(errorCode)
            }

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    private fun showConsentsList(consentsList: ConsentsLisData) {
        // Only the consentAuthorisations part of the response reaches the view.
        view?.showConsentsList(consentsList.consentAuthorisations)
    }

    override fun attach(view: PsdContract.ConsentsListView) {
        this.view = view
        // pocoService is passed through unchecked, even when null.
        PsdRepository.addPsdServiceListener(pocoService, psdListener)
    }

    override fun detach() {
        PsdRepository.removePsdServiceListener(pocoService, psdListener)
        view = null
    }

    override fun loadData() {
        // If the service, account service, profile or customerId is null, no request is sent and
        // no callback follows.
        pocoService?.accountService?.profile?.customerId?.let {
            PsdRepository.requestConsentsListData(pocoService, it)
        }
    }

    override fun showErrors(errors: HashMap<String, String>?, view: PsdContract.ConsentsListView?) {
        // Delegates to the default implementation in PsdContract.ConsentsListPresenter.
        super.showErrors(errors, view)
    }

    override fun showConsentDetails(consentsList: ConsentsList) {
        // The detail screen is opened using the row's consentAuthorisationId alone.
        view?.openConsentDetailView(consentsList.consentAuthorisationId)
    }
}
