/*
 * Declares the profile screen's model-view-presenter contract. The presenter is attached to a View
 * and exposes profile loading, the resend-email timer state and email updates. DataSource performs
 * the matching requests through a CustomService.
 */
package fi.elrinix.newprofile

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.service.CustomService

interface NewProfileContract {

    interface View : BaseView {

        fun showEmailSent()

        fun showProfileData(profileData: ProfileResponse.ProfileDataResponse.Data)

        fun showHelpUsImproveDialog()

        /**
         * true disables the resend-email controls and false enables them.
         */
        fun setIsResendEmailUiDisabled(isDisabled: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun getProfileData(): ProfileResponse.ProfileDataResponse.Data?

        fun checkResendEmailUiState()

        fun cancelResendEmailUiStateTimer()

        fun requestResendEmailConfirmation()

        /**
         * The channel arrives as a ProfileResponse.InvoiceReceivingChannel here, while
         * DataSource.requestUpdateEmail takes it as a String.
         */
        fun requestUpdateEmail(email: String?, invoiceAndDocumentsChannel: ProfileResponse.InvoiceReceivingChannel)

        fun openHelpUsImprove()
    }

    /**
     * Declares no members.
     */
    interface Callback

    interface DataSource : BaseDataSource {
        /**
         * The service parameter is nullable, as it is for each request in this interface.
         */
        fun requestProfilePageData(customService: CustomService?)

        fun requestResendEmailConfirmation(customService: CustomService?)

        fun requestUpdateEmail(
            customService: CustomService?,
            email: String?,
            invoiceAndDocumentsChannel: String
        )
    }
}
