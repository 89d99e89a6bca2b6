/*
 * Declares the Retrofit calls that fetch banners and close one banner by id. Each returns a
 * Deferred Response for the caller to await.
 */
package fi.elrinix.banners

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BannerRequestsInterface {
    @GET("/banners")
    fun getGetBannersRequest(): Deferred<Response<BannerResponse.GetGetBannersResponse>>

    @POST("/banners/{bannerId}/close")
    fun postBannerCloseRequest(@Path("bannerId") bannerId: Long): Deferred<Response<BannerResponse.PostBannerCloseResponse>>
}
