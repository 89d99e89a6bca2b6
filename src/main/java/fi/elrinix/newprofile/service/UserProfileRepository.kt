/*
 * Singleton that the profile and marketing-consent screens use as their data source. Each request
 * method only forwards to the profileService of the given CustomService and returns nothing.
 * Outcomes go to the ProfileServiceListener instances added through addListener. It also keeps the
 * last profile and consent data in public fields, and a redirect value that can be read only once.
 */
package fi.elrinix.newprofile.service

import fi.elrinix.main.MainRepository
import fi.elrinix.marketingconsents.MarketingConsentsContract
import fi.elrinix.newprofile.NewProfileContract
import fi.elrinix.service.CustomService

object UserProfileRepository : NewProfileContract.DataSource, MarketingConsentsContract.DataSource {

    /**
     * Cleared together with marketingData by clearCachedData.
     */
    var profileData: ProfileResponse.ProfileDataResponse.Data? = null
    var marketingData: ProfileResponse.GetMarketingConsentsResponse.Data? = null

    //not cleared by clearCachedData; reading it returns the value once and resets it
    var viewToRedirectFromProfileView: ViewToRedirectFromProfileView? = null
        get() {
            val temp = field
            field = null
            // Example: after it is set to LOYALTY, the first read returns LOYALTY and sets the
            // seen flag, and a second read returns null. The flag stays true until something
            // resets it.
            if (temp != null) viewToRedirectFromProfileViewSeen = true

            return temp
        }
    var viewToRedirectFromProfileViewSeen = false

    /**
     * A null customService, or one without a profileService, makes this method and every request
     * below do nothing, with no error.
     */
    fun addListener(customService: CustomService?, serviceListener: ProfileServiceListener) {
        customService?.profileService?.addListener(serviceListener)
    }

    override fun clearCachedData() {
        profileData = null
        marketingData = null
    }

    fun removeListener(customService: CustomService?, serviceListener: ProfileServiceListener) {
        customService?.profileService?.removeListener(serviceListener)
    }

    override fun requestGetMarketingConsents(customService: CustomService?) {
        customService?.profileService?.requestGetMarketingConsents()
    }

    override fun requestProfilePageData(customService: CustomService?) {
        // The customer id comes from MainRepository.profile and is passed as null when no profile
        // is loaded.
        customService?.profileService?.requestProfileData(MainRepository.profile?.customerId)
    }

    override fun requestResendEmailConfirmation(customService: CustomService?) {
        customService?.profileService?.requestResendEmailConfirmation(MainRepository.profile?.customerId)
    }

    override fun requestSaveMarketingConsents(
        customService: CustomService?,
        marketingConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
    ) {
        customService?.profileService?.requestSaveMarketingConsents(marketingConsents)
    }

    override fun requestUpdateEmail(customService: CustomService?, email: String?, invoiceAndDocumentsChannel: String) {
        customService?.profileService?.requestUpdateEmail(MainRepository.profile?.customerId, email, invoiceAndDocumentsChannel)
    }

    enum class ViewToRedirectFromProfileView {
        LOYALTY
    }
}
