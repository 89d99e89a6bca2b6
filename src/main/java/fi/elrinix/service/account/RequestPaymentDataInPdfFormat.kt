/*
 * Fetches a payment statement as a raw response body for one account and filing code. It returns
 * the whole Response, leaving status checks and reading of the body to the caller.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.payment.PaymentStatementInPdfRequestInterface
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun paymentDataInPdfFormatRequest(
    account: Account,
    filingCode: String
): Response<ResponseBody> {
    val paymentStatementInPdfRequestInterface = Networking.service.create(
        PaymentStatementInPdfRequestInterface::class.java
    )

    // Only the account's ID is sent; no other field of Account is used.
    val paymentStatementInPdfRequest = paymentStatementInPdfRequestInterface.paymentStatementInPdfRequest(
        accountId = account.accountId,
        filingCode = filingCode
    )

    // Suspends until the request completes, then hands back its Response as is.
    return paymentStatementInPdfRequest.await()
}
