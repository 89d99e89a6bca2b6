/*
 * One pending loyalty reward, with its value date kept as separate year, month, month number and
 * day fields.
 */
package fi.elrinix.loyalty.service

data class PendingReward(
    val pendingRewardId: String,
    val valueDate: ValueDate,
    val rewardType: String,
    val rewardAmount: LoyaltyMonetaryAmount
) {
    data class ValueDate(
        val year : Int,
        val month : String,
        val monthValue : Int,
        val dayOfMonth : Int
    )
}
