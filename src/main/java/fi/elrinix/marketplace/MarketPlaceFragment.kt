/*
 * Lists marketplace offers for one category. newInstance stores the category in the arguments, and
 * onViewCreated reads it back, sets up the list, attaches the presenter and asks it to load that
 * category. The presenter answers through showOffersList or showOffersListError, which switch
 * between the list and error views, update the count text and tell the parent through
 * parentCallback whether offers arrived. Tapping an offer opens MarketPlaceOfferActivity with that
 * offer, and the presenter is detached again in onDestroyView.
 */
package fi.elrinix.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.util.MarginItemDecoration
import fi.elrinix.util.gone
import fi.elrinix.util.visible

import kotlinx.android.synthetic.main.fragment_marketplace.*

class MarketPlaceFragment : BaseFragment(), MarketPlaceContract.View {

    // Created on first use and kept for the fragment's lifetime, so a recreated view attaches the
    // same presenter again in onViewCreated.
    private val presenter: MarketPlacePresenter by lazy {
        MarketPlacePresenter(customService)
    }

    // Set by the parent; while it is null, results are simply not reported upward.
    var parentCallback: MarketplaceOffersCategoriesFragment.MarketplaceOffersCategoriesCallback? = null

    companion object Factory {
        private val TAG = this::class.java.simpleName
        private val ARG_CATEGORY = TAG + ".ARG_CATEGORY"

        fun newInstance(category: MarketplaceCategories.Category? = null): MarketPlaceFragment {
            val fragment = MarketPlaceFragment()
            fragment.arguments = Bundle().apply {
                // A null category is stored as is when none is given, and reads back as null.
                putSerializable(ARG_CATEGORY, category)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_marketplace, container, false)

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        val category = args?.getSerializable(ARG_CATEGORY) as MarketplaceCategories.Category?
        initRecyclerView()
        // Attached before loading so the presenter has a view to send results to.
        presenter.attach(this)
        presenter.loadDataForCategory(category)
    }

    private fun initRecyclerView() {
        rv_offers?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_offers?.layoutManager = layoutManager
        rv_offers?.addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.component_spacing_8).toInt()))
        // Starts empty; showOffersList later replaces the items.
        rv_offers?.adapter = MarketPlacesOffersListAdapter(emptyList()) { value ->
            startActivity(
                    Intent(context, MarketPlaceOfferActivity::class.java)
                            .apply {
                                // MarketPlaceOfferActivity reads the offer back under this same
                                // key.
                                putExtra(MarketPlaceOfferActivity.ARG_OFFER, value)
                            })
        }
    }

    override fun shouldShowOptionsMenu() = false

    // Hands the search text straight to the presenter, which reports through the same show
    // methods.
    fun initSearch(value: String) {
        presenter.initSearch(value)
    }

    override fun openOfferUrlInBrowser(url: String) {

    }

    override fun showOffersList(offers: List<MarketPlaceOffersData.Offer>) {
        val offersListAdapter = rv_offers?.adapter as MarketPlacesOffersListAdapter
        parentCallback?.offersReceived(true)
        ll_error?.gone()
        rv_offers?.visible()
        // For example, three offers format the count string with 3.
        tv_offers_number.text = String.format(getString(R.string.marketplace_offers__offers_number), offers.size)
        offersListAdapter.items = offers
        // The whole list is replaced, so every row is redrawn.
        offersListAdapter.notifyDataSetChanged()
    }

    override fun showOffersListError(errorCode: String?) {
        parentCallback?.offersReceived(false)
        rv_offers?.gone()
        ll_error?.visible()
        // On error the count reads 0 while the list stays hidden.
        tv_offers_number.text = String.format(getString(R.string.marketplace_offers__offers_number),0)
    }

    override fun showOptInDialog(offerId: String?) {

    }
}
