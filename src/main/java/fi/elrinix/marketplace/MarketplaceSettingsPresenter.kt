/*
 * Drives the marketplace settings screen: it picks whether the view shows an opt-in or opt-out
 * button from the account profile, routes button clicks to the view, and sends the opt-out
 * request. Results come back through two listener objects registered on the marketplace and main
 * services between attach and detach. A successful opt-out triggers a profile reload, and only
 * when that reload succeeds does the view switch to opt-in and close its parent. Every view call
 * goes through the nullable view, so callbacks after detach do nothing.
 */
package fi.elrinix.marketplace

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainServiceListener
import fi.elrinix.marketplace.service.MarketPlaceServiceListener
import fi.elrinix.service.CustomService

class MarketplaceSettingsPresenter(
    val customService: CustomService?
) : MarketplaceSettingsContract.Presenter {

    private var view: MarketplaceSettingsContract.View? = null

    /**
     * Listeners stay registered on the services until detach runs, so each attach should be paired
     * with a detach.
     */
    override fun attach(view: MarketplaceSettingsContract.View) {
        this.view = view
        customService?.marketPlaceService?.addListener(marketplaceListener)
        customService?.mainService?.addListener(mainListener)
    }

    override fun detach() {
        view = null
        customService?.marketPlaceService?.removeListener(marketplaceListener)
        customService?.mainService?.removeListener(mainListener)
    }

    override fun loadData() {
        if (showMarketplaceOptIn()) {
            view?.changeButtonToOptIn()
        } else {
            view?.changeButtonToOptOut()
        }
    }

    override fun optInClicked() {
        view?.showOptInView()
    }

    override fun optOutClicked() {
        view?.showOptOutDialog()
    }

    /**
     * Progress is shown only if customService is non-null, and it is hidden again by whichever
     * listener callback reports the outcome.
     */
    override fun optOutConfirmed() {
        customService?.apply {
            view?.showProgress(true)
            marketPlaceService.requestSendOptOutFromMarketPlace()
        }
    }

    /**
     * True only when a profile exists and says it is not opted in; a missing service, account or
     * profile yields false, so loadData shows the opt-out button.
     */
    private fun showMarketplaceOptIn() = customService?.accountService?.profile?.isMarketplaceOptedIn() == false

    private val marketplaceListener = object : MarketPlaceServiceListener {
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

        override fun onRequestMarketPlaceOptOutFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            super.onRequestMarketPlaceOptOutFailed(errors)
            showErrors(errors, view)
        }

        override fun onRequestMarketPlaceOptOutSuccess() {
            super.onRequestMarketPlaceOptOutSuccess()
            view?.showProgress(false)
            customService?.mainService?.requestGetProfile()
        }

        override fun onRequestMarketPlaceOptInFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            super.onRequestMarketPlaceOptInFailed(errors)
        }

        override fun onRequestMarketPlaceOptInSuccess() {
            view?.showProgress(false)
            super.onRequestMarketPlaceOptInSuccess()
            view?.changeButtonToOptOut()
            view?.closeView()
        }
    }

    private val mainListener = object : MainServiceListener {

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

        override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            showErrors(errors, view)
        }

        // The loaded profile is not inspected: any successful profile fetch while attached flips
        // the button to opt-in and closes the parent.
        override fun onRequestGetProfileSuccess(profile: ProfileV2) {
            view?.apply {
                changeButtonToOptIn()
                closeParent()
            }
        }
    }
}
