/*
 * Shows the account fees held in SignUpRepository. attach stores the view and loads at once,
 * passing the grace period, fixed amount, currency and fee code to the view. After detach the view
 * is null, so any later load shows nothing.
 */
package fi.elrinix.signup.overview

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService

class AccountFeesOverviewPresenter(val customService: CustomService?) :
    AccountFeesOverviewContract.Presenter {

    private var view: AccountFeesOverviewContract.View? = null

    override fun attach(view: AccountFeesOverviewContract.View) {
        this.view = view
        loadData()
    }

    override fun detach() {
        view = null
    }

    override fun loadData() {
        if (SignUpRepository.getAccountFees() != null) {
            displayAccountFees()
        }
    }

    private fun displayAccountFees() {
            // This reads the repository again, so fees cleared since the check in loadData show
            // nothing.
            val it = SignUpRepository.getAccountFees()
        it?.let {
            view?.showPaymentFees(
                it.gracePeriod,
                it.fixAmount, it.feeCurrency, it.feeCode
            )
        }
    }

}
