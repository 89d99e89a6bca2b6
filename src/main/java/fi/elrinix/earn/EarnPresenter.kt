/*
 * Drives the earn screen: on attach it registers a loyalty listener, shows any cached loyalty
 * overview, requests a fresh one for the profile's customer, picks the marketplace card from the
 * profile's opt-in flag and runs one-time redirects. The success callback re-renders from
 * LoyaltyRepository.overview, not from its argument, so that cached overview is the state both
 * paths share. Every view call is null-safe, so callbacks that arrive after detach do nothing.
 */
package fi.elrinix.earn

import fi.elrinix.data.Profile
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.loyalty.service.LoyaltyServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.util.WebviewUtil

class EarnPresenter(val customService: CustomService) : EarnContract.Presenter {

    /**
     * Set by attach and cleared by detach, so view calls are skipped while the presenter is
     * detached.
     */
    private var view: EarnContract.View? = null

    /**
     * Created once, lazily, so that attach and detach pass the same instance to addListener and
     * removeListener.
     */
    private val loyaltyServiceListener: LoyaltyServiceListener by lazy {
        object : LoyaltyServiceListener {
            override fun onRequestCenterOverviewFailed(errors: HashMap<String, String>?) {
                if (errors != null) {
                    // Each key of the error map, not its value, is shown as a separate error; a
                    // null map shows one empty message.
                    for (errorMsg in errors.keys) {
                        view?.showError(errorMsg)
                    }
                } else {
                    view?.showError("")
                }
            }

            override fun onRequestLoyaltyCenterOverviewSuccess(overView: LoyaltyCenterData) {
                displayOverviewData()
            }

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    override fun attach(view: EarnContract.View) {
        this.view = view
        // Registered before loadData so that the overview request started there reports back to
        // this presenter.
        LoyaltyRepository.addListener(
            customService,
            loyaltyServiceListener
        )
        loadData()
        checkIfShouldRedirectAfterViewOpened()
    }

    private fun checkIfShouldRedirectAfterViewOpened() {
        if (WebviewUtil.urlToOpenServicesView != null) {
            view?.showServices()
        }
        // Reading this property clears it, so the marketplace redirect runs at most once for each
        // stored request.
        when (EarnRepository.viewToRedirectFromEarnView) {
            EarnRepository.ViewToRedirectFromEarnView.MARKET_PLACE -> {
                showMarketplaceClicked()
                return
            }
            else -> {
            }
        }
    }

    override fun detach() {
        this.view = null
        LoyaltyRepository.removeListener(
            customService,
            loyaltyServiceListener
        )
    }

    override fun loadData() {
        displayOverviewData()
        loadLoyaltyCenterOverview()
        if (showMarketplaceOptIn()) {
            view?.showMarketPlaceOptedOutCard()
        } else {
            view?.showMarketPlaceOptedInCard()
        }
    }

    override fun showMarketplaceClicked() {
        // Without a loaded profile the country is unknown and the ES branch is skipped.
        if (Profile.ProductCountry.ES == customService.accountService.profile?.productCountry) {
            view?.showCoffeePage()
        } else if (showMarketplaceOptIn()) {
            view?.showMarketPlaceOptIn()
        } else {
            view?.showMarketPlace()
        }
    }

    override fun tutorialButtonClicked() {
        view?.tutorialSeen()
    }

    private fun displayOverviewData() {
        // Uses the cached overview; when nothing is cached yet, no loyalty card is shown until the
        // success callback calls this again.
        val overview = LoyaltyRepository.overview
        if (overview != null) {
            if (overview.enabled) {
                view?.showMarketLoyaltyOptedInCard()
                // Shows progress toward the next reward: 23 stamps with 10 per reward gives 3.
                // stampsForReward must be non-zero, because integer modulo by zero throws.
                view?.initStampProgress(overview.customerStamps % overview.stampsForReward)
            } else {
                view?.showMarketLoyaltyOptedOutCard()
            }
        }
    }

    private fun loadLoyaltyCenterOverview() {
        // Without an account service, a profile or a customer id, no request is made.
        val customerId = customService.accountService?.profile?.customerId
        if (customerId != null) {
            LoyaltyRepository.requestLoyaltyCenterOverview(customService, customerId)
        }
    }

    private fun showMarketplaceOptIn(): Boolean {
        // True only when a profile exists and its flag is false; a missing profile gives false.
        return customService.accountService?.profile?.isMarketplaceOptedIn == false
    }
}
