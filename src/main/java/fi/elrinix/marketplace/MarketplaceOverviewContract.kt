package fi.elrinix.marketplace

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.marketplace.service.MarketPlaceOffersData

/**
 * This contract comprises the [View] and the [Presenter] that must be implemented in your concrete classes.
 */
interface MarketplaceOverviewContract {

    /**
     * The [View] of the marketplace overview.
     */
    interface View : BaseView {

        /**
         * Shows the [offers] within the view.
         */
        fun showBanners(offers: List<MarketPlaceOffersData.Offer>?)

        /**
         * Shows the [categoriesMap] within the view.
         */
        fun showCategories(categoriesMap: Map<MarketplaceCategories.Category, Pair<Int, Int>>)

        fun openOfferView()

        fun showSettings()
    }

    /**
     * The [Presenter] of the marketplace overview.
     */
    interface Presenter : BasePresenter<View> {

        /**
         * Called if a category is clicked.
         */
        fun onCategoryClicked()

        /**
         * Called if a banner is clicked. No banner or offer is passed, unlike the list given to
         * [View.showBanners].
         */
        fun onBannerClicked()

        fun onExploreAllClicked()

        /**
         * Called if settings is clicked, the counterpart of [View.showSettings].
         */
        fun onSettingsClicked()
    }
}
