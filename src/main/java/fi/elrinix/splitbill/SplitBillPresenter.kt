/*
 * Reads the profile and selected account from MainRepository and pushes each into the attached
 * view. attach must come before loadData, because with no view attached the values are dropped.
 */
package fi.elrinix.splitbill

import fi.elrinix.main.MainRepository

class  SplitBillPresenter : SplitBillContract.Presenter{
    var view: SplitBillContract.View? = null

    override fun detach() {
        this.view=null
    }
    override fun loadData() {
        // Profile
        val profile = MainRepository.profile
        // Null values are not forwarded, so the view keeps whatever it held before.
        if (profile != null ) {
            view?.showUserProfile(profile)
        }
        // Accounts
        val mainAccount = MainRepository.selectedAccount
        if (mainAccount != null) {
            view?.showUserAccount(mainAccount)
        }
    }

    override fun attach(view: SplitBillContract.View) {
        this.view=view
    }



    override fun showErrors(errors: HashMap<String, String>?, viewError: SplitBillContract.View?) {
        super.showErrors(errors, viewError)
    }

}
