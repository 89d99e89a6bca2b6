/*
 * Callback through which the card adapter asks its owner to remove a card.
 */
package fi.elrinix.adapter

import fi.elrinix.profile.topup.TopUpCard

interface TopUpCardAdapterListener {

    fun removeCard(topUpCard: TopUpCard)
}
