/*
 * Drives the pending-application screen: loading resets the retry counter, requests the next
 * sign-up step and shows the profile's required document types as prefixed keys. A listener added
 * on attach and removed on detach turns network failures into hiding progress plus a view error
 * callback.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationlongfi

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

/**
 * Presenter that controls ui data changes of the pending application screen.
 */
class PendingApplicationLongFIPresenter(val customService: CustomService?) : BaseSignUpPresenter<PendingApplicationLongFIContract.View>(customService), PendingApplicationLongFIContract.Presenter
    , PendingApplicationLongFIContract.Callback {

    // Built once lazily, so attach and detach pass the same listener instance.
    private val serviceListener by lazy {
        object : SignUpServiceListener {
            override fun onNetworkConnectionFailed() {
                view?.apply {
                    showProgress(false)
                    onNetworkFailed()
                }
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.apply {
                    showProgress(false)
                    onNetworkFailedCredentialsError()
                }
            }
        }
    }

    private fun transformDocumentName(documentName: String): String {
        // For example "PASSPORT" becomes "DOCUMENT_PASSPORT".
        return "DOCUMENT_$documentName"
    }

    override fun detach() {
        SignUpRepository.removeListener(customService, serviceListener)
        super.detach()
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    override fun loadData() {
        restartRetryCounter()
        getNextSignUpStep()

        val documentNames = getProfile()?.signup?.stepDetails?.requiredDocumentTypes

        // If the profile or any link down to the list is null, nothing is shown; an empty list
        // still reaches the view as empty.
        documentNames?.let { documents ->
            view?.populateDocuments(documents.map { transformDocumentName(it) })
        }
    }

    override fun onEmailClicked() {
        view?.sendEmail()
    }

    override fun attach(view: PendingApplicationLongFIContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }
}
