/*
 * Caches the main screen's profile, accounts, selected account, balance and banners in one
 * process-wide object and relays service results to registered callbacks. Request methods remember
 * the CustomService they were given, then ask its main or banner service to fetch. Responses
 * arrive in the onRequest methods, which store any data and then notify each callback. The usual
 * order is profile first, which picks the selected account, then the overview for that account,
 * and then banners, which need a loaded user id.
 */
package fi.elrinix.main

import fi.elrinix.banners.Banner
import fi.elrinix.banners.BannerServiceListener
import fi.elrinix.data.Account
import fi.elrinix.data.Balance
import fi.elrinix.data.ProfileV2
import fi.elrinix.data.impl.AccountImpl
import fi.elrinix.service.CustomService
import fi.elrinix.util.SharedPrefHelper

object MainRepository : MainContract.DataSource, MainServiceListener, BannerServiceListener {

    private var isAccountBlocked: Boolean = false

    override fun notifyPageWasOpened(customService: CustomService?) {
        this.customService = customService
        customService?.mainService?.requestNotifyViewOpened()
    }

    override fun getBanners(customService: CustomService?) {
        this.customService = customService

        // only if User has UserID then ask for banners
        if (profile != null && profile?.userId != null)
            // With no profile or no user id nothing is requested, so no onBannersLoaded follows.
            customService?.bannerService?.requestGetBanners()
    }

    override fun closeBanner(customService: CustomService?, bannerId: Long) {
        this.customService = customService

        // only if User has UserID then close the banner
        if (profile != null && profile?.userId != null)
            customService?.bannerService?.requestCloseBanner(bannerId)
    }

    override fun getAccountOverview(customService: CustomService?) {
        this.customService = customService

        val account = selectedAccount
        // Nothing is sent until a profile load has picked selectedAccount, and in that case no
        // callback fires either.
        if (customService != null && account != null) {
            customService.mainService?.requestGetAccountOverview(account)
        }
    }

    override fun getProfile(customService: CustomService?) {
        this.customService = customService

        customService?.mainService?.requestGetProfile()
    }

    override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (c: MainContract.Callback in callbacks) {
                c.onProfileLoaded(true)
            }
        }
    }

    override fun onRequestBannerCloseSuccess() {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onBannerCloseSuccess()
            }
        }
    }

    override fun onRequestBannerCloseFailed(errors: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onBannerCloseFailed(errors)
            }
        }
    }

    override fun onRequestGetBannersSuccess(banners: List<Banner>) {
        // Cached before notifying, so callbacks can read banners as well as the passed list.
        this.banners = banners

        synchronized(callbacks) {
            for (c in callbacks) {
                c.onBannersLoaded(false, banners)
            }
        }
    }

    override fun onRequestGetBannersFailed(errors: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onBannersLoaded(true, null)
            }
        }
    }

    override fun onRequestViewOpenNotifiedSuccess() {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onViewOpenNotifiedSuccess()
            }
        }
    }

    override fun onRequestViewOpenNotifiedFailed(errors: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onViewOpenNotifiedFailed()
            }
        }
    }

    override fun onRequestGetProfileSuccess(profile: ProfileV2) {
        this.profile = profile
        customService?.accountService?.profile = profile
        // When the profile carries no accounts, the previous accounts and selection are kept.
        if (profile.accounts != null) {
            this.accounts = profile.accounts
            defineSelectedAccount(customService)
        }

        // The loop holds the list's lock, so a callback must not add or remove callbacks from
        // inside its notification.
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onProfileLoaded(false)
            }
        }
    }

    /**
     * Picks the account in three tiers: the id saved in preferences, then the first account
     * flagged default, then the first account. Example: accounts A (id 1) and B (id 2, default)
     * with nothing saved gives B, and id 2 is saved. If id 1 had been saved, A would be chosen.
     * selectedAccount is not cleared first, so a selection from an earlier load stays unless the
     * saved id matches an account.
     */
    private fun defineSelectedAccount(customService: CustomService?) {
        if (accounts != null) {
            // First check if preference already contains previously chosen account when user is logged in
            val selectedAccountId = SharedPrefHelper.getSelectedAccountId(customService?.context)
            if (selectedAccountId != null) {
                for (account: AccountImpl in accounts!!) {
                    if (account.accountId == selectedAccountId) {
                        selectedAccount = account
                        break
                    }
                }
            }

            if (selectedAccount == null) {
                // maybe some of accounts has been declared as default?
                for (account: AccountImpl in accounts!!) {
                    if (account.isDefault) {
                        selectedAccount = account
                        break
                    }
                }
            }

            if (selectedAccount == null) {
                // With an empty list and no earlier selection, selectedAccount stays null, no id
                // is saved and getAccountOverview sends nothing.
                if (accounts!!.isNotEmpty()) {
                    selectedAccount = accounts!![0]
                }
            }
        }
        if (selectedAccount != null) {
            // Writing the id back makes this choice the first tier on the next load.
            SharedPrefHelper.setSelectedAccountId(customService?.context, selectedAccount!!.accountId)
            selectedAccount = selectedAccount
        }
    }

    override fun onRequestGetAccountOverviewSuccess(selectedAccountBalance: Balance) {
        this.selectedAccountBalance = selectedAccountBalance

        synchronized(callbacks) {
            for (c in callbacks) {
                c.onAccountOverviewLoaded(false)
            }
        }
    }

    override fun onRequestGetAccountOverviewFailed(errors: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onAccountOverviewLoaded(true)
            }
        }
    }

    /**
     * reason is not passed on; every callback gets the same onLogoutSuccess.
     */
    override fun onLogoutSuccess(reason: Int) {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onLogoutSuccess()
            }
        }
    }

    override fun onNetworkConnectionFailed() {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onNetworkFailed()
            }
        }
    }

    override fun onNetworkConnectionFailedCredentialsError() {
        synchronized(callbacks) {
            for (c in callbacks) {
                c.onNetworkFailed()
            }
        }
    }

    /**
     * Holds the last service given to any request method or addListener.
     * onRequestGetProfileSuccess uses it for the account service and the preferences context.
     */
    var customService: CustomService? = null
    /**
     * The list is also the lock for every add, remove, clear and notify loop.
     */
    var callbacks: ArrayList<MainContract.Callback> = ArrayList()

    var selectedAccount: Account? = null
    var selectedAccountBalance: Balance? = null
    var accounts: ArrayList<AccountImpl>? = null

    var profile: ProfileV2? = null
    var banners:List<Banner>? = null

    var paymentSuccess: Boolean = false

    fun setAccountBlocked(isAccountBlocked: Boolean) {
        this.isAccountBlocked = isAccountBlocked
    }

    /**
     * Derived only from the cached balance: status "B" gives true; any other status, a null status
     * or no balance yet gives false.
     */
    fun isAccountBlocked(): Boolean {
        return if (selectedAccountBalance?.accountStatus == null) {
            false
        } else "B" == selectedAccountBalance?.accountStatus
    }

    /**
     * paymentSuccess and the blocked flag are not reset, and service listeners stay registered.
     * removeListener takes the service as an argument, so it still works after customService is
     * nulled here.
     */
    override fun clearCachedData() {
        profile = null
        selectedAccount = null
        selectedAccountBalance = null
        accounts = null
        // The list is emptied under its lock, so all callbacks are dropped and must be added again.
        synchronized(callbacks) { callbacks.clear() }
        customService = null
        banners = null
    }

    /**
     * Registers this object with both services so their responses reach the onRequest methods;
     * call it before requesting.
     */
    fun addListener(customService: CustomService?) {
        this.customService = customService

        customService?.mainService?.addListener(this)
        customService?.bannerService?.addListener(this)
    }

    fun removeListener(customService: CustomService?) {
        customService?.mainService?.removeListener(this)
        customService?.bannerService?.removeListener(this)
    }

    fun addCallback(callback: MainContract.Callback) {
        synchronized(callbacks) {
            // Duplicates are ignored, so each callback is notified once per event.
            if (!callbacks.contains(callback)) callbacks.add(callback)
        }
    }

    fun removeCallback(callback: MainContract.Callback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }
}
