/*
 * Drives the marketplace opt-in screen: user taps are logged to FirebaseTracker and turned into
 * view actions, and joining is a two-step async chain. startShoppingClicked sends the opt-in
 * request, its success triggers a profile fetch on mainService, and only the profile success hides
 * progress and opens the marketplace. Both listeners are registered in attach and removed in
 * detach. Every callback reaches the view through a nullable reference, so replies arriving after
 * detach do nothing.
 */
package fi.elrinix.marketplace

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainServiceListener
import fi.elrinix.marketplace.service.MarketPlaceServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.util.FirebaseTracker

class MarketPlaceOptInPresenter(val customService: CustomService)
    : MarketplaceOptInContract.Presenter {

    private var view: MarketplaceOptInContract.View? = null

    override fun attach(view: MarketplaceOptInContract.View) {
        this.view = view
        // The listener properties are lazy, so the same instances registered here are the ones
        // removed in detach; removeListener gets the objects that were added.
        customService.marketPlaceService.addListener(marketPlaceServiceListener)
        customService.mainService.addListener(mainServiceListener)
    }

    override fun detach() {
        view = null
        customService.marketPlaceService.removeListener(marketPlaceServiceListener)
        customService.mainService.removeListener(mainServiceListener)
    }

    override fun startShoppingClicked() {
        // Progress stays visible across both requests. Every failure callback clears it, and on
        // success it is cleared only after the profile arrives.
        view?.showProgress(true)
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInJoin)
        customService.marketPlaceService.requestSendOptInToMarketPlace()
    }

    override fun loadData() {
        // Empty.
    }

    private val marketPlaceServiceListener: MarketPlaceServiceListener by lazy {
        object : MarketPlaceServiceListener {

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            /**
             * Passes the error map and the current view, which may be null, to showErrors.
             */
            override fun onRequestMarketPlaceOptInFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors, view)
            }

            /**
             * Progress is deliberately left on here. Opening waits for the profile request, whose
             * result arrives through mainServiceListener.
             */
            override fun onRequestMarketPlaceOptInSuccess() {
                customService.mainService.requestGetProfile()
            }
        }
    }

    private val mainServiceListener: MainServiceListener by lazy {
        object : MainServiceListener {

            /**
             * These mirror the marketplace listener's failure handling, because the profile step
             * can fail in the same ways.
             */
            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors, view)
            }

            /**
             * The profile argument is not read; success alone decides that the marketplace opens.
             */
            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                view?.showProgress(false)
                view?.openMarketplace()
            }
        }
    }

    /**
     * The link and close handlers below share one pattern: log a distinct tracker event, then ask
     * the view to act. They make no network request and leave progress unchanged.
     */
    override fun readMoreClicked() {
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInReadMore)
        view?.showReadMore()
    }

    override fun termsAndConditionsClicked() {
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInTC)
        view?.showTermsAndConditions()
    }

    override fun privacyPolicyClicked() {
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInPP)
        view?.showPrivacyPolicy()
    }

    override fun exploreMarketplaceClicked() {
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInExplore)
        view?.showMarketPlaceOverview()
    }

    override fun closeButtonClicked() {
        FirebaseTracker.trackEvent(customService.context, FirebaseTracker.Event.MarketplaceOptInNo)
        view?.closeView()
    }
}
