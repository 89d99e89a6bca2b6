/*
 * Shows the marketplace landing screen: a swipeable pager of personal offer banners, a row of up
 * to five category tiles plus an explore-all tile, and a settings button in the toolbar. A
 * presenter built from customService is attached to this view and drives it through showBanners,
 * showCategories, showProgress, showSettings, openOfferView and closeView. User actions are logged
 * with FirebaseTracker and lead to MarketPlaceActivity, MarketPlaceOfferActivity or the settings
 * activity. Closing or going back asks the main activity callback to open the earn screen, and a
 * RESULT_OK from settings closes the screen too.
 */
package fi.elrinix.marketplace

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.MainActivityCallbackIF
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.signup.view.ProgressDots
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.getMarketPlaceExpirationTime
import fi.elrinix.view.TypefaceTextView

import java.util.Date

class MarketplaceOverviewFragment : BaseFragment(), MarketplaceOverviewContract.View {

    companion object {
        const val REQUEST_SETTINGS = 1
        const val TAG_DIALOG__ERROR = "DIALOG__ERROR"
        /**
         * Milliseconds of quiet on the category row needed before the next scroll is tracked as a
         * new swipe.
         */
        const val SCROLL_INACTIVITY_TIME = 1000

        fun newInstance() = MarketplaceOverviewFragment()
    }

    /**
     * Created on first use, which is the first attach, so customService must be available by then.
     */
    private val presenter by lazy { MarketplaceOverviewPresenter(customService) }

    /**
     * Set through setActivityCallback; while it is null, closeView and back presses do not
     * navigate.
     */
    private var mainCallback: MainActivityCallbackIF? = null
    /**
     * Time of the last category-row scroll event. It starts at 0, so the first scroll is always
     * tracked.
     */
    private var lastScrollStateChange : Long = 0


    override fun closeView() {
        mainCallback?.openEarnFragment()
    }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun getRightButtonType(): RightButtonType = RightButtonType.SETTINGS

    override fun getTrackingScreen() = FirebaseTracker.Screen.Marketplace

    override fun getTitle(): String? {
        return getString(R.string.marketplace_title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from settings closes the screen; a cancelled result or other
        // request codes leave it open.
        if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) closeView()
    }

    /**
     * Always returns true, so the default back handling never runs and navigation goes to the earn
     * screen instead.
     */
    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
        mainCallback?.openEarnFragment()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_marketplace_overview, container, false)

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling view methods once the views are
        // being torn down.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TypefaceTextView>(R.id.tv_categories_list_explore_all)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_AllOffers)
            // Opens MarketPlaceActivity with category position 0, the same target as the
            // explore-all tile.
            showMarketPlace(0)
        }
        // The adapter starts with no items, and showBanners fills it later. A tapped banner's
        // offer is passed to MarketPlaceOfferActivity as the ARG_OFFER extra.
        view.findViewById<ViewPager2>(R.id.vp_marketplace_banners)?.adapter = MarketPlaceBannerAdapter(
            listOf(),
            {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_PersonalOfferClick)
                startActivity(
                    Intent(context, MarketPlaceOfferActivity::class.java).putExtra(
                        MarketPlaceOfferActivity.ARG_OFFER,
                        it
                    ).also {
                        // The fragment's own arguments are replaced with an empty bundle
                        arguments = Bundle()
                    }
                )
            })

        presenter.attach(this)
        // Keeps the dot indicator on the selected page and tracks a swipe each time the pager
        // settles to idle.
        view.findViewById<ViewPager2>(R.id.vp_marketplace_banners).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                view.findViewById<ProgressDots>(R.id.pd_marketplace_banner_dots)?.activeStep = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_PersonalOfferSwipe)
                }
                super.onPageScrollStateChanged(state)
            }

        })
        // The right toolbar button only reports the click; the presenter decides whether to call
        // showSettings.
        if (toolbar != null && shouldShowOptionsMenu()) {
            toolbar!!.findViewById<ImageView>(R.id.button_right).setOnClickListener {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_Settings)
                presenter.onSettingsClicked()
            }
        }
        // View.setOnScrollChangeListener needs API 23, so category scrolling is not tracked on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.findViewById<HorizontalScrollView>(R.id.hsv_marketplace_categories)
            .setOnScrollChangeListener { _, _, _, _, _ ->
                if (Date().time - lastScrollStateChange > SCROLL_INACTIVITY_TIME) FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_CategorySwipe)
                // Updated on every scroll event, so one continuous scroll counts once. With events
                // 300 ms apart the gap never passes 1000 ms, and only a scroll after more than a
                // second of quiet is tracked again.
                lastScrollStateChange = Date().time
            }
    }

    override fun isToolbarCentered(): Boolean = true

   override fun openOfferView() {
        // Starts MarketPlaceActivity without a category extra, then finishes the host activity so
        // back does not return here.
        activity?.let { startActivity(Intent(it, MarketPlaceActivity::class.java)) }
        activity?.finish()
    }

    fun setActivityCallback(mainCallback: MainActivityCallbackIF) {
        this.mainCallback = mainCallback
    }

    override fun shouldShowLogoutButton() = false

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress() = false

    /**
     * A null list leaves the banners and dots as they were. Otherwise the adapter's items are
     * replaced and the dot count is set to the list size, e.g. 3 offers give 3 dots.
     */
    override fun showBanners(offers: List<MarketPlaceOffersData.Offer>?) {
        offers?.let {
            (view?.findViewById<ViewPager2>(R.id.vp_marketplace_banners)?.adapter as MarketPlaceBannerAdapter).let {
                it.items = offers
                it.notifyDataSetChanged()
            }
            view?.findViewById<ProgressDots>(R.id.pd_marketplace_banner_dots)!!.maxSteps = offers.size
        }
    }

    /**
     * Each value pair holds a text resource and a drawable resource. A category is matched to its
     * pair by index in the keys and values lists, which both follow the map's iteration order.
     * Tiles get positions 1 to 5 in that order, and the explore-all tile gets 0, so 7 categories
     * give five category tiles and one explore-all tile.
     */
    override fun showCategories(categoriesMap: Map<MarketplaceCategories.Category, Pair<Int, Int>>) {
        // Clears the old tiles first so repeated calls rebuild the row instead of appending to it.
        view?.findViewById<LinearLayout>(R.id.ll_marketplace_categories)?.removeAllViewsInLayout()
        categoriesMap.values.toList().subList(0, categoriesMap.values.size.coerceAtMost(5)).forEachIndexed { i, item ->
            view?.findViewById<LinearLayout>(R.id.ll_marketplace_categories)?.addView(
                getCategoryView(
                    categoriesMap.keys.toList()[i],
                    item.first,
                    item.second,
                    true,
                    i + 1
                )
            )
        }
        // The explore-all tile has no category, a grey bordered background, dark text and position
        // 0.
        view?.findViewById<LinearLayout>(R.id.ll_marketplace_categories)?.addView(
            getCategoryView(
                null,
                R.string.marketplace_category_explore_all,
                R.drawable.border_medium_grey_rounded,
                false,
                0
            )
        )
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            view?.findViewById<ProgressBar>(R.id.progress_marketplace_overview)!!.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<ProgressBar>(R.id.progress_marketplace_overview)!!.visibility =
                View.GONE
        }
    }

    override fun showSettings() {
        // The request code lets onActivityResult recognise the settings result.
        startActivityForResult(
            Intent(activity, MarketplaceSettingsActivity::class.java),
            REQUEST_SETTINGS
        )
    }

    /**
     * Builds one tile. Because it is inflated with no parent, the root layout params in the XML
     * are not applied. The layout's own text colour is kept unless isLightText is false.
     */
    private fun getCategoryView(
        c: MarketplaceCategories.Category?,
        textResId: Int,
        bgDrawableResId: Int,
        isLightText: Boolean,
        position: Int?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.marketplace_category, null)
        view.findViewById<TextView>(R.id.tv_category)?.let {
            it.setText(textResId)
        }
        // The colour is resolved through the activity, so a detached fragment keeps the default
        // colour.
        if (!isLightText) activity?.let {
            view.findViewById<TextView>(R.id.tv_category)
                ?.setTextColor(ContextCompat.getColor(it, R.color.contentText))
        }
        view.findViewById<ImageView>(R.id.iv_marketplace_category)?.setImageResource(bgDrawableResId)
        // A null position leaves the tile without a click listener. A position of 0 is the
        // explore-all tile and tracks MP_Explore instead of a category event.
        position?.let {
            view.setOnClickListener {
                FirebaseTracker.trackEvent(
                    context,
                    if (position == 0) FirebaseTracker.Event.MP_Explore else MarketplaceCategories.getMarketplaceCategoryTrackingEvent(
                        c
                    )
                )
                showMarketPlace(position)
            }
        }
        return view
    }

    /**
     * With a null position, MarketPlaceActivity opens without a selected category extra.
     */
    private fun showMarketPlace(position: Int?) {
        val intent = Intent(activity, MarketPlaceActivity::class.java)
        position?.let {
            intent.putExtra(MarketPlaceActivity.EXTRA__SELECTED_CATEGORY_POSITION, it)
        }
        startActivity(intent)
    }

    /**
     * The items list is mutable so showBanners can swap it and then call notifyDataSetChanged.
     */
    class MarketPlaceBannerAdapter(
        var items: List<MarketPlaceOffersData.Offer>,
        private val itemClickListener: (MarketPlaceOffersData.Offer) -> Unit
    ) :
        RecyclerView.Adapter<MarketPlaceBannerAdapter.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.marketplace_offer_banner, parent, false)
            return ViewHolder(itemView, itemClickListener)
        }

        class ViewHolder(itemView: View, private val clickListener: (MarketPlaceOffersData.Offer) -> Unit) :
            RecyclerView.ViewHolder(itemView) {

            private val tvTitle = itemView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_title)
            private val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_company)
            private val tvExpire = itemView.findViewById<TextView>(R.id.tv_expiration)
            private val tvIcon = itemView.findViewById<ImageView>(R.id.iv_banner_photo)
            private val tvBrandIcon = itemView.findViewById<ImageView>(R.id.iv_company_logo)

            fun bindItem(offer: MarketPlaceOffersData.Offer) {
                // The listener is set again on each bind, so a recycled holder reports the offer
                // it currently shows.
                itemView.setOnClickListener {
                    clickListener(offer)
                }
                tvTitle.text = offer.title
                tvSubTitle.text = offer.storeName
                tvExpire.text =
                    itemView.context.getMarketPlaceExpirationTime(offer.expiration)
                // The same options are used for both loads; DiskCacheStrategy.ALL caches both the
                // source data and the transformed images.
                val options = RequestOptions()
                options.diskCacheStrategy(DiskCacheStrategy.ALL)
                Glide.with(itemView.context)
                    .load(offer.storeLogo)
                    .apply(options)
                    .into(tvBrandIcon)
                Glide.with(itemView.context)
                    .load(offer.image)
                    .apply(options)
                    .into(tvIcon)
            }
        }
    }
}
