/*
 * Requests the service fee for an account ID and period string through the shared Networking
 * service, returning the Response with its body unread.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.network.request.GetServiceFeeRequestInterface
import fi.elrinix.network.response.GetServiceFeeResponse
import retrofit2.Response

suspend fun serviceFeeRequest(accountId: String, period: String): Response<GetServiceFeeResponse.Response> {

    val getServiceFeeRequestInterface =
        Networking.service.create(
            GetServiceFeeRequestInterface::class.java
        )

    val serviceFeeRequest = getServiceFeeRequestInterface.getServiceFeeRequest(
        accountId = accountId, period = period)

    // The Response is returned unchecked, so callers must handle error statuses and a missing
    // body.
    return serviceFeeRequest.await()
}
