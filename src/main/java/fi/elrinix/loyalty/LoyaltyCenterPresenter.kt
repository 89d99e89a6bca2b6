/*
 * Presents the loyalty center screen for the customer in customService's profile. attach stores
 * the view and registers a listener with LoyaltyRepository, and detach undoes both. loadData first
 * renders whatever overview the repository already holds, then requests a fresh one. The listener
 * receives the result and either shows a blocked dialog, closes the view or re-renders from
 * LoyaltyRepository.overview. A successful enable toggle triggers another overview request.
 */
package fi.elrinix.loyalty

import fi.elrinix.data.Profile
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.loyalty.service.LoyaltyServiceListener
import fi.elrinix.service.CustomService
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

class LoyaltyCenterPresenter(
    val customService: CustomService
) : LoyalityCenterContract.Presenter {

    /**
     * Lazy, so attach and detach pass the same instance and removeListener can match the one that
     * was added.
     */
    private val loyaltyServiceListener by lazy {
        object : LoyaltyServiceListener {

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestLoyaltyCenterOverviewSuccess(overView: LoyaltyCenterData) {
                // The admin block is checked before enabled, so a blocked account gets the dialog
                // even when loyalty is disabled.
                if (overView.isAdminBlocked == true) {
                    view?.showLoyaltyAdminBlockedDialog()
                } else if (!overView.enabled) {
                    view?.closeView()
                } else {
                    // Renders from LoyaltyRepository.overview rather than the overView argument.
                    displayOverviewData()
                }
            }

            override fun onRequestToggleLoyaltyEnabledSuccess(isEnabled: Boolean) {
                // isEnabled is not used; the new state is taken from the reloaded overview.
                loadOverviewData()
            }

            override fun onRequestCenterOverviewFailed(errors: HashMap<String, String>?) {
                if (errors != null) {
                    // Shows one error per map key; the map values are not shown.
                    errors.keys.forEach { view?.showError(it) }
                } else {
                    view?.showError("")
                }
            }
        }
    }

    private fun displayOverviewData() {
        // If no overview is cached yet, nothing is drawn.
        val loyaltyOverview = LoyaltyRepository.overview
        if (loyaltyOverview != null) {
            if (loyaltyOverview.enabled) {
                // Shows only progress toward the next reward: 23 stamps with 10 per reward gives
                // 3.
                view?.initStampProgress(loyaltyOverview.customerStamps.rem(loyaltyOverview.stampsForReward))
                // Clears the old boxes so that repeated loads do not stack duplicate events.
                view?.removeEventBoxes()
                loyaltyOverview.loyaltyEvents.forEach { showEvent(it) }
                showPendingRewardsIfNeeded()
            } else {
                view?.showLoyaltyOptIn()
            }
        }
    }

    private fun loadOverviewData() {
        // If the account service, the profile or the customer id is null, no request is sent.
        customService.accountService?.profile?.customerId?.let { customerId ->
            LoyaltyRepository.requestLoyaltyCenterOverview(customService, customerId)
        }
    }

    /**
     * Null while detached, so listener callbacks that arrive after detach do nothing.
     */
    private var view: LoyalityCenterContract.View? = null

    private fun showEvent(loyaltyEvent: LoyaltyCenterData.LoyaltyEvent) {
        // Only the count type "N" uses the count layout; every other value, null included, uses
        // the monetary one.
        when (loyaltyEvent.countType) {
            "N" -> view?.populateLoyaltyEvent(loyaltyEvent)
            else -> view?.populateLoyaltyEventMonetary(loyaltyEvent)
        }
    }

    private fun showFinnishExplanationIfNeeded(loyaltyOverview: LoyaltyCenterData) {
        val profile = customService.accountService?.profile
        if (Profile.ProductCountry.FI == profile?.productCountry) {
            // Takes the first limit of each type; either result may be null and is passed on as
            // is.
            val monthlyLimit = loyaltyOverview.limits.find { "MONTHLY" == it.limitType }
            val yearlyLimit = loyaltyOverview.limits.find { "YEARLY" == it.limitType }
            view?.showFinnishRestrictionText(monthlyLimit, yearlyLimit)
        }
    }

    private fun showPendingRewardsIfNeeded() {
        LoyaltyRepository.overview?.let { loyaltyOverview ->
            showFinnishExplanationIfNeeded(loyaltyOverview)
            loyaltyOverview.pendingRewards?.let {
                if (it.isNotEmpty()) {
                    val calendar = GregorianCalendar()
                    calendar.time = Date()
                    // Calendar months start at 0 while monthValue runs from 1 to 12, so a March
                    // date becomes month 2. The hours are kept from the current time.
                    calendar.set(it[0].valueDate.year, it[0].valueDate.monthValue - 1, it[0].valueDate.dayOfMonth)
                    // Only the first pending reward's date and amount are shown, along with the
                    // total count.
                    view?.showPendingRewardsCard(it.size, calendar.time, it[0].rewardAmount.amount.toString(), it[0].rewardAmount.currency)
                }
            }
        }
    }

    override fun detach() {
        view = null
        LoyaltyRepository.removeListener(customService, loyaltyServiceListener)
    }

    override fun attach(view: LoyalityCenterContract.View) {
        this.view = view
        LoyaltyRepository.addListener(customService, loyaltyServiceListener)
    }

    override fun loadData() {
        // The cached data is drawn first, so the screen is filled before the network reply
        // arrives.
        displayOverviewData()
        loadOverviewData()
    }

    override fun openReadMore() {
    }

    override fun openTermsAndConditions() {
    }

    override fun openGiftCardsList() {
    }

    override fun enableLoyaltyToggled(isEnabled: Boolean) {
        customService.accountService?.profile?.customerId?.let { customerId ->
            LoyaltyRepository.requestToggleLoyaltyEnabled(customService, customerId, isEnabled)
        }
    }

}
