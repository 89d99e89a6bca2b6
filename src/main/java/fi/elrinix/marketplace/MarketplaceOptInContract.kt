/*
 * Declares the view and presenter pair for the marketplace opt-in screen, where presenter methods
 * receive user clicks and view methods show read-more, privacy, terms or overview content or open
 * the marketplace.
 */
package fi.elrinix.marketplace

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface MarketplaceOptInContract {
    interface View: BaseView {
        fun showReadMore()
        fun showPrivacyPolicy()
        fun showTermsAndConditions()
        fun openMarketplace()
        fun showMarketPlaceOverview()

    }
    interface Presenter: BasePresenter<View> {
        fun closeButtonClicked()
        fun readMoreClicked()
        fun privacyPolicyClicked()
        fun exploreMarketplaceClicked()
        fun startShoppingClicked()
        fun termsAndConditionsClicked()
    }
}
