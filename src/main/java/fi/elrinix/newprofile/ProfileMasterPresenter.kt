package fi.elrinix.newprofile

import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService

class ProfileMasterPresenter (val customService: CustomService?) : ProfileMasterContract.Presenter {
    /**
     * Null before attach and after detach, so loadData does nothing then.
     */
    var view: ProfileMasterContract.View? = null

    override fun attach(view: ProfileMasterContract.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    /**
     * These are read from MainRepository on each call. They return null when there is no profile
     * or selected account.
     */
    override fun getCustomerName(): String? = MainRepository.getProfile()?.name

    override fun getCustomerIban(): String? = MainRepository.getSelectedAccount()?.iban

    override fun getCustomerBic(): String? = MainRepository.getSelectedAccount()?.bic

    override fun loadData() {
        view?.showUserFullName(customerName)
        view?.showUserIban(customerIban)
    }

}
