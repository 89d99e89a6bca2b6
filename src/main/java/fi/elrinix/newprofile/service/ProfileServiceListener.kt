/*
 * Callbacks for the profile requests: each of the five requests has a success and a failed method,
 * and all have empty default bodies, so an implementer overrides only the ones it needs.
 */
package fi.elrinix.newprofile.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener

import java.util.HashMap

interface ProfileServiceListener : NetworkServiceListener {
    fun onRequestProfilePageDataSuccess(profileData: ProfileResponse.ProfileDataResponse.Data) {}
    /**
     * Each failure passes a nullable map of error strings, so a handler must cope with null as
     * well as an empty map.
     */
    fun onRequestProfilePageDataFailed(errors: HashMap<String, String>?) {}

    fun onRequestUpdateEmailSuccess() {}
    fun onRequestUpdateEmailFailed(errors: HashMap<String, String>?) {}

    fun onRequestResendEmailConfirmationSuccess() {}
    fun onRequestResendEmailConfirmationFailed(errors: HashMap<String, String>?) {}

    fun onRequestGetMarketingConsentsSuccess(marketingData: ProfileResponse.GetMarketingConsentsResponse.Data) {}
    fun onRequestGetMarketingConsentsFailed(errors: HashMap<String, String>?) {}

    fun onRequestSaveMarketingConsentsSuccess() {}
    fun onRequestSaveMarketingConsentsFailed(errors: HashMap<String, String>?) {}
}
