/*
 * Passes loyalty requests and listener add/remove calls on to the loyalty service taken from a
 * CustomService, and keeps one cached overview for the whole process. Each call that passes
 * something on does nothing when either the CustomService or its loyalty service is null. These
 * methods return nothing, so callers have to get results some other way, such as the listeners
 * added here.
 */
package fi.elrinix.loyalty.service

import fi.elrinix.loyalty.LoyalityCenterContract
import fi.elrinix.service.CustomService

object LoyaltyRepository : LoyalityCenterContract.DataSource {

    /**
     * This lives on a singleton object, so every caller shares it. clearCachedData resets it to
     * null, and no code in this object sets it to anything else.
     */
    var overview: LoyaltyCenterData? = null

    fun addListener(
        customService: CustomService?,
        serviceListener: LoyaltyServiceListener
    ) {
        customService?.getLoyaltyService()?.addListener(serviceListener)
    }

    override fun clearCachedData() {
        overview = null
    }

    override fun getGiftCardDetails(customService: CustomService?, customerId: String, giftCardId: String) {
        TODO("not implemented")
    }

    override fun getGiftCardsList(customService: CustomService?, customerId: String) {
        TODO("not implemented")
    }

    fun removeListener(
        customService: CustomService?,
        serviceListener: LoyaltyServiceListener
    ) {
        customService?.getLoyaltyService()?.removeListener(serviceListener)
    }

    override fun requestLoyaltyCenterOverview(customService: CustomService?, customerId: String) {
        customService?.getLoyaltyService()?.requestLoyaltyCenterOverview(customerId)
    }

    override fun requestToggleLoyaltyEnabled(customService: CustomService?, customerId: String, isEnabled: Boolean) {
        customService?.getLoyaltyService()?.requestToggleLoyaltyEnabled(customerId, isEnabled)
    }
}
