/*
 * Passes the account number unchanged to the fee endpoint and suspends for the Response; no
 * validation happens here.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestPaymentAccountFee(accountNumber : String): Response<SignUpResponse.PaymentAccountFeeResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).requestPaymentAccountFee(
        accountNumber).await()
}
