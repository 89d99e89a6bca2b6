/*
 * Declares a Retrofit call that deletes an account's payment template; it is sent as a POST to a
 * delete path rather than as an HTTP DELETE, with both ids in the path.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.PaymentTemplateDeleteResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentTemplateDeleteRequestInterface {

    @POST("/accounts/{accountId}/payments/templates/{templateId}/delete")
    fun paymentTemplateDeleteRequest(@Path("accountId") accountId: String?,
                                     @Path("templateId") templateId: String?)
            : Deferred<Response<PaymentTemplateDeleteResponse>>
}
