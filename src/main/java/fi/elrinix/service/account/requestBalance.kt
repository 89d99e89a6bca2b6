/*
 * Requests balances for one account, sending only its accountId and the filter, and returns the
 * raw Response for the caller to inspect.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.network.request.AccountBalancesRequestInterface
import fi.elrinix.network.response.AccountBalanceResponse
import retrofit2.Response

suspend fun balanceRequest(account: Account, filter: String): Response<AccountBalanceResponse> {
	// The API object is built anew on each call; nothing here caches it.
	val balancesApi = Networking.service.create(AccountBalancesRequestInterface::class.java)
	return balancesApi.accountBalancesRequest(account.accountId, filter).await()
}
