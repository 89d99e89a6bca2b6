/*
 * Value type for one loyalty reward; data-class equality compares all four fields.
 */
package fi.elrinix.loyalty.service

import java.util.Date

data class LoyaltyReward(
    val title: String,
    val rewardContent: String,
    val rewardAmount: LoyaltyMonetaryAmount,
    val receiveDueDate: Date
)
