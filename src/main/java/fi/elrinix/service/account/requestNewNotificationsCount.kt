/*
 * Fetches the count of new notifications and returns the raw Response with NotificationsCountData
 * as its body type; callers check status before reading it.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.notifications.NotificationsCountRequestInterface
import fi.elrinix.notifications.NotificationsCountResponse
import retrofit2.Response

suspend fun newNotificationsCountRequest(): Response<NotificationsCountResponse.NotificationsCountData> = Networking.service
	.create(NotificationsCountRequestInterface::class.java).notificationsCountRequest().await()
