/*
 * Forwards a reset-flow PIN change to PinCodeRepository and relays the repository's results to a
 * ChangePinCodeContract.View. attach registers serviceListener with the repository, and detach
 * removes it and drops the view, so results that arrive while no view is set are ignored.
 */
package fi.elrinix.pin

import fi.elrinix.service.CustomService

import java.util.HashMap

class ChangePinCodePresenter(val customService: CustomService?) : ChangePinCodeContract.Presenter {
    private var view: ChangePinCodeContract.View? = null

    override fun attach(view: ChangePinCodeContract.View) {
        this.view = view
        PinCodeRepository.addListener(customService, serviceListener)
    }

    override fun detach() {
        PinCodeRepository.removeListener(customService, serviceListener)

        this.view = null
    }


    override fun pinEntered(pinCode: String) {
        PinCodeRepository.changePinForReset(customService, pinCode)
    }

    override fun loadData() {
    }

    /**
     * Each key becomes its own showError call, so a map with two keys shows two errors. The map
     * values are not used, and a null map shows nothing.
     */
    private fun showPinCodeResetErrors(errors: HashMap<String, String>?) {
        errors?.let {
            it.keys.forEach { errorKey ->
                view?.showError(errorKey)
            }
        }
    }

    private fun showPinCreatedSuccess() {
        view?.showPinCreatedSuccess()
    }

    /**
     * Lazy, so one listener object is created on first use and the same instance is given to both
     * addListener and removeListener.
     */
    private val serviceListener: PinCodeServiceListener by lazy {
        object : PinCodeServiceListener {
            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestChangePinCodeForResetFailed(errors: HashMap<String, String>?) {
                showPinCodeResetErrors(errors)
            }

            override fun onRequestChangePinCodeForResetSuccess() {
                showPinCreatedSuccess()
            }

        }
    }
}
