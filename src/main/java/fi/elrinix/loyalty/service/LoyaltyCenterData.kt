/*
 * Holds one customer's loyalty snapshot: the stamp total, progress per event, the gift card count,
 * two URL strings and the stamp threshold, plus enabled, block, pending-reward and limit fields
 * that can be reassigned in place.
 */
package fi.elrinix.loyalty.service

data class LoyaltyCenterData(
    val customerStamps: Int,
    val loyaltyEvents: List<LoyaltyEvent>,
    val numberOfGiftCards: Int,
    val loyaltyGiftCardsUrl: String,
    val loyaltyRulesUrl: String,
    val stampsForReward: Int,
    var enabled: Boolean,
    var isAdminBlocked: Boolean?,
    var pendingRewards: List<PendingReward>,
    var limits: List<LoyaltyRewardLimit>,
) {

    data class LoyaltyRewardLimit(
        val limitType: String,
        val limitAmount: LoyaltyMonetaryAmount,
        val limitCount: Int
    )

    data class LoyaltyEvent(
        val eventCode: String,
        val targetAmount: LoyaltyMonetaryAmount,
        val currentAmount: LoyaltyMonetaryAmount,
        val countType: String,
        val stamps: Int,
        val targetCount: Int?,
        val currentCount: Int?
    )
}
