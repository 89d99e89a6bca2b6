/*
 * Acts as the presenter for the main screen, relaying clicks to the view and loading its data from
 * MainRepository, MarketPlaceRepository and the authentication service. attach registers this
 * presenter and its two listeners, and detach removes them. After attach, loadData starts a chain:
 * the profile loads, then the account overview, then banners, with each callback starting the next
 * step. Before banners are shown, any marketplace-offer banner is rewritten with the first cached
 * marketplace offer, and the offers are fetched first if none are cached. Card-ordering state is
 * passed through flags on the shared CardRepository.
 */
package fi.elrinix.main

import fi.elrinix.banners.Banner
import fi.elrinix.card.cardordering.CardOrderingActivity
import fi.elrinix.card.cardordering.CardPromoActivity
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.marketplace.MarketplaceCategories
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.marketplace.service.MarketPlaceRepository
import fi.elrinix.marketplace.service.MarketPlaceServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.service.authentication.AuthenticationServiceListener
import fi.elrinix.util.GoogleServicesUtil
import fi.elrinix.util.PendingActionUtil
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import java.math.BigDecimal

/**
 * customService may be null; it is handed to every repository call, and this class guards its own
 * uses of it with safe calls.
 */
class MainPresenter(
    val customService: CustomService?
) : MainContract.Presenter, MainContract.Callback {

    /**
     * Set last in attach and cleared in detach; because every view call is a safe call, callbacks
     * that arrive after detach are silently dropped.
     */
    var mainView: MainContract.View? = null
    /**
     * Holds the last list from a successful onBannersLoaded, so showTransformedBanners can redraw
     * it once marketplace offers arrive later.
     */
    var banners: List<Banner>? = null
    /**
     * Written only as a side effect of showTransformedBanners and read by
     * getRandomMarketplaceOffer; it stays null until a marketplace banner has met cached offer
     * data.
     */
    private var topOffer: MarketPlaceOffersData.Offer? = null

    private val repository: MainRepository = MainRepository

    /**
     * onRegisterPushSuccess stores the flag that checkShouldRegisterPushAgain reads, so
     * registration is not repeated once it succeeds; both failure callbacks do nothing.
     */
    private val authenticationServiceListener: AuthenticationServiceListener by lazy {
        object : AuthenticationServiceListener {
            override fun onNetworkConnectionFailedCredentialsError() {
                // nothing
            }

            override fun onNetworkConnectionFailed() {
               //nothing
            }

            override fun onRegisterPushSuccess() {
                SharedPrefHelper.setIsPushRegisteredInMainActivity(customService?.context, true)
            }
        }
    }

    private val marketPlaceServiceListener = object : MarketPlaceServiceListener {
        override fun onNetworkConnectionFailedCredentialsError() {
            // nothing
        }

        override fun onNetworkConnectionFailed() {
            // nothing
        }

        // Only an uncategorised result is cached in the shared repository, but banners are redrawn
        // for any category; after a categorised result the cache can still be empty, and matching
        // banners then stay unchanged.
        override fun onRequestMarketPlaceOffersSuccess(marketPlaceOffersData: MarketPlaceOffersData, category: MarketplaceCategories.Category?) {
            if (category == null) {
                MarketPlaceRepository.marketPlaceOffersData = marketPlaceOffersData
            }
            showTransformedBanners()
        }
    }

    /**
     * Returns null when no offer data is cached or its offer list is empty.
     */
    private fun getTopOffer(): MarketPlaceOffersData.Offer? {
        val marketPlaceOffers = MarketPlaceRepository.marketPlaceOffersData
        return marketPlaceOffers?.offers?.firstOrNull()
    }

    /**
     * Does nothing while banners is null. A banner is rewritten only if its destination equals the
     * enum constant's name and an offer exists; every other banner is passed through as the same
     * object.
     */
    private fun showTransformedBanners() {
        banners?.let { list ->
            mainView?.showBanners(list.map { banner ->
                if (banner.destination == Banner.Destination.MARKETPLACE_RANDOM_OFFERS.name) {
                    topOffer = getTopOffer()
                    topOffer?.let {
                        // The banner keeps its own fields, but its body becomes the offer's
                        // title and its sourceId the offer's id.
                        return@map Banner(
                            bannerId = banner.bannerId,
                            title = banner.title,
                            body = it.title,
                            image = banner.image,
                            notificationType = banner.notificationType,
                            action = banner.action,
                            destination = banner.destination,
                            canBeClosed = banner.canBeClosed,
                            source = banner.source,
                            sourceId = it.offerId,
                            bannerType = banner.bannerType
                        )
                    }
                }
                return@map banner
            })
        }
    }

    override fun onBannerCloseSuccess() {
        loadBanners()
    }

    /**
     * Banners are reloaded even on failure, so the view matches the server. Only the error keys
     * are shown, one showError call each, and the values are ignored.
     */
    override fun onBannerCloseFailed(errors: HashMap<String, String>?) {
        loadBanners()
        errors?.keys?.iterator()?.forEach { mainView?.showError(it) }
    }

    override fun getRandomMarketplaceOffer(): MarketPlaceOffersData.Offer? = topOffer

    /**
     * The comparison uses compareTo, so a parsed "0.00" is not greater than zero and the disabled
     * view is shown; only a strictly positive credit opens top-up.
     */
    override fun openManualTopUp() {
        val balance = repository.selectedAccountBalance
        val availableCredit = Util.parseBigDecimal(balance?.availableCreditAmount)
        if (availableCredit > BigDecimal.ZERO) {
            mainView?.showManualTopUp()
        } else {
            mainView?.showManualTopUpDisabledNoCredit()
        }
    }

    override fun getCustomerName(): String? {
        return this.repository.profile?.name
    }

    override fun getCustomerIban(): String? {
        return this.repository.selectedAccount?.iban
    }

    override fun getCustomerBic(): String? {
        return this.repository.selectedAccount?.bic
    }

    /**
     * Undoes the registrations made in attach, so the repositories stop calling a presenter whose
     * view is gone.
     */
    override fun detach() {
        this.mainView = null
        this.repository.removeCallback(this)
        MarketPlaceRepository.removeListener(customService, marketPlaceServiceListener)
        customService?.authenticationService?.removeListener(authenticationServiceListener)
    }

    override fun onLogoutSuccess() {
        this.mainView?.logout()
    }

    override fun onNetworkFailed() {
        this.mainView?.onNetworkFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        this.mainView?.onNetworkFailedCredentialsError()
    }

    override fun onTopUpClicked() {
        this.mainView?.showTopUp()
    }

    override fun onAccountStatementClicked() {
        this.mainView?.showAccountStatement()
    }

    override fun onAccountDetailsClicked() {
        this.mainView?.showAccountDetails()
    }

    override fun onProfileClicked() {
        this.mainView?.showProfile()
    }

    /**
     * Call this before loadData; otherwise the profile, account and banner callbacks have no
     * registered receiver.
     */
    override fun attach(view: MainContract.View) {
        this.repository.addListener(customService)
        this.repository.addCallback(this)

        MarketPlaceRepository.addListener(customService, marketPlaceServiceListener)
        customService?.authenticationService?.addListener(authenticationServiceListener)

        this.mainView = view
    }

    override fun loadData() {
        this.loadProfile()
    }

    /**
     * The tutorial is chosen only by whether a credit amount is present, not by its value, so a
     * zero credit still gets the credit tutorial.
     */
    override fun tutorialButtonClicked() {
        customService?.mainService?.requestPendingActionDone("SHOW_TUTORIAL")

        val availableCredit = repository.selectedAccountBalance?.availableCreditAmount
        if (availableCredit != null) {
            mainView?.showCreditTutorial()
        } else {
            mainView?.showEarnTutorial()
        }
    }

    override fun loadProfile() {
        this.repository.getProfile(customService)
    }

    override fun loadBanners() {
        this.repository.getBanners(customService)
    }

    /**
     * Exits early when there is no context or no view activity, or when registration already
     * succeeded. Push registration is requested only when Play services are available; otherwise
     * the view is asked to check them.
     */
    override fun checkShouldRegisterPushAgain() {
        val context = customService?.context
        if (context == null) {
            return
        }

        val activity = mainView?.getViewActivity()
        if (activity != null) {
            if (SharedPrefHelper.getIsPushRegisteredInMainActivity(activity)) {
                return
            }
            if (GoogleServicesUtil.isGooglePlayServicesAvailable(activity) && !SharedPrefHelper.getIsPushRegisteredInMainActivity(activity)) {
                customService?.authenticationService?.registerPush(false, -1)
            } else {
                mainView?.checkGooglePlayServices()
            }
        }
    }

    /**
     * The second step of the load chain; its success callback, onAccountOverviewLoaded, starts the
     * banner load.
     */
    override fun onProfileLoaded(withError: Boolean) {
        if (!withError) {
            this.repository.getAccountOverview(customService)
            mainView?.initProfile(this.repository.profile)
        }
    }

    /**
     * On error the earlier banners are kept. If a marketplace banner exists and offers are cached,
     * the banners are rewritten now. Otherwise offers are requested uncategorised with no limit,
     * and no banners are shown until marketPlaceServiceListener receives the response.
     */
    override fun onBannersLoaded(withError: Boolean, banners: List<Banner>?) {
        if (withError) return
        this.banners = banners
        banners?.let { mutableList ->
            val marketPlaceOffers = mutableList.find { it.destination == Banner.Destination.MARKETPLACE_RANDOM_OFFERS.name }
            marketPlaceOffers?.let {
                if (MarketPlaceRepository.marketPlaceOffersData != null) {
                    showTransformedBanners()
                } else {
                    MarketPlaceRepository.requestMarketPlaceOffers(
                        customService = customService,
                        category = null,
                        limit = null
                    )
                }
            } ?: run {
                mainView?.showBanners(banners)
            }
        }
    }

    /**
     * The last step of the load chain: it starts the banner load, then pushes the balance and
     * blocked state, then checks pending actions.
     */
    override fun onAccountOverviewLoaded(withError: Boolean) {
        if (!withError) {
            loadBanners()
            mainView?.showAccountOverview(
                this.repository.selectedAccountBalance?.available,
                this.repository.selectedAccountBalance?.availableCreditAmount,
                this.repository.selectedAccountBalance?.currency
            )
            mainView?.showAccountBlocked(isAccountBlocked())
            checkPendingActions()
        }
    }

    override fun isAccountBlocked(): Boolean {
        return this.repository.isAccountBlocked()
    }

    /**
     * The flags are set before navigation so the card flow knows it was started from a banner;
     * checkIsCardOrderedFromBannerSuccess reads them on return.
     */
    override fun openActivateVirtualCard() {
        CardRepository.closeCardOrderingFlow = false
        CardRepository.isCardOrderingFromBanner = true
        CardRepository.cardTypeToOrder = "MW_V"
        mainView?.showNextView(CardPromoActivity::class.java)
    }

    override fun openCardOrdering() {
        CardRepository.closeCardOrderingFlow = false
        CardRepository.isCardOrderingFromBanner = true
        mainView?.showNextView(CardOrderingActivity::class.java)
    }

    /**
     * Both flags are cleared on every call, so the card center opens at most once for each order
     * started from a banner.
     */
    override fun checkIsCardOrderedFromBannerSuccess() {
        val isCardOrderedFromBanner = CardRepository.isCardOrderingFromBanner
        val isCardOrderingFromBannerSuccess = CardRepository.isCardOrderingFromBannerSuccess
        if (isCardOrderedFromBanner && isCardOrderingFromBannerSuccess) {
            mainView?.showCardCenter()
        }
        CardRepository.isCardOrderingFromBanner = false
        CardRepository.isCardOrderingFromBannerSuccess = false
    }

    override fun viewLoaded() {
        this.repository.notifyPageWasOpened(customService)
    }

    /**
     * Runs only once the view reports that the PIN has been entered. A TutorialView result is
     * shown as onboarding instead of being opened as an activity.
     */
    override fun checkPendingActions() {
        if (mainView?.getIsPinEntered() != true) return

        val pendingActions = repository.profile?.pendingActions
        if (pendingActions != null) {
            val nextPendingAction = PendingActionUtil.getPendingActionClassToOpen(pendingActions)
            if (nextPendingAction != null) {
                if (nextPendingAction == TutorialView::class.java)
                    mainView?.showOnboarding()
                else {
                    mainView?.showNextView(nextPendingAction)
                }
            }
        }
    }

    override fun closeBanner(bannerId: Long) {
        this.repository.closeBanner(customService, bannerId)
    }

    /**
     * These destinations are compared with .value, whereas the marketplace check compares with
     * .name. sourceId must be non-null here, or the !! throws. A payment request opens only when a
     * selected account id is available.
     */
    override fun psd2BannerClicked(banner: Banner) {
        val destination = banner.destination
        if (destination == Banner.Destination.OBA_CONSENT_REQUEST.value) {
            mainView?.openPsd2RequestConsentView(banner.sourceId!!)
        } else if (destination == Banner.Destination.OBA_PAYMENT_REQUEST.value) {
            val accountId = customService?.accountService?.selectedAccount?.accountId
            if (accountId != null) {
                mainView?.openPsd2RequestPaymentView(banner.sourceId!!, accountId)
            }
        }
    }
}
