/*
 * Drives the credit info tab. attach stores the view and registers a lazily built listener with
 * CreditRepository through the service. loadData asks the repository for the selected account's
 * credit info. The listener's callbacks then update the view's progress, data and errors, and a
 * success also copies the outstanding amount into the repository. detach must follow attach so the
 * same listener is removed and the view released.
 */
package fi.elrinix.credit.tabs.info

import fi.elrinix.credit.CreditRepository
import fi.elrinix.credit.CreditResponse
import fi.elrinix.credit.CreditServiceListener
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import java.util.HashMap

class CreditCenterInfoTabPresenter constructor(private var customService: CustomService) : CreditCenterInfoTabContract.Presenter {

    var view: CreditCenterInfoTabContract.View? = null

    /**
     * Built on first use and then reused, so attach and detach hand the same instance to
     * addListener and removeListener.
     */
    private val creditListener : CreditServiceListener by lazy {
        object: CreditServiceListener  {

            override fun onRequestCreditInfoSuccess(creditInfo: CreditResponse.GetCreditInfoResponse.Data) {
                view?.hideProgress()
                view?.showCreditInfo(creditInfo)
                parseCreditInfoData(creditInfo)
            }

            override fun onRequestCreditInfoFailed(errors: HashMap<String, String>?) {
                view?.hideProgress(true)
                // Only the map's keys are shown, one showError call per key; a null map leaves
                // just the error progress state.
                errors?.keys?.forEach {
                    view?.showError(it)
                }
            }

            override fun onNetworkConnectionFailed() {
                view?.hideProgress(true)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.hideProgress(true)
                view?.onNetworkFailedCredentialsError()
            }

        }
    }

    /**
     * Stores the figures in CreditRepository's shared fields, where other code can read them after
     * a successful load.
     */
    private fun parseCreditInfoData(creditInfo: CreditResponse.GetCreditInfoResponse.Data) {
        CreditRepository.outstandingAmount = creditInfo.outstandingAmount
        CreditRepository.outstandingAmountCurrency = creditInfo.ccy
    }

    override fun detach() {
        CreditRepository.removeListener(customService, creditListener)
        this.view = null
    }

    override fun loadData() {
        // With no selected account nothing happens, and progress is neither shown nor hidden.
        MainRepository.selectedAccount?.let {
            if (CreditRepository.userHasCredit) {
                view?.showProgress()
                CreditRepository.requestCreditInfo(customService, it.accountId)
            } else {
                // A user without credit gets no request, only the progress indicator cleared.
                view?.hideProgress()
            }
        }
    }

    override fun attach(view: CreditCenterInfoTabContract.View) {
        this.view = view

        CreditRepository.addListener(customService, creditListener)
        
    }
}
