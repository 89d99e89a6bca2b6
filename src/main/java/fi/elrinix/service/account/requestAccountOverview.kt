/*
 * Fetches the account overview for the account's accountId with the given filter string and
 * returns the raw Response, so callers check status and body themselves.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.network.request.AccountOverviewRequestsInterface
import fi.elrinix.network.response.AccountBalanceResponse
import retrofit2.Response

suspend fun accountOverviewRequest(account: Account, filter: String): Response<AccountBalanceResponse> = Networking.service
	.create(AccountOverviewRequestsInterface::class.java).accountOverviewRequest(account.accountId, filter).await()
