/*
 * One account's IBAN, with optional flags for balance, transaction and account access.
 */
package fi.elrinix.psd2.service

data class Consent(
    val balancesAllowed: Boolean?,
    val transactionsAllowed: Boolean?,
    val accountsAllowed: Boolean?,
    val iban: String?
)
