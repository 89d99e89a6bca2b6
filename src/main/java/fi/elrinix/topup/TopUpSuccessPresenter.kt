/*
 * Shows the last completed top-up: loadData passes the amount and currency that TopUpPresenter
 * stored in CreditRepository to the attached view. After detach clears the view, loadData does
 * nothing.
 */
package fi.elrinix.topup

import fi.elrinix.credit.CreditRepository

class TopUpSuccessPresenter : TopUpContract.SuccessPresenter {

    private var view: TopUpContract.SuccessView? = null

    override fun attach(view: TopUpContract.SuccessView) {
        this.view = view
    }

    override fun loadData() {
        view?.showToppedUpAmount(CreditRepository.topUpAmount, CreditRepository.topUpCurrency)
    }

    override fun detach() {
        view = null
    }

}
