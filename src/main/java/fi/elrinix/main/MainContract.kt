/*
 * Defines the view, presenter, data-source and callback roles for the main screen. The presenter
 * reacts to view events and drives the View through its show and open methods. Data-source methods
 * only start requests, each using the CustomService passed in, and return nothing. Results come
 * back later through Callback. Its boolean error flag says whether a request failed. The loaded
 * data is read from the data source's own fields, which MainRepository fills before notifying.
 */
package fi.elrinix.main

import android.app.Activity
import fi.elrinix.banners.Banner
import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.data.ProfileV2
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.service.CustomService

interface MainContract {
    interface View : BaseView {
        fun showAccountOverview(balance: String?, availableCredit: String?, currency: String?)
        fun showAccountDetails()
        fun showTopUp()
        fun showAccountStatement()
        fun showProfile()
        fun showCardCenter()
        fun openPsd2RequestConsentView(consentAuthorisationId: String)
        fun openPsd2RequestPaymentView(paymentId: String, accountId: String)
        fun logout()
        fun showNextView(classToOpen: Class<*>)
        fun initProfile(profile: ProfileV2?)
        fun showBanners(banners: List<Banner>)
        fun showAccountBlocked(isBlocked: Boolean)
        fun checkGooglePlayServices()
        fun getViewActivity(): Activity?
        fun getIsPinEntered(): Boolean
        fun showManualTopUp()
        fun showManualTopUpDisabledNoCredit()
        fun showCreditTutorial()
        fun showEarnTutorial()
        fun showOnboarding()
    }

    interface Presenter : BasePresenter<View> {
        fun loadProfile()
        fun onAccountDetailsClicked()
        fun onAccountStatementClicked()
        fun onTopUpClicked()
        fun onProfileClicked()
        fun viewLoaded()
        fun loadBanners()
        fun psd2BannerClicked(banner: Banner)
        fun checkShouldRegisterPushAgain()
        fun closeBanner(bannerId: Long)
        fun openCardOrdering()
        fun checkIsCardOrderedFromBannerSuccess()
        fun getCustomerName(): String?
        fun getCustomerIban(): String?
        fun getCustomerBic(): String?
        fun isAccountBlocked(): Boolean
        fun openManualTopUp()
        fun tutorialButtonClicked()
        fun openActivateVirtualCard()
        fun getRandomMarketplaceOffer(): MarketPlaceOffersData.Offer?
        fun checkPendingActions()
    }

    interface DataSource : BaseDataSource {
        /**
         * Passing null skips the request in MainRepository, since every call there goes through a
         * null check or safe call on the service.
         */
        fun getProfile(customService: CustomService?)
        fun getAccountOverview(customService: CustomService?)
        fun getBanners(customService: CustomService?)
        fun closeBanner(customService: CustomService?, bannerId: Long)
        fun notifyPageWasOpened(customService: CustomService?)
    }

    interface Callback {
        fun onProfileLoaded(error: Boolean)
        fun onAccountOverviewLoaded(error: Boolean)
        fun onLogoutSuccess()
        /**
         * banners is null whenever error is true; on success the same list is also cached in the
         * data source.
         */
        fun onBannersLoaded(error: Boolean, banners: List<Banner>?)
        fun onBannerCloseSuccess()
        fun onBannerCloseFailed(errors: HashMap<String, String>?)
        fun onNetworkFailed()
        fun onNetworkFailedCredentialsError()
        /**
         * Empty defaults let implementers ignore the page-open notification result.
         */
        fun onViewOpenNotifiedSuccess() {}
        fun onViewOpenNotifiedFailed() {}
    }
}
