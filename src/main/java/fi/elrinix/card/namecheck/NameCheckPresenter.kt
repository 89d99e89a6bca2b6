/*
 * Holds the view between attach and detach, and reads and writes card ordering state on
 * CardRepository.
 */
package fi.elrinix.card.namecheck

import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.service.CustomService

class NameCheckPresenter(var customService: CustomService?) : NameCheckContract.Presenter {

    private var view: NameCheckContract.View? = null

    override fun detach() {
    this.view = null
    }

    override fun initNameChange() {
        // Only an exact "MW_V" card type starts virtual ordering; null or any other value goes to
        // physical ordering.
        if ("MW_V" == CardRepository.cardTypeToOrder) {
            view?.proceedWithVirtualCardOrdering()
        } else {
            view?.proceedWithPhysicalCardOrdering()
        }
    }

    override fun loadData() {
        val cardList = CardRepository.cardList
        if (null != cardList) {
            val cardHolder = cardList.cardHolder
            if (null != cardHolder) {
                view?.setName(cardHolder.givenName + " " + cardHolder.surname)
            }
        }
    }

    override fun nameChanged(newName: String?) {

        view?.changeButtonState(isNameCorrect(newName))
        // Stored even when invalid, so the repository always holds the latest text.
        CardRepository.cardHolderName = newName
    }

    private fun isNameCorrect(newName: String?): Boolean {
        newName?.let {
            // Accepts 1 to 21 characters: "" gives false, a 21-character name gives true, and 22
            // characters give false.
            return newName.isNotEmpty() && newName.length <= 21
        }
        return false
    }

    override fun attach(view: NameCheckContract.View) {
        // A closed flow closes the view without storing it, so later presenter calls reach no
        // view.
        if (CardRepository.closeCardOrderingFlow) {
            view.closeView()
        }else {
            this.view = view
        }
    }
}
