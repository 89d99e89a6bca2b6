/*
 * Lists marketplace offers per category or search term and gates opening an offer on the account's
 * marketplace opt-in. An offer tap checks the profile flag. If the user has opted in, the
 * presenter requests the offer URL through MarketPlaceRepository; otherwise it shows a dialog
 * whose two choices either fetch the offer directly or opt in first. All replies come back through
 * one listener registered in attach and removed in detach. Two fields carry state between a
 * request and its async reply: the selected category and the offer id to open after opting in.
 */
package fi.elrinix.marketplace

import fi.elrinix.R
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.marketplace.service.MarketPlaceRepository
import fi.elrinix.marketplace.service.MarketPlaceServiceListener
import fi.elrinix.service.CustomService

class MarketPlacePresenter(val customService: CustomService)
    : MarketPlaceContract.Presenter {

    private var view: MarketPlaceContract.View? = null
    /**
     * Holds the category of the latest offers request. Incoming offer lists are accepted only when
     * their category equals this value.
     */
    private var marketplaceCategory: MarketplaceCategories.Category? = null
    /**
     * Survives until the opt-in reply arrives, because the id cannot be passed through the opt-in
     * request itself.
     */
    private var offerIdToOpenAfterOptIn: String? = null

    private fun isOptedIn(): Boolean {
        // Any null along the chain counts as not opted in. A missing profile or a null flag both
        // give false.
        val optedIn = customService.accountService?.profile?.isMarketplaceOptedIn
        return optedIn ?: false
    }

    /**
     * A null id skips the request and shows the technical error string. Progress is shown only
     * when a request is actually sent.
     */
    private fun getOfferData(id: String?) {
        if (id != null) {
            view?.showProgress(true)
            MarketPlaceRepository.requestMarketPlaceOffersUrl(customService, id)
        } else {
            view?.showError(customService.context.getString(R.string.err_technical))
        }
    }

    private fun optIn() {
        customService.marketPlaceService.requestSendOptInToMarketPlace()
    }

    private fun requestProfile() {
        customService.accountService.requestProfile()
    }

    override fun loadDataForCategory(category: MarketplaceCategories.Category?) {
        // Stored before the request so the success callback can tell whether its result is still
        // current.
        marketplaceCategory = category
        MarketPlaceRepository.requestMarketPlaceOffers(customService, marketplaceCategory)
    }

    override fun loadData() {
    }

    override fun initSearch(value: String) {
        // A search keeps the current category and adds the search term.
        MarketPlaceRepository.requestMarketPlaceOffers(customService, marketplaceCategory, value)
    }

    override fun attach(view: MarketPlaceContract.View) {
        this.view = view
        MarketPlaceRepository.addListener(customService, marketPlaceServiceListener)
    }

    override fun detach() {
        view = null
        MarketPlaceRepository.removeListener(customService, marketPlaceServiceListener)
    }

    /**
     * For example, a user with isMarketplaceOptedIn = false who taps offer "42" gets
     * showOptInDialog("42"), and no URL request is sent.
     */
    override fun onOfferBtnClicked(offerId: String?) {
        if (isOptedIn()) {
            getOfferData(offerId)
        } else {
            view?.showOptInDialog(offerId)
        }
    }

    override fun handleGetOfferWithoutJoiningClicked(offerId: String?) {
        getOfferData(offerId)
    }

    override fun handleOptInAndGetOfferClicked(offerId: String?) {
        // Must be set before optIn, since onRequestMarketPlaceOptInSuccess reads it.
        offerIdToOpenAfterOptIn = offerId
        optIn()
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

            override fun onRequestMarketPlaceOfferUrlFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors, view)
            }

            override fun onRequestMarketPlaceOfferUrlSuccess(url: String?) {
                view?.showProgress(false)
                if (url != null) {
                    view?.openOfferUrlInBrowser(url)
                } else {
                    // Sent as the literal text "error_unknown", not as a resource lookup like the
                    // one in getOfferData.
                    view?.showError("error_unknown")
                }
            }

            /**
             * No progress change here, since loading offers never turned progress on.
             */
            override fun onRequestMarketPlaceOffersFailed(errors: HashMap<String, String>?) {
                // We got an error from requesting offers, show error.
                showErrorsForOffersList(errors, view)
            }

            override fun onRequestMarketPlaceOffersSuccess(marketPlaceOffersData: MarketPlaceOffersData, category: MarketplaceCategories.Category?) {
                // Check if offers were loaded for the category currently selected.
                if (marketplaceCategory == category) {
                    marketPlaceOffersData.offers?.let {
                        view?.showOffersList(it)
                    }
                }
            }

            override fun onRequestMarketPlaceOptInFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors, view)
            }

            /**
             * The two requests go out back to back without waiting. The offer fetch does not
             * depend on the refreshed profile, and it turns progress on.
             */
            override fun onRequestMarketPlaceOptInSuccess() {
                // First we request the new profile data.
                requestProfile()
                // Then we open the Offer requested by the user.
                getOfferData(offerIdToOpenAfterOptIn)
            }
        }
    }

    /**
     * Shows one error per key; the map values are ignored. For {"err_x" to "detail"}, it calls
     * showOffersListError("err_x"). A null map shows nothing.
     */
    fun showErrorsForOffersList(errorMessages: HashMap<String, String>?, view: MarketPlaceContract.View?) {
        if (errorMessages != null) {
            for (key in errorMessages.keys) {
                val errorString: String = key
                view?.showOffersListError(errorString)
            }
        }
    }
}
