/*
 * Defines the contract for the offer-categories screen: the view shows and fills search, and the
 * presenter handles search and back actions.
 */
package fi.elrinix.marketplace

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface MarketplaceOffersCategoriesContract {
    interface View : BaseView {
        fun showSearch(isVisible : Boolean)
        fun initSearch(value : String)
    }

    interface Presenter : BasePresenter<View> {
        fun searchClicked()
        fun searchCloseClicked()
        /**
         * The default null lets callers search without passing a query.
         */
        fun searchItems(value: String? = null)
        fun backClicked()
    }
}
