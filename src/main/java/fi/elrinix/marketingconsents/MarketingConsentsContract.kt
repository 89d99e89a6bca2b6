/*
 * Groups the view, presenter and data-source interfaces of the marketing consents screen. The
 * presenter receives checkbox, save and back events and drives the view's save button, unsaved
 * dialog and consent display. The data source issues load and save requests given a CustomService,
 * which may be null.
 */
package fi.elrinix.marketingconsents

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.service.CustomService

interface MarketingConsentsContract {
    interface View : BaseView{
        fun showMarketingConsents(marketingData : ProfileResponse.GetMarketingConsentsResponse.Data)
        fun showSaveBtn()
        fun hideSaveBtn()
        /**
         * Empty default bodies let a view leave partner-offer checkbox toggling unimplemented.
         */
        fun enablePartnersOfferCheckbox(){}
        fun disablePartnersOfferCheckbox(){}
        fun showMarketingConsentsSaved()
        /**
         * Nullable, so callers must handle a view that has no consent list to report.
         */
        fun getListWithAllConsentsValues(): List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
        fun showUnsavedDialog()
    }

    interface Presenter : BasePresenter<View>{
        fun onCheckboxClicked()
        fun onBtnSaveClicked()
        fun getMarketingConsentsList(): List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
        fun backPressedClicked(): Boolean
    }

    interface DataSource : BaseDataSource{
        fun requestGetMarketingConsents(customService: CustomService?)
        fun requestSaveMarketingConsents(customService: CustomService?, marketingConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?)
    }

    /**
     * Declares no members.
     */
    interface Callback
}
