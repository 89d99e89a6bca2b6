package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.payment.PaymentStatementInPdfRequestInterface
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun requestPaymentDataInPdfFormat(
    account: Account,
    format: String
): Response<ResponseBody> {
    val paymentStatementInPdfRequestInterface = Networking.service.create(
        PaymentStatementInPdfRequestInterface::class.java
    )

    val paymentStatementInPdfRequest = paymentStatementInPdfRequestInterface.paymentStatementInPdfRequest(
        accountId = account.accountId,
        format = format
    )

    // The PDF body is returned unparsed; callers must check isSuccessful, then read and close it.
    return paymentStatementInPdfRequest.await()
}
