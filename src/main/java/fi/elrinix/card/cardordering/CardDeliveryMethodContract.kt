/*
 * Defines the card type strings and the view/presenter contract for choosing a delivery method.
 * The view shows the normal and express options with fees, gates the order button and asks for a
 * passcode.
 */
package fi.elrinix.card.cardordering

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

/**
 * These values are matched against the cardType of each orderable card entry.
 */
const val CARD_TYPE__VIRTUAL = "VIRTUAL"
const val CARD_TYPE__PLASTIC_NORMAL = "PLASTIC"
const val CARD_TYPE__PLASTIC_FAST = "PLASTIC_EXPRESS"

interface CardDeliveryMethodContract {

    interface View : BaseView {
        fun showDeliveryMethodFast(isVisible: Boolean)
        fun showDeliveryMethodNormal(isVisible: Boolean)
        fun showDeliveryMethodsFees(priceNormal: String, priceFast: String, currency: String)
        fun enableButton(isEnabled: Boolean)
        fun askPasscode()
        fun showNextView()
        fun toggleDeliveryMethod(deliveryMethod: String)
    }

    interface Presenter : BasePresenter<View> {
        fun cardTypeChosen(cardType: String)
        fun orderCardClicked()
        fun passcodeSuccess()
    }

}
