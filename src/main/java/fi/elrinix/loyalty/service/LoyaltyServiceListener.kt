/*
 * Callbacks for LoyaltyService results, each with an empty default body, so an implementer
 * overrides only the success or failure events it needs.
 */
package fi.elrinix.loyalty.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener

interface LoyaltyServiceListener : NetworkServiceListener {
    fun onRequestToggleLoyaltyEnabledSuccess(isEnabled: Boolean) {}
    fun onRequestToggleLoyaltyEnabledFailed(errors: HashMap<String, String>?) {}

    fun onRequestLoyaltyCenterOverviewSuccess(overView: LoyaltyCenterData) {}
    fun onRequestCenterOverviewFailed(errors: HashMap<String, String>?) {}
}
