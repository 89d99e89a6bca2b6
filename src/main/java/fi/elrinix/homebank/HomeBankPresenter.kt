/*
 * Reads the selected account, its balance and the profile from MainRepository on each loadData
 * call and pushes them to the attached view. Balance data is shown only when a balance is present,
 * while bank details are always sent, with an empty string for any missing account field.
 */
package fi.elrinix.homebank

import fi.elrinix.data.Account
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainRepository

class HomeBankPresenter : HomeBankContract.Presenter {

    /**
     * Null while detached; every callback goes through a safe call, so a load with no attached
     * view updates nothing.
     */
    var view: HomeBankContract.View? = null
    private var profileV2: ProfileV2? = null
    private var account: Account? = null
    private var currency: String? = null

    override fun attach(view: HomeBankContract.View) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun showErrors(map: HashMap<String, String>?, view: HomeBankContract.View?) {
        super.showErrors(map, view)
    }

    override fun loadData() {
        val balance = MainRepository.selectedAccountBalance
        balance?.let {
            view?.showBalanceData(
                    it.availableCreditAmount,
                    it.available,
                    it.currency
            )
        }

        // Each cached field is overwritten only when the repository has a value, so an absent
        // value leaves the previous one in place rather than clearing it.
        MainRepository.profile?.let {
            profileV2 = it
        }
        MainRepository.selectedAccount?.let {
            account = it
        }
        MainRepository.selectedAccountBalance?.let {
            currency = it.currency
        }

        // With no account selected, the IBAN, name and SWIFT fields are all set to empty text.
        view?.showBankDetails(
            account?.iban ?: "",
            account?.name ?: "",
            account?.bic ?: ""
        )
    }
}
