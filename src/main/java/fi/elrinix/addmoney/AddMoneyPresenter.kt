/*
 * Shows the add-money view the selected account's available credit and its credit-blocked flag,
 * read from shared state in MainRepository. The view is held only between attach and detach, and
 * calls made while none is attached do nothing.
 */
package fi.elrinix.addmoney

import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService

class AddMoneyPresenter constructor(val customService: CustomService) : AddMoneyContract.Presenter {

    var view: AddMoneyContract.View? = null

    override fun attach(view: AddMoneyContract.View) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun showErrors(errors: HashMap<String, String>?, view: AddMoneyContract.View?) {
        super.showErrors(errors, view)
    }

    override fun loadData() {
        val balance = MainRepository.selectedAccountBalance
        balance?.let {
            // Both view calls depend on the credit amount, so with no balance or no amount the
            // view gets neither.
            if (it.availableCreditAmount != null) {
                view?.showAvailableCredit(it.availableCreditAmount, it.currency)
                view?.showIsCreditBlocked(it.isCreditBlocked)
            }
        }
    }
}
