/*
 * Starts a card top-up for an account and returns the raw Response carrying card ordering data.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import fi.elrinix.profile.topup.CardTopUpRequestsInterface
import fi.elrinix.profile.topup.CardTopUpResponse
import retrofit2.Response

suspend fun cardTopUpRequest(orderId: Long?, account: Account, reference: String, amount: Float):
	Response<CardTopUpResponse.CardOrderingData> {
	val topUpApi = Networking.service.create(CardTopUpRequestsInterface::class.java)
	// orderId may be null and is packed with reference and amount into one CardTopUpData body,
	// while accountId goes as a separate argument.
	return topUpApi.cardTopUpRequest(account.accountId, CardTopUpRequestsInterface.CardTopUpData(orderId, reference, amount)).await()
}
