/*
 * Reads the customer's name from MainRepository.profile and the IBAN and BIC from its
 * selectedAccount. loadData pushes the name and IBAN to the attached view. Until attach, or after
 * detach, loadData does nothing.
 */
package fi.elrinix.newprofile

import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService

class ProfileMasterPresenter (val customService: CustomService?) : ProfileMasterContract.Presenter {
    var view: ProfileMasterContract.View? = null

    override fun attach(view: ProfileMasterContract.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    override fun getCustomerName(): String? = MainRepository.profile?.name

    override fun getCustomerIban(): String? = MainRepository.selectedAccount?.iban

    override fun getCustomerBic(): String? = MainRepository.selectedAccount?.bic

    override fun loadData() {
        view?.showUserFullName(getCustomerName())
        view?.showUserIban(getCustomerIban())
    }

}
