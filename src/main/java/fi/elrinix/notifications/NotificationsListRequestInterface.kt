/*
 * Retrofit endpoint for the notification list; both query parameters are nullable, and Retrofit
 * leaves a null query parameter out of the request URL.
 */
package fi.elrinix.notifications

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationsListRequestInterface {
    @GET("/notifications")
    fun notificationsListRequest(@Query("startAfterId") startAfterId: String?,
                                     @Query("numberOfRows") numberOfRows: Int?): Deferred<Response<NotificationsListResponse.NotificationsListData>>
}
