/*
 * Runs the profile network calls for marketing consents, profile data, resending the email
 * confirmation and updating the email, and passes each outcome to every registered
 * ProfileServiceListener. Each public request method builds its call through Networking.service
 * and hands it to Networking.doRequest with a success callback and a failure callback. Each
 * callback calls a private report method, which loops over listeners. Requests that need a
 * customer id report failure at once when it is null, and send nothing.
 */
package fi.elrinix.newprofile.service

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt

class ProfileService(customService: CustomService) :
    BaseAppService<ProfileServiceListener>(customService) {

    /**
     * Clears the data cached in UserProfileRepository; listeners are not notified.
     */
    override fun cleanService() {
        UserProfileRepository.clearCachedData()
    }

    fun requestGetMarketingConsents() {
        // The first lambda runs the awaited call, the second gets the response and passes its data
        // on, and the last turns what it receives into the error HashMap using
        // UtilKt.getStringResourceByNameMap.
        Networking.doRequest(this, {
            return@doRequest Networking.service.create(ProfileRequestsInterface::class.java)
                .getMarketingConsentRequest().await()
        }, {
            reportRequestGetMarketingConsentSuccess(it.data)
        }, null, {
            reportRequestGetMarketingConsentFailed(UtilKt.getStringResourceByNameMap(it))
        })
    }

    fun requestProfileData(customerId: String?) {
        // With no id, listeners get a failure whose errors are null rather than a map, so they can
        // tell it apart from a failure that carries error messages.
        if (customerId == null) {
            reportRequestProfileDataFailed(null)
            return
        }

        Networking.doRequest(this, {
            return@doRequest Networking.service.create(ProfileRequestsInterface::class.java)
                .profileDataRequest(customerId).await()
        }, {
            reportRequestProfileDataSuccess(it.data)
        }, null, {
            reportRequestProfileDataFailed(UtilKt.getStringResourceByNameMap(it))
        })
    }

    fun requestResendEmailConfirmation(customerId: String?) {
        if (customerId == null) {
            reportRequestResendEmailConfirmationFailed(null)
            return
        }

        Networking.doRequest(this, {
            return@doRequest Networking.service.create(ProfileRequestsInterface::class.java)
                .resendEmailConfirmationRequest(customerId).await()
        }, {
            // The response body is ignored here; listeners only learn that the call succeeded.
            reportRequestResendEmailConfirmationSuccess()
        }, null, {
            reportRequestResendEmailConfirmationFailed(UtilKt.getStringResourceByNameMap(it))
        })
    }

    /**
     * There is no null guard here: a null list is wrapped in MarketingData as it is and still
     * sent.
     */
    fun requestSaveMarketingConsents(marketingConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?) {
        Networking.doRequest(this, {
            return@doRequest Networking.service.create(ProfileRequestsInterface::class.java)
                .saveMarketingConsentsRequest(ProfileRequestsInterface.MarketingData(marketingConsents)).await()
        }, {
            reportRequestSaveMarketingConsentSuccess()
        }, null, {
            reportRequestSaveMarketingConsentFailed(UtilKt.getStringResourceByNameMap(it))
        })
    }

    /**
     * Only customerId is checked for null; a null email goes into Data together with the channel.
     */
    fun requestUpdateEmail(customerId: String?, email: String?, invoiceAndDocumentsChannel: String) {
        if (customerId == null) {
            reportRequestUpdateEmailFailed(null)
            return
        }

        Networking.doRequest(this, {
            return@doRequest Networking.service.create(ProfileRequestsInterface::class.java)
                .updateEmailRequest(customerId,ProfileRequestsInterface.Data(email,invoiceAndDocumentsChannel)).await()
        }, {
            reportRequestUpdateEmailSuccess()
        }, null, {
            reportRequestUpdateEmailFailed(UtilKt.getStringResourceByNameMap(it))
        })
    }

    /**
     * Each report helper calls the matching callback on every listener, with the same arguments,
     * in the order the listeners collection iterates.
     */
    private fun reportRequestGetMarketingConsentFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestGetMarketingConsentsFailed(errors) }
    }

    private fun reportRequestGetMarketingConsentSuccess(marketingData: ProfileResponse.GetMarketingConsentsResponse.Data) {
        listeners.forEach { it.onRequestGetMarketingConsentsSuccess(marketingData) }
    }

    private fun reportRequestProfileDataFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestProfilePageDataFailed(errors) }
    }

    /**
     * Success callbacks receive the response's data object, not the whole response.
     */
    private fun reportRequestProfileDataSuccess(profileData: ProfileResponse.ProfileDataResponse.Data) {
        listeners.forEach { it.onRequestProfilePageDataSuccess(profileData) }
    }

    private fun reportRequestResendEmailConfirmationFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestResendEmailConfirmationFailed(errors) }
    }

    private fun reportRequestResendEmailConfirmationSuccess() {
        listeners.forEach { it.onRequestResendEmailConfirmationSuccess() }
    }

    private fun reportRequestSaveMarketingConsentFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestSaveMarketingConsentsFailed(errors) }
    }

    private fun reportRequestSaveMarketingConsentSuccess() {
        listeners.forEach { it.onRequestSaveMarketingConsentsSuccess() }
    }

    /**
     * A null errors value here means the call was never sent because customerId was null.
     */
    private fun reportRequestUpdateEmailFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestUpdateEmailFailed(errors) }
    }

    private fun reportRequestUpdateEmailSuccess() {
        listeners.forEach { it.onRequestUpdateEmailSuccess() }
    }
}
