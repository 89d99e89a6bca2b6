/*
 * Hosts the marketplace offers screen: a ViewPager2 of MarketPlaceFragment pages, one per category
 * plus a leading all-offers page, linked to a TabLayout, with a header that gives way to a search
 * toolbar. Clicks go to the presenter, which calls back into showSearch, closeView or initSearch.
 * Typed queries set searchString, whose setter sends them through the presenter to the page at the
 * pager's current position. Pages report load results through offersCallback, which decides
 * whether the tabs show. The presenter is built in onCreate, attached on resume and detached on
 * pause, and the pager is set up in onViewCreated once rootView is stored.
 */
package fi.elrinix.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.data.Profile
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.SimpleSearchToolbarUtil
import fi.elrinix.util.Util
import fi.elrinix.view.components.SimpleSearchToolbar

class MarketplaceOffersCategoriesFragment:BaseFragment(),MarketplaceOffersCategoriesContract.View {



    var presenter: MarketplaceOffersCategoriesContract.Presenter?=null
    var rootView:View?=null
    var viewPager:ViewPager2?=null
    /**
     * Setting this runs the search through the presenter and then refreshes rv_search_items if
     * that view and its adapter exist; because it calls requireView, it may only be set while the
     * view exists.
     */
    var searchString:String?=null
        set(value) {
            field=value
            presenter?.searchItems(value)
            requireView().findViewById<RecyclerView>(R.id.rv_search_items)?.adapter?.notifyDataSetChanged()
        }
    var searchToolbar:SimpleSearchToolbar?=null

    /**
     * Tabs show only when loading succeeded and the search toolbar is not visible; a null
     * searchToolbar counts as not visible.
     */
    private val offersCallback = object : MarketplaceOffersCategoriesCallback{
        override fun offersReceived(isSuccess:Boolean) {
            if (isSuccess && searchToolbar?.visibility != View.VISIBLE)
                requireView().findViewById<TabLayout>(R.id.tabs_marketplace)?.visibility=View.VISIBLE
            else requireView().findViewById<TabLayout>(R.id.tabs_marketplace)?.visibility=View.GONE
        }
    }



    /**
     * Attaching here, before the first onResume, lets presenter calls made from onViewCreated
     * reach this fragment.
     */
    private fun initPresenter()
    {
        presenter =
            MarketplaceOffersCategoriesPresenter(
                customService
            )
        presenter?.attach(this)
    }




    /**
     * Typing and submitting both assign searchString, so each keystroke triggers a search.
     */
    private fun initSearchView() {
        SimpleSearchToolbarUtil.initSearchView(requireActivity(), requireView().findViewById(R.id.search_view), object : SearchView.OnQueryTextListener{
            override fun onQueryTextChange(query: String): Boolean {
                searchString = query
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                searchString = query
                return true
            }
        })
    }

    /**
     * defaultPosition is a page index in which 0 is all offers and n is the n-th category key.
     */
    private fun setupViewPager(defaultPosition: Int)
    {
        viewPager = rootView?.findViewById(R.id.pager_marketplace) ?: throw NullPointerException("null cannot be cast to non-null type androidx.viewpager2.widget.ViewPager2")
        // Keeps one page on each side of the current one alive.
        viewPager?.offscreenPageLimit = 1
        val adapter=
            MarketplaceOffersViewPagerAdapter(
                requireActivity(),
            offersCallback
            )
        // Pages restored by the fragment manager also report back through the parent callback.
        requireActivity().supportFragmentManager.fragments.filterIsInstance<MarketPlaceFragment>().forEach { it.parentCallback = offersCallback }

        // Tab order follows the key order of the FI or the LV category map, chosen by product
        // country.
        val categories= if (CountryAttributesUtil.productCountry == Profile.ProductCountry.FI) categoriesMapFI.keys.toMutableList<MarketplaceCategories.Category?>() else categoriesMapLV.keys.toMutableList<MarketplaceCategories.Category?>()
        // The first tab has no category and shows all offers
        categories.add(0,null)
       // With three map keys the list becomes [null, c1, c2, c3], giving four pages; the adapter
       // sizes itself from this list.
       adapter.categories = categories
        viewPager?.adapter=adapter
        var tabLayoutMediator=
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabs_marketplace), viewPager!!, TabLayoutMediator.TabConfigurationStrategy() { tab, position ->
                tab.text = if (position != 0) {
                    MarketplaceCategories.getCategoryNameByCategory(categories[position], context)
                }
                else
                    getString(R.string.marketplace__all_offers)
            })
        // TabLayoutMediator requires the pager's adapter to be set before attach, so this comes
        // after the adapter assignment.
        tabLayoutMediator.attach()
        requireView().findViewById<TabLayout>(R.id.tabs_marketplace).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 holds the null category; an event is tracked only when the helper
                // returns one.
                MarketplaceCategories.getMarketplaceCategoryTrackingEvent(categories[tab.position])?.let {
                    FirebaseTracker.trackEvent(
                        activity,
                        it
                    )
                }
            }

        })
        // Set after the mediator is attached so that the matching tab is selected too.
        viewPager?.currentItem = defaultPosition
    }

    /**
     * A back click runs presenter.backClicked, then closeView, then onBackPressed, which tracks
     * Back and finishes the host activity.
     */
    override fun closeView() {
        onBackPressed()
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
       return FirebaseTracker.Screen.MarketplaceOffers
    }

    override fun initSearch(value: String) {
        // The pager's fragment manager holds the page shown at the current position.
        if (viewPager != null) {
            (requireActivity().supportFragmentManager.findFragmentByTag("f" + viewPager!!.currentItem) as? MarketPlaceFragment)?.initSearch(value)
        }
    }

    override fun onBackNavigation() {
        activity?.finish()
    }

    /**
     * The host activity is finished by onBackNavigation before false is returned.
     */
    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        onBackNavigation()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_offers, null)
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    /**
     * While paused the presenter holds no view, so its view calls are skipped until onResume
     * attaches again.
     */
    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored first because setupViewPager looks up the pager through rootView and throws if it
        // is missing.
        rootView = view
        // The position comes from newInstance's arguments; with no arguments it is 0, the
        // all-offers page.
        setupViewPager(arguments?.getInt(MarketPlaceActivity.EXTRA__SELECTED_CATEGORY_POSITION, 0) ?: 0)
        presenter?.loadData()
        requireView().findViewById<SimpleSearchToolbar>(R.id.search_toolbar__marketplace).setHintText(getString(R.string.hint_search_offers))
        requireView().findViewById<SimpleSearchToolbar>(R.id.search_toolbar__marketplace).findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener {
            // Assigning "" goes through the setter, so a search with an empty query runs before
            // the toolbar is hidden.
            searchString = ""
            presenter?.searchCloseClicked()
        }
        requireView().findViewById<SimpleSearchToolbar>(R.id.search_toolbar__marketplace).findViewById<ImageView>(R.id.iv_right_icon).setOnClickListener {
            // Re-runs the search with the stored query; a null query only logs in the presenter.
            presenter?.searchItems(searchString)
        }
        initSearchView()
        requireView().findViewById<ImageView>(R.id.btn_marketplace_back).setOnClickListener {
            presenter?.backClicked()
        }
        requireView().findViewById<ImageView>(R.id.btn_marketplace_search).setOnClickListener {
            presenter?.searchClicked()
        }
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    /**
     * The header and tabs are hidden whenever the search toolbar is shown, and shown again when it
     * is hidden; opening it also tracks OfferSearch, focuses the input and toggles the keyboard.
     */
    override fun showSearch(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.header_marketplace).visibility =if (isVisible) View.GONE else View.VISIBLE
        requireView().findViewById<TabLayout>(R.id.tabs_marketplace).visibility =if (isVisible) View.GONE else View.VISIBLE
        requireView().findViewById<SimpleSearchToolbar>(R.id.search_toolbar__marketplace).visibility= if (isVisible) View.VISIBLE else View.GONE
        if (isVisible)
        {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.OfferSearch)
            requireView().findViewById<SimpleSearchToolbar>(R.id.search_toolbar__marketplace).searchEditText.requestFocus()
            Util.toggleKeyboard(context)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Implemented by offersCallback and passed to each page so it can report whether its offers
     * loaded.
     */
    interface MarketplaceOffersCategoriesCallback {
        fun offersReceived(isSuccess:Boolean)
    }
    /**
     * Pages are kept in fragments by position, and createFragment returns a new
     * MarketPlaceFragment instance on every call for a position.
     */
    class MarketplaceOffersViewPagerAdapter(fa: FragmentActivity,val callback:MarketplaceOffersCategoriesCallback) : FragmentStateAdapter(fa) {
        /**
         * Index i holds the page for categories[i]; createFragment keeps the list filled up to the
         * requested position.
         */
        var fragments: MutableList<MarketPlaceFragment> = mutableListOf()
        var categories: List<MarketplaceCategories.Category?> = listOf()
        override fun getItemCount(): Int {
            return categories.size
        }

        private fun addFragment(position: Int) {
            val fragment: MarketPlaceFragment = MarketPlaceFragment.newInstance(getCategoryByPosition(position))
            fragment.parentCallback = callback
            fragments.add(fragment)
        }

        override fun createFragment(position: Int): Fragment {
            // Example: with an empty list, createFragment(2) appends pages for positions 0, 1 and
            // 2 and returns the third; a later call for position 1 replaces that entry in place.
            if (fragments.size > position) {
                fragments[position] = MarketPlaceFragment.newInstance(getCategoryByPosition(position)).also { it.parentCallback = callback }
            } else {
                while (fragments.size <= position) {
                    addFragment(fragments.size)
                }
            }
            return fragments[position]
        }
        private fun getCategoryByPosition(position: Int): MarketplaceCategories.Category? {
            return categories[position]
        }
    }

    companion object Factory {
        val TAG = MarketplaceOffersCategoriesFragment::class.java.simpleName


        /**
         * The position is stored in the arguments under EXTRA__SELECTED_CATEGORY_POSITION and read
         * back in onViewCreated.
         */
        fun newInstance(position: Int = 0): MarketplaceOffersCategoriesFragment {
            val fragment= MarketplaceOffersCategoriesFragment()
            val bundle = Bundle()
            bundle.putInt(MarketPlaceActivity.EXTRA__SELECTED_CATEGORY_POSITION, position)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
