/*
 * Callback interface for marketplace network requests. Each request type (offers, opt-in, opt-out,
 * offer URL) has a success and a failure callback, and all have empty default bodies, so an
 * implementer overrides only the ones it needs.
 */
package fi.elrinix.marketplace.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener
import fi.elrinix.marketplace.MarketplaceCategories
import java.util.HashMap

interface MarketPlaceServiceListener : NetworkServiceListener {
    fun onRequestMarketPlaceOffersSuccess(marketPlaceOffersData: MarketPlaceOffersData, category: MarketplaceCategories.Category?) {}
    /**
     * Failure callbacks receive a map of errors that may be null.
     */
    fun onRequestMarketPlaceOffersFailed(errors: HashMap<String, String>?) {}
    fun onRequestMarketPlaceOptInSuccess() {}
    fun onRequestMarketPlaceOptInFailed(errors: HashMap<String, String>?) {}
    fun onRequestMarketPlaceOptOutSuccess(){}
    fun onRequestMarketPlaceOptOutFailed(errors: HashMap<String, String>?){}
    fun onRequestMarketPlaceOfferUrlSuccess(url: String?) {}
    fun onRequestMarketPlaceOfferUrlFailed(errors: HashMap<String, String>?) {}
    /**
     * Only delegates to the parent listener's logout handling.
     */
    override fun onLogoutSuccess(status: Int) {
        super.onLogoutSuccess(status)
    }
}
