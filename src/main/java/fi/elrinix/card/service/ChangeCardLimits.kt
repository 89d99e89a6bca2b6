/*
 * Sends a new set of card limits for one account's card and suspends until the server replies.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.CardLimit
import fi.elrinix.card.ChangeCardLimitsResponse
import java.util.ArrayList
import retrofit2.Response

/**
 * The list is sent whole inside a CardLimits wrapper, so the server receives every limit in one
 * request, and the response is returned unchanged.
 */
internal suspend fun changeCardLimitsCall(
    accountId: String,
    cardId: String,
    limits: ArrayList<CardLimit>
): Response<ChangeCardLimitsResponse> = Networking.service.create(ChangeCardLimitsRequestInterface::class.java)
    .changeCardLimitsRequest(
        accountId,
        cardId,
        ChangeCardLimitsRequestInterface.CardLimits(limits)
    ).await()
