/*
 * One bank info row: title is the value that is shown and copied, and subTitle is its label.
 */
package fi.elrinix.credit.creditpaymentbank

data class CreditPaymentBankInfo(
        val title: String,
        val subTitle: String)
