/*
 * Declares the card ordering contract as four nested interfaces: a View of screen actions, a
 * Presenter that drives them, a DataSource that issues card requests, and a Callback for their
 * outcomes. Every View method and most Callback methods have empty default bodies, so an
 * implementer overrides only what it uses.
 */
package fi.elrinix.card.cardordering

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.card.CardList
import fi.elrinix.card.network.CardResponse
import fi.elrinix.service.CustomService

import java.util.HashMap

interface CardOrderingContract {
    interface View: BaseView {
        /**
         * Both fees default to null, so a caller may show the virtual card texts without passing
         * either amount.
         */
        fun showVirtualCardTexts(cardMonthlyFeeWithCurrency: String? = null, cardOrderingFeeWithCurrency: String? = null) {}
        fun showPhysicalCardTexts() {}
        fun orderCard() {}
        /**
         * closeView defaults to false when the caller passes nothing.
         */
        fun openPhysicalCardForm(closeView: Boolean = false) {}
        fun openVirtualCardForm() {}
        fun showOrderSecondCardPrompt() {}
        fun showNotEnoughMoneyDialog(notEnoughMoneyForOrdering: Boolean) {}
        /**
         * Only type is non-null; the arrival date, name, card number and validity date may each
         * arrive as null.
         */
        fun showCardData(arrivalDate: String?, name: String?, cardNumber: String?, validToDate: String?, type: String) {}
        fun openNameCheckForm() {}
        fun showErrorAccountBlocked() {}
    }

    interface Presenter: BasePresenter<CardOrderingContract.View> {
        fun backToCardCenter()
        fun initVirtualCardOrdering()
        fun initPhysicalCardOrdering()
        fun getCardData()
        /**
         * The result is nullable, so callers must handle the case where no card type is set.
         */
        fun getCardTypeToOrder(): String?
        fun orderCard(orderIfActiveCardExists: Boolean)
        fun orderCardWithNotEnoughMoney()
        fun closeCurrentCardRegistrationFlow()
        fun promoViewLoaded()
    }

    interface DataSource: BaseDataSource {
        /**
         * Both requests accept a null CustomService, so implementers must cope with its absence.
         */
        fun getCardsAvailableToOrder(customService: CustomService?)
        fun orderVirtualCard(customService: CustomService?, eCommGreeting: String?)
    }

    interface Callback {
        /**
         * These two are the only Callback members without a default body, so every implementer
         * must handle both kinds of network failure.
         */
        fun onNetworkFailed()
        fun onNetworkFailedCredentialsError()
        fun cardListUpdated(cardList: CardList?) {}
        fun onCardsAvailableToOrderLoaded(data: CardResponse.GetAvailableCardsToOrderResponse.Data?) {}
        fun onVirtualCardOrdered(cardId: String) {}
        fun onVirtualCardOrderFailed(errorMessages: HashMap<String, String>?) {}
        fun on3DsSetupGreetingSuccess() {}
        fun on3DsSetupGreetingFailed(errorMessages: HashMap<String, String>?) {}
        fun onConfirm3DsRequestFailed(errorMessages: HashMap<String, String>?) {}
        fun on3DsConfirmSuccess() {}
        /**
         * Unlike the other failure callbacks, this one passes an Int reason as well as the
         * optional error map.
         */
        fun on3DsConfirmFailed(reason: Int, errorMessages: HashMap<String, String>?) {}
        fun on3DsCancelSuccess() {}
        fun on3DsCancelFailed(errorMessages: HashMap<String, String>?) {}
    }
}
