/*
 * Reads the cached loyalty overview from LoyaltyRepository when a view attaches and pushes pending
 * rewards and limit text to it. Rewards are converted into LoyaltyReward rows with a
 * Calendar-based due date, and limits are split into monthly and yearly entries. All view calls
 * are null-safe, so nothing is shown after detach.
 */
package fi.elrinix.loyalty

import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.loyalty.service.LoyaltyReward
import fi.elrinix.service.CustomService
import java.util.Date
import java.util.GregorianCalendar

class LoyaltyRewardsListPresenter(val customService: CustomService?): LoyaltyRewardsListContract.Presenter {

    private fun showFinnishExplanation(limits: List<LoyaltyCenterData.LoyaltyRewardLimit>) {
        val monthlyLimit = limits.find { it.limitType == "MONTHLY" }
        val yearlyLimit = limits.find { it.limitType == "YEARLY" }
        view?.showInfoText(monthlyLimit, yearlyLimit)
    }

    var view: LoyaltyRewardsListContract.View? = null

    override fun detach() {
        view = null
    }

    override fun attach(view: LoyaltyRewardsListContract.View) {
        this.view = view
        loadData()
    }

    override fun loadData() {
        LoyaltyRepository.overview?.pendingRewards?.let {
            val rewards: ArrayList<LoyaltyReward> = ArrayList()
            for (r in it) {
                val calendar = GregorianCalendar()
                calendar.time = Date()
                // Calendar months start at 0 while monthValue starts at 1, so month 3 becomes 2;
                // the time of day stays that of the current Date().
                calendar.set(r.valueDate.year, r.valueDate.monthValue - 1, r.valueDate.dayOfMonth)
                rewards.add(LoyaltyReward("", "", r.rewardAmount, calendar.time))
            }
            view?.showRewardsList(rewards)
        }
        LoyaltyRepository.overview?.limits?.let {
            showFinnishExplanation(it)
        }
    }

    override fun showErrors(errors: HashMap<String, String>?, view: LoyaltyRewardsListContract.View?) {
        super.showErrors(errors, view)
    }
}
