/*
 * Drives the card-ordering screens by reading and writing ordering state shared in CardRepository
 * and the balance in MainRepository, then telling the attached view which form, dialog or error to
 * show. attach first checks closeCardOrderingFlow and may close the view at once; otherwise it
 * registers with the repository and either goes straight into orderCard or waits for card-list
 * updates. initPhysicalCardOrdering and initVirtualCardOrdering store cardTypeToOrder, which
 * orderCard, promoViewLoaded and the error lookup all read afterwards.
 * closeCurrentCardRegistrationFlow clears that shared state, and every view call is skipped while
 * no view is attached.
 */
package fi.elrinix.card.cardordering

import fi.elrinix.card.Card
import fi.elrinix.card.CardList
import fi.elrinix.card.network.CardResponse
import fi.elrinix.data.Balance
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.getDeliveryDateUtil
import fi.elrinix.util.getExpireDateUtil

/**
 * The two flags change only how attach treats a pending closeCardOrderingFlow; resetFlowClosing is
 * also cleared once attach takes the callback path.
 */
class CardOrderingPresenter(var customService: CustomService?, private var resetFlowClosing: Boolean = false,
                            private var ignoreFlowClosing: Boolean = false) :
        CardOrderingContract.Presenter {

    private var view: CardOrderingContract.View? = null

    /**
     * Registered in the repository only on attach's non-ordering path and removed on detach; a
     * card-list update refreshes the shown card data.
     */
    private val cardCallback = object : CardOrderingContract.Callback {
        override fun onCardsAvailableToOrderLoaded(data: CardResponse.GetAvailableCardsToOrderResponse.Data?) {
            //No behaviour needed
        }

        override fun cardListUpdated(cardList: CardList?) {
            getCardData()
        }

        override fun onNetworkFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }
    }

    /**
     * Maps a short card code to the long form used in the available-cards data, so anything other
     * than "MW_V", including "MW_D", becomes "PLASTIC".
     */
    private fun convertCardShorthandTypeToLong(shortHand: String): String {
        return when (shortHand) {
            "MW_V" -> "VIRTUAL"
            else -> "PLASTIC"
        }
    }

    private fun isAccountStatusCorrect(): Boolean {
        val balance = MainRepository.selectedAccountBalance
        val status = balance?.accountStatus ?: false
        // Returns false only when the status equals "B"; a null balance gives true, so ordering is
        // not blocked when no balance is loaded.
        return (balance != null && status != null).not() || "B" != status
    }

    /**
     * Allowed only when the account check passes and the available-cards list has an entry of the
     * requested delivery type with a null or empty error code; a list not yet loaded gives false.
     */
    private fun canOrderCard(): Boolean {
        return if (isAccountStatusCorrect()) {
            val cardsAvailableToOrder = CardRepository.availableCardsToOrderData
            cardsAvailableToOrder?.available?.any {
                it.cardType == getDeliveryMethodAccordingToCardType(getCardTypeToOrder()) && it.error?.code.isNullOrEmpty()
            } ?: false
        } else {
            false
        }
    }

    private fun getCardsAvailableToOrder() {
        CardRepository.getCardsAvailableToOrder(customService)
    }

    /**
     * Get delivery date from card if no value exists return null
     */
    private fun getDeliveryDate(estimatedDeliveryDate: String?): String? {
        return estimatedDeliveryDate?.let { getDeliveryDateUtil(it) }
    }

    /**
     * Get name from card for ordered or active cards, otherwise return null
     */
    private fun getNameOnCard(card: Card): String? {
        return if (card.status == Card.STATUS__ORDERED || card.status == Card.STATUS__ACTIVE)
            card.cardHolderName
        else
            null
    }

    /**
     * Get hidden card number from card, if card number is missing return an empty string
     */
    private fun getCardNumber(card: Card): String {
        return if (card.cardNumber != null) {
            UIUtil.getHiddenCardNumber(card.cardNumber)
        } else {
            // The card number is missing here, so an empty string is returned.
            String()
        }
    }

    /**
     * Get card expiry date only for virtual cards, for physical card return null
     */
    private fun getExpiryDate(card: Card): String? {
        // "MW_V" is the virtual code; expiry text is built only for those cards.
        return if ("MW_V" == card.type) {
            card.expiryDate?.let { getExpireDateUtil(it) }
        } else {
            null
        }
    }

    /**
     * Get card type from card, if no type declared, pass in the default value which is the physical card type
     */
    private fun getCardType(card: Card): String {
        if (card.type != null) {
            card.type?.let {
                return it
            }
        }
        //set the default value as physical card
        return "MW_D"
    }

    override fun detach() {
        // Removing the callback before clearing the view stops repository updates from reaching
        // this presenter once the screen is gone.
        CardRepository.removeCallback(cardCallback)
        view = null
    }

    override fun attach(view: CardOrderingContract.View) {
        this.view = view
        //Just close view and return
        if (!ignoreFlowClosing && CardRepository.closeCardOrderingFlow) {
            // A flow marked closed closes the new view unless ignoreFlowClosing is set; with
            // resetFlowClosing the flag is cleared and the screen continues.
            if (!resetFlowClosing) {
                view.closeView()
                return
            } else {  //If flow closed, show view but reset values
                CardRepository.closeCardOrderingFlow = false
            }
        }

        CardRepository.addListener(customService)
        // In a new debit-card flow that did not start from sign-up, ordering starts at once with
        // orderCard(true), so the check for an existing active card of the same type is skipped.
        if (CardRepository.startOrderNewDebitCardFlow && !CardRepository.isCardOrderingFlowAfterNewSignUp) {
            getCardsAvailableToOrder() //If card ordering we must try to get the cards available to order
            orderCard(true)
        } else {
            resetFlowClosing = false
            // Outside the direct ordering path, the view instead waits for card-list updates
            // through cardCallback.
            CardRepository.addCallback(cardCallback)
        }
    }

    /**
     * A null or unknown type counts as "PLASTIC", so a cleared cardTypeToOrder matches the plastic
     * entry.
     */
    private fun getDeliveryMethodAccordingToCardType(cardType: String?): String {
        return when (cardType) {
            "MW_D" -> {
                "PLASTIC"
            }
            "MW_V" -> {
                "VIRTUAL"
            }
            else -> {
                "PLASTIC"
            }
        }
    }

    override fun getCardData() {
        // Nothing is shown while no card is selected.
        CardRepository.selectedCard?.let {
            view?.showCardData(getDeliveryDate(it.estimatedDelivery), getNameOnCard(it), getCardNumber(it),
                    getExpiryDate(it), getCardType(it))
        }
    }

    override fun getCardTypeToOrder(): String? {
        return CardRepository.cardTypeToOrder
    }

    override fun initPhysicalCardOrdering() {
        CardRepository.cardTypeToOrder = "MW_D"
        // When ordering is not possible, showError also clears the stored type.
        if (canOrderCard()) view?.orderCard() else showError()
    }

    override fun initVirtualCardOrdering() {
        CardRepository.cardTypeToOrder = "MW_V"
        if (canOrderCard()) view?.orderCard() else showError()
    }

    override fun loadData() {
        getCardsAvailableToOrder()
    }

    override fun closeCurrentCardRegistrationFlow() {
        // attach later reads this flag and closes any card-ordering view that opens without
        // resetFlowClosing or ignoreFlowClosing.
        CardRepository.closeCardOrderingFlow = true
        CardRepository.startOrderNewDebitCardFlow = false
        CardRepository.cardTypeToOrder = null
        CardRepository.deliveryMethod = null
        CardRepository.isCardOrderingFlowAfterNewSignUp = false
        // Success is recorded only for flows that began from the banner.
        if (CardRepository.isCardOrderingFromBanner) {
            CardRepository.isCardOrderingFromBannerSuccess = true
        }
    }

    private fun isNameTooLong(firstName: String, lastName: String): Boolean {
        with(firstName.length + lastName.length) {
            // The limit is on the combined length, for example 10 + 11 = 21 characters counts as
            // too long.
            return this >= 21
        }
    }

    private fun showError() {
        // A null reason means no matching entry has an error code, which is shown as a blocked
        // account.
        val error = getCardOrderDisabledReason()
        if (error != null) {
            view?.showError(error)
            CardRepository.cardTypeToOrder = null
        } else {
            view?.showErrorAccountBlocked()
            CardRepository.cardTypeToOrder = null
        }
    }

    private fun getCardOrderDisabledReason(): String? {
        return CardRepository.availableCardsToOrderData
                ?.available
                ?.find {
                    it.cardType == getDeliveryMethodAccordingToCardType(getCardTypeToOrder())
                }
                ?.error
                ?.code
    }

    private fun isThereEnoughMoneyForAllFees(orderingFee: Float, periodicFee: Float): Boolean {
        val totalFees = orderingFee + periodicFee
        // Zero or negative fees always pass. For example, fees of 2 + 1 = 3 against 2.5 available
        // fail.
        return totalFees <= 0 || getAvailableMoneyAmount(MainRepository.selectedAccountBalance) >= totalFees
    }

    private fun isThereEnoughMoneyForOrderingFee(orderingFee: Float): Boolean {
        // Used only to decide what the not-enough-money dialog says about the ordering fee alone.
        return orderingFee <= 0 || getAvailableMoneyAmount(MainRepository.selectedAccountBalance) >= orderingFee
    }

    private fun cardIsActive(card: Card): Boolean {
        return card.status == Card.STATUS__ACTIVE || card.status == Card.STATUS__BLOCKED
                || card.status == Card.STATUS__SUPER_BLOCKED
    }

    private fun isExistingActiveCardOfThisType(cardType: String?): Boolean {
        return customService?.cardService?.cardList?.cards?.any { it != null && it.type == cardType && cardIsActive(it) }
                ?: false
    }

    private fun isNameAcceptable(): Boolean {
        customService?.cardService?.cardList?.let {
            // Fails when either name is null or empty or the combined length reaches 21; with no
            // card list loaded the name is accepted.
            return (it.cardHolder.givenName.isNullOrEmpty() || it.cardHolder.surname.isNullOrEmpty() || isNameTooLong(it.cardHolder.givenName, it.cardHolder.surname)).not()
        } ?: return true
    }

    /*Total amount of money available is sum of available + available creadit amount.
   We should not add available balance + available credit amount if credit is blocked for the account.*/

    private fun getAvailableMoneyAmount(selectedBalance: Balance?): Float {
        val availableBalance = if (selectedBalance?.isCreditBlocked == true) {
            0.0f
        } else {
            // An unparseable or missing amount counts as 0, so available "50.5" plus credit "100"
            // gives 150.5.
            selectedBalance?.availableCreditAmount?.toFloatOrNull() ?: 0.0f
        }

        return availableBalance + (selectedBalance?.available?.toFloatOrNull() ?: 0.0f)
    }

    override fun orderCard(orderIfActiveCardExists: Boolean) {
        // first, unlike find, throws when a loaded list has no entry of the requested type, and
        // the !! needs cardTypeToOrder to be set before this runs.
        val cardToOrder = CardRepository.availableCardsToOrderData
                ?.available?.first {
                    it.cardType == convertCardShorthandTypeToLong(CardRepository.cardTypeToOrder!!)
                }
        val ordingFee = cardToOrder?.fee?.amount?.toFloatOrNull() ?: 0.0f
        val periodicFee = cardToOrder?.periodicFee?.amount?.toFloatOrNull() ?: 0.0f

        // When an active, blocked or super-blocked card of this type exists and the caller did not
        // allow it, the second-card prompt is shown instead.
        if (orderIfActiveCardExists || !isExistingActiveCardOfThisType(CardRepository.cardTypeToOrder)) {
            val isEnough = isThereEnoughMoneyForAllFees(ordingFee, periodicFee)

            // Missing funds block only virtual cards; a plastic order goes on to the name check
            // even when the balance is short.
            if (isEnough || CardRepository.cardTypeToOrder != "MW_V") {
                if (isNameAcceptable()) {
                    // A virtual card ordered from the sign-up flow still opens the physical form.
                    if (CardRepository.cardTypeToOrder == "MW_V" && !CardRepository.isCardOrderingFlowAfterNewSignUp) {
                        view?.openVirtualCardForm()
                    } else {
                        view?.openPhysicalCardForm(CardRepository.startOrderNewDebitCardFlow && !CardRepository.isCardOrderingFlowAfterNewSignUp)
                    }
                } else {
                    view?.openNameCheckForm()
                }
            } else {
                // The flag tells the dialog whether even the ordering fee alone is unaffordable,
                // e.g. with 2.5 available and fees of 2 + 1 it is false.
                view?.showNotEnoughMoneyDialog(!isThereEnoughMoneyForOrderingFee(ordingFee))
            }
        } else {
            view?.showOrderSecondCardPrompt()
        }
    }

    /**
     * Repeats orderCard's name check and form choice while skipping the funds check, so the user
     * can continue from the not-enough-money dialog.
     */
    override fun orderCardWithNotEnoughMoney() {
        if (isNameAcceptable()) {
            if (CardRepository.cardTypeToOrder == "MW_V" && !CardRepository.isCardOrderingFlowAfterNewSignUp) {
                view?.openVirtualCardForm()
            } else {
                view?.openPhysicalCardForm(CardRepository.startOrderNewDebitCardFlow && !CardRepository.isCardOrderingFlowAfterNewSignUp)
            }
        } else {
            view?.openNameCheckForm()
        }
    }

    override fun promoViewLoaded() {
        if (CardRepository.cardTypeToOrder == "MW_V") {
            val virtualCard = CardRepository.availableCardsToOrderData
                    ?.available?.first {
                        it.cardType == "VIRTUAL"
                    }
            var orderingFee: String? = null
            var monthlyPrice: String? = null

            // A fee is formatted only when its amount is not exactly 0; an amount that cannot be
            // parsed gives null, which is not 0, so it is still formatted.
            if (virtualCard != null && virtualCard.periodicFee != null && virtualCard.periodicFee?.amount?.toFloatOrNull() != 0.0f) {
                monthlyPrice = virtualCard.periodicFee?.let { fee ->
                    Util.getLocalizedMoney(fee.amount, fee.currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, null)
                }
            }

            if (virtualCard != null && virtualCard.fee != null && virtualCard.fee?.amount?.toFloatOrNull() != 0.0f) {
                orderingFee = virtualCard.fee?.let { fee ->
                    Util.getLocalizedMoney(fee.amount, fee.currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, null)
                }
            }

            // Either text may be null when that fee is zero or absent.
            view?.showVirtualCardTexts(monthlyPrice, orderingFee)
        }
    }

    override fun backToCardCenter() {
        view?.closeView()
    }

    override fun showErrors(errors: HashMap<String,String>?, view: CardOrderingContract.View?) {
        // Delegates to the contract's default handling, using the view passed in rather than the
        // attached one.
        super.showErrors(errors, view)
    }
}
