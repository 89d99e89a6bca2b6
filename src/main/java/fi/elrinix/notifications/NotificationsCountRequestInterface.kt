/*
 * Retrofit endpoint for the notification count; the GET response comes back as a Deferred to await
 * in a coroutine.
 */
package fi.elrinix.notifications

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET

interface NotificationsCountRequestInterface {
    @GET("/notifications/count")
    fun notificationsCountRequest(): Deferred<Response<NotificationsCountResponse.NotificationsCountData>>
}
