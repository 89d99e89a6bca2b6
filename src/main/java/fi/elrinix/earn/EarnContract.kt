/*
 * Defines the MVP contract for the Earn screen. The View lets the presenter switch the marketplace
 * and loyalty cards and start navigation, and the Presenter takes the tutorial and marketplace
 * clicks. DataSource and Callback declare no members.
 */
package fi.elrinix.earn

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface EarnContract {
    interface View : BaseView {
        fun tutorialSeen()
        fun showServices()
        fun showMarketPlaceOptIn()
        fun showCoffeePage()
        fun showMarketPlace()
        /**
         * EarnFragment shows this count over a fixed total of 10.
         */
        fun initStampProgress(numberOfStamps: Int)
        fun showMarketPlaceOptedInCard()
        fun showMarketPlaceOptedOutCard()
        fun showMarketLoyaltyOptedInCard()
        fun showMarketLoyaltyOptedOutCard()
    }

    interface Presenter : BasePresenter<View> {
        fun tutorialButtonClicked()
        fun showMarketplaceClicked()
    }

    interface DataSource : BaseDataSource {

    }

    interface Callback {

    }

}
