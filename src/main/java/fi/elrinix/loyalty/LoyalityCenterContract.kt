/*
 * Groups the three roles of the loyalty center. View holds the calls through which data reaches
 * the screen. Presenter holds the user's actions. DataSource holds the server requests. Every
 * DataSource request takes a nullable CustomService and the customer id and returns nothing, so
 * any answer reaches the caller by some other path than the return value.
 */
package fi.elrinix.loyalty

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.service.CustomService
import java.util.Date

/**
 * Contract of the loyalty center: the stamp card, the ways to earn stamps, pending rewards and the
 * opt-out, over the overview that LoyaltyRepository keeps.
 */
interface LoyalityCenterContract {

    interface View : BaseView {
        fun initStampProgress(numberOfStamps: Int)
        fun showFinnishRestrictionText(monthlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?, yearlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?)
        /**
         * The reward amount and its currency are passed as ready strings, and the due date as a
         * Date.
         */
        fun showPendingRewardsCard(pendingRewardsCount: Int, pendingRewardDueDate: Date, pendingRewardAmount: String, pendingRewardDueCurrency: String)
        fun showLoyaltyAdminBlockedDialog()
        fun removeEventBoxes()
        /**
         * Counted events and monetary events go through separate calls, so the view can pick the
         * box type for each kind.
         */
        fun populateLoyaltyEvent(event: LoyaltyCenterData.LoyaltyEvent)
        fun populateLoyaltyEventMonetary(event: LoyaltyCenterData.LoyaltyEvent)
        fun showLoyaltyOptIn()
    }

    interface Presenter : BasePresenter<View> {
        fun openReadMore()
        fun openTermsAndConditions()
        fun openGiftCardsList()
        /**
         * Receives the switch's new state, which then goes to requestToggleLoyaltyEnabled with the
         * same flag.
         */
        fun enableLoyaltyToggled(isEnabled: Boolean)
    }

    interface DataSource : BaseDataSource {
        fun getGiftCardDetails(customService: CustomService?, customerId: String, giftCardId: String)
        fun getGiftCardsList(customService: CustomService?, customerId: String)
        fun requestLoyaltyCenterOverview(customService: CustomService?, customerId: String)
        fun requestToggleLoyaltyEnabled(customService: CustomService?, customerId: String, isEnabled: Boolean)
    }
}
