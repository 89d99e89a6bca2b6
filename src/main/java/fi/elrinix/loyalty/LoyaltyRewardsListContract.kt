/*
 * Defines the contract between the loyalty rewards list screen and its presenter: the view shows
 * reward rows and a limit explanation text.
 */
package fi.elrinix.loyalty

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.loyalty.service.LoyaltyReward

interface LoyaltyRewardsListContract {
    interface View: BaseView {
        fun showRewardsList(loyaltyRewards: List<LoyaltyReward>)
        fun showInfoText(monthlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?, yearlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?)
    }
    interface Presenter: BasePresenter<View>
}
