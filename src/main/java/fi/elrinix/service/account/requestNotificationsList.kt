/*
 * Fetches a list of notifications and returns the raw Response for the caller to check.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.notifications.NotificationsListRequestInterface
import fi.elrinix.notifications.NotificationsListResponse
import retrofit2.Response

/**
 * A null filter is passed on as null, and count goes through unchecked, so zero or negative values
 * reach the request as given.
 */
suspend fun notificationsListRequest(filter: String?, count: Int): Response<NotificationsListResponse.NotificationsListData> = Networking.service
	.create(NotificationsListRequestInterface::class.java).notificationsListRequest(filter, count).await()
