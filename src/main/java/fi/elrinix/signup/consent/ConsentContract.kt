/*
 * Declares the consent step's contract: the presenter takes an email and three consent choices,
 * the view can show the data-transfer consent, and the data source sends the email with a list of
 * marketing consents through the CustomService it is given.
 */
package fi.elrinix.signup.consent

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.service.CustomService

interface ConsentContract {
    interface Presenter : BaseSignUpPresenterImpl<ConsentContract.View> {

        /**
         * Only the partner-transfer choice is nullable, while the other two are always given.
         */
        fun sendMarketingData(email: String, allowMarketingNotifications: Boolean, allow3rdPartyOffers: Boolean, allowDataTransferToPartners: Boolean?)

    }

    interface View : BaseSignUpView {
        fun showDataTransferContsent()
    }

    /**
     * Declares no members.
     */
    interface Callback

    interface DataSource : BaseDataSource {
        fun sendMarketingData(
            customService: CustomService?,
            email: String, marketingNotificationsConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
        )
    }
}
