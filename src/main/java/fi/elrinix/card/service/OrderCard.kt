/*
 * Orders a physical card for an account. The holder name and delivery details are copied out of
 * the Card into the order payload, and the call awaits the reply.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun orderCardCall(account: Account, card: Card): Response<OrderCardResponse> {
    val ocri = Networking.service.create(OrderCardRequestInterface::class.java)
    return ocri.orderCardRequest(
            account.accountId,
            OrderCardRequestInterface.CardOrderData(
                    card.cardHolderName,
                    card.countryCode,
                    card.city,
                    card.address,
                    card.zip,
                    card.deliveryMethod
            )
    ).await()
}
