/*
 * Shows one marketplace offer passed in as a Parcelable argument and lets the user accept it,
 * acting as the view side of a presenter pair. newInstance stores the offer in the arguments, and
 * onViewCreated attaches the presenter, reads the offer back, fills the texts and images and wires
 * the offer button to the presenter. The presenter can then call back into this fragment to open a
 * URL, show the opt-in dialog or toggle the progress bar. The presenter stays attached for the
 * view's lifetime and is detached in onDestroyView.
 */
package fi.elrinix.marketplace

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import fi.elrinix.base.BaseFragment
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UtilKt
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.R

class MarketPlaceOfferFragment : BaseFragment(), MarketPlaceContract.View {

    companion object Factory {
        private val TAG: String = javaClass.simpleName
        private const val TAG_DIALOG_OPT_IN = "TAG_DIALOG_OPT_IN"

        /**
         * The offer is stored under the same key that onViewCreated reads, so it must be a
         * MarketPlaceOffersData.Offer for the screen to be filled; a null offer leaves the screen
         * empty.
         */
        fun newInstance(offer: Parcelable?): MarketPlaceOfferFragment {
            return MarketPlaceOfferFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MarketPlaceOfferActivity.ARG_OFFER, offer)
                }
            }
        }
    }

    /**
     * Created from customService on first use rather than at construction.
     */
    val presenter: MarketPlacePresenter by lazy { MarketPlacePresenter(customService) }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.MarketplaceOfferDetail

    override fun getTitle(): String? = getString(R.string.marketplace_offer__title)

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close)
        onBackNavigation()
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_place_offer, container, false)
    }

    /**
     * Detaching before super stops presenter callbacks while the view still exists, since the
     * callbacks below rely on requireView.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        // If there are no arguments or no offer under the key, nothing is filled in and the offer
        // button gets no click listener.
        arguments?.let { arg ->
            val offer = arg.getParcelable<MarketPlaceOffersData.Offer>(MarketPlaceOfferActivity.ARG_OFFER)
            offer?.let { off ->
                requireView().findViewById<TypefaceTextView>(R.id.tv_sub_title)?.let {
                    it.setText(off.title)
                }
                requireView().findViewById<TypefaceTextView>(R.id.tv_description)?.let {
                    it.setText(off.description)
                }
                requireView().findViewById<TypefaceTextView>(R.id.tv_expire)?.let {
                    it.setText(UtilKt.getMarketPlaceExpirationTime(requireContext(), off.expiration))
                }
                requireView().findViewById<TypefaceTextView>(R.id.iv_store_name)?.let {
                    it.setText(off.storeName)
                }
                // With DiskCacheStrategy.ALL, Glide caches both the original and the transformed
                // image on disk, so reopening the same offer can reuse them.
                Glide.with(requireContext())
                        .load(off.image)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(requireView().findViewById<ImageView>(R.id.iv_icon))

                Glide.with(requireContext())
                        .load(off.storeLogo)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(requireView().findViewById<ImageView>(R.id.iv_store_logo))

                requireView().findViewById<ButtonComponent>(R.id.btn_offer)?.apply {
                    setOnClickListener {
                        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MP_OfferAccept)
                        // Only the offer id is passed on; the other offer fields stay in this
                        // fragment.
                        presenter.onOfferBtnClicked(off.offerId)
                    }
                }
            }
        }
    }

    override fun openOfferUrlInBrowser(url: String) {
        // Any failure, such as having no installed app that can handle the URL, is shown through
        // showError instead of crashing.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            showError(e.localizedMessage)
        }
    }

    override fun showOptInDialog(offerId: String?) {
        // Without a fragment manager the dialog is not shown at all.
        fragmentManager?.let {
            val dialog = MarketplaceOfferOptInDialog.newInstance(
                    context,
                    getString(R.string.marketplace_opt_in__title),
                    null,
                    getString(R.string.marketplace_opt_in__button_join),
                    getString(R.string.marketplace_opt_in__button_use_discount_without_joining),
                    offerId)

            // Each choice is tracked against the join screen. Both action buttons hand the offer
            // id to the presenter and then dismiss the dialog, while close only tracks the event
            // and keeps the default behaviour.
            dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
                override fun onMessageDialogLowerButtonClicked() {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MP_OfferNotJoin, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    presenter.handleGetOfferWithoutJoiningClicked(offerId)
                    dialog.dismiss()
                }

                override fun onMessageDialogUpperButtonClicked() {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MP_OfferJoin, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    presenter.handleOptInAndGetOfferClicked(offerId)
                    dialog.dismiss()
                }

                override fun onCloseButtonClicked() {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close, FirebaseTracker.Screen.MarketplaceOfferDetailJoin)
                    super.onCloseButtonClicked()
                }

            })
            dialog.show(it, TAG_DIALOG_OPT_IN)
        }
    }

    override fun showProgress(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress).apply {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the content does
            // not shift when it toggles.
            visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun getToolbarTextColor(): Int = R.color.white

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress(): Boolean = true
}
