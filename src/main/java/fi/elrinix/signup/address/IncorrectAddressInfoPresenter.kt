/*
 * Lets the user refresh their address from a registry at most once per REFRESH_TIMEOUT window, and
 * keeps the Next and refresh buttons in step with that request. attach registers the listener,
 * restores the user's last refresh time from shared preferences and sets the refresh button. A
 * click stores a new time, sends the request and disables both buttons until a listener callback
 * turns Next back on. detach unregisters the listener.
 */
package fi.elrinix.signup.address

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.SharedPrefHelper

import java.util.Date

/**
 * Milliseconds, so 600000 is ten minutes.
 */
const val REFRESH_TIMEOUT = 600000L

class IncorrectAddressInfoPresenter(val customService: CustomService) : IncorrectAddressInfoContract.Presenter {

    private var view: IncorrectAddressInfoContract.View? = null

    /**
     * Every outcome, including network failures, hides progress and re-enables Next, undoing what
     * onRefreshAddressClicked disabled.
     */
    val signupListener = object : SignUpServiceListener {
        override fun onRequestGetProfileSuccess(profile: ProfileV2) {
            view?.showProgress(false)
            view?.enableNextButton(true)
        }

        override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            super.onRequestGetProfileFailed(errors)
            view?.enableNextButton(true)
        }

        override fun onRequestUpdateAddressFromRegistrySuccess(addressData: SignUpResponse.AddressFromRegistryResponse.Data) {
            view?.showProgress(false)
            view?.enableNextButton(true)
        }

        override fun onRequestUpdateAddressFromRegistryFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            super.onRequestUpdateAddressFromRegistryFailed(errors)
            view?.enableNextButton(true)
        }

        override fun onNetworkConnectionFailed() {
            view?.showProgress(false)
            view?.enableNextButton(true)
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.showProgress(false)
            view?.enableNextButton(true)
            view?.onNetworkFailedCredentialsError()
        }

    }

    override fun attach(view: IncorrectAddressInfoContract.View) {
        this.view = view
        SignUpRepository.addListener(customService, signupListener)
        // This must run before loadData so the button state uses this user's stored time, not one
        // left from another session.
        SignUpRepository.lastFinnishAddressRefreshTime = SharedPrefHelper.getRefreshAddressFromRegistryTime(customService?.context, SignUpRepository.userProfile?.userId)
        loadData()
    }

    override fun detach() {
        SignUpRepository.removeListener(customService, signupListener)
        // Clearing the view turns any late callback into a no-op through the safe calls.
        this.view = null
    }
    
    override fun onRefreshAddressClicked() {
        view?.showProgress(true)
        view?.enableNextButton(false)
        // The time is recorded before the request, so loadData below disables refresh at once,
        // whatever the result.
        SignUpRepository.lastFinnishAddressRefreshTime = Date().time
        SharedPrefHelper.setRefreshAddressFromRegistryTime(customService?.context, SignUpRepository.lastFinnishAddressRefreshTime, SignUpRepository.userProfile?.userId)
        SignUpRepository.updateAddressFromRegistry(customService)
        loadData()
    }
    
    override fun loadData(){
        // If the refresh was 300000 ms ago, that is under 600000, so the button stays disabled. It
        // re-enables only strictly after ten minutes.
        if (Date().time - SignUpRepository.lastFinnishAddressRefreshTime > REFRESH_TIMEOUT) {
            view?.enableRefreshButton()
        } else {
            view?.disableRefreshButton()
        }
    }

}
