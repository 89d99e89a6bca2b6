/*
 * Pairs a Float amount with a currency string, compared by both.
 */
package fi.elrinix.loyalty.service

data class LoyaltyMonetaryAmount(
    val amount: Float,
    val currency: String
)
