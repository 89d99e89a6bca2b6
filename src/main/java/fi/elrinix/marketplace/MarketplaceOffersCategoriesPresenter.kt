/*
 * Holds a nullable view reference and turns clicks into view calls: back closes the view, search
 * opens or hides the search toolbar, and queries go to view.initSearch. Between detach and the
 * next attach, all view calls are skipped.
 */
package fi.elrinix.marketplace

import fi.elrinix.service.CustomService
import fi.elrinix.util.Log

class MarketplaceOffersCategoriesPresenter(val customService: CustomService?) :MarketplaceOffersCategoriesContract.Presenter {
    private var view:MarketplaceOffersCategoriesContract.View?=null

    override fun backClicked() {
        view?.closeView()
    }

    override fun detach() {
        view=null
    }

    override fun loadData() {}

    override fun searchClicked() {
        view?.showSearch(true)
    }

    override fun searchCloseClicked() {
        view?.showSearch(false)
    }

    /**
     * Only a non-null query with an attached view reaches initSearch; any other case falls through
     * to the second log line.
     */
    override fun searchItems(value:String?) {
        if (value!=null) {
            Log.e("MarketplaceOffersCategoriesPresenter","searchItems: "+value)
            view?.let {
                it.initSearch(value)
                return
            }
        }
        Log.e("MarketplaceOffersCategoriesPresenter","null value")
    }
    override fun attach(view: MarketplaceOffersCategoriesContract.View) {
        this.view=view
    }


}
