/*
 * Issues loyalty network calls through Networking.doRequest and passes each outcome to every
 * registered LoyaltyServiceListener. The overview request caches its payload in LoyaltyRepository
 * before notifying, and cleanService clears that cache; the toggle request only reports back.
 * Failures from both requests pass their messages through getStringResourceByNameMap before
 * reaching listeners.
 */
package fi.elrinix.loyalty.service

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.util.getStringResourceByNameMap

class LoyaltyService(customService: CustomService) : BaseAppService<LoyaltyServiceListener>(customService) {

    private fun reportRequestLoyaltyCenterOverviewFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestCenterOverviewFailed(errors) }
    }

    private fun reportRequestLoyaltyCenterOverviewSuccess(overview: LoyaltyCenterData) {
        listeners.forEach { it.onRequestLoyaltyCenterOverviewSuccess(overview) }
    }

    private fun reportRequestToggleLoyaltyEnabledFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestToggleLoyaltyEnabledFailed(errors) }
    }

    private fun reportRequestToggleLoyaltyEnabledSuccess(isEnabled: Boolean) {
        listeners.forEach { it.onRequestToggleLoyaltyEnabledSuccess(isEnabled) }
    }

    /**
     * Drops the overview cached by requestLoyaltyCenterOverview, so the repository holds nothing
     * until the next successful overview request.
     */
    override fun cleanService() {
        LoyaltyRepository.clearCachedData()
    }

    fun requestLoyaltyCenterOverview(customerId: String) {
        Networking.doRequest(
            this,
            {
                Networking.service.create(LoyaltyRequest::class.java).centerOverviewRequest(customerId).await()
            },
            { response ->
                LoyaltyRepository.overview = response.data
                // Runs after the cache write, so a listener reading LoyaltyRepository.overview
                // inside its callback already sees this data.
                reportRequestLoyaltyCenterOverviewSuccess(response.data)
            },
            onError = { messages ->
                reportRequestLoyaltyCenterOverviewFailed(getStringResourceByNameMap(messages))
            }
        )
    }

    /**
     * The success reply has an empty body, so listeners get back the enabled argument as sent: a
     * call with false reports false.
     */
    fun requestToggleLoyaltyEnabled(customerId: String, enabled: Boolean) {
        Networking.doRequest(
            this,
            {
                Networking.service.create(LoyaltyRequest::class.java)
                    .toggleLoyaltyEnabledRequest(customerId, LoyaltyRequest.ToggleStatus(enabled)).await()
            },
            { _: SignUpResponse.EmptyResponse -> reportRequestToggleLoyaltyEnabledSuccess(enabled) },
            onError = { messages ->
                reportRequestToggleLoyaltyEnabledFailed(getStringResourceByNameMap(messages))
            }
        )
    }
}
