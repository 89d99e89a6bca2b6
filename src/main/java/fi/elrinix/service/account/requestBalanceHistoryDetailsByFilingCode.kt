/*
 * Fetches balance history details for one filing code of an account and returns the raw Response,
 * which the caller must check for success before reading the body.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.network.request.AccountBalanceHistoryDetailsByFilingCodeRequestInterface
import fi.elrinix.network.response.AccountBalanceHistoryDetailsByFilingCodeResponse
import retrofit2.Response

suspend fun balanceHistoryDetailsByFilingCodeRequest(account: Account, filingCode: String):
	Response<AccountBalanceHistoryDetailsByFilingCodeResponse> {
	// A fresh interface instance is created on every call rather than kept in a field.
	val historyDetailsApi = Networking.service.create(AccountBalanceHistoryDetailsByFilingCodeRequestInterface::class.java)
	// Only accountId and filingCode go into the request; other Account fields are ignored.
	return historyDetailsApi.accountBalanceHistoryDetailsByFilingCodeRequest(account.accountId, filingCode).await()
}
