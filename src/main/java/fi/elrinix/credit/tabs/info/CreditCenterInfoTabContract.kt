/*
 * Defines the roles for the credit info tab: a presenter bound to the view, a data source that
 * requests credit info for an account, and the view's progress and display calls.
 */
package fi.elrinix.credit.tabs.info

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.credit.CreditResponse
import fi.elrinix.service.CustomService

interface CreditCenterInfoTabContract {

    interface Presenter : BasePresenter<View>

    interface DataSource {
        fun requestCreditInfo(customService: CustomService?, accountId: String)
    }

    interface View : BaseView {

        fun showProgress()
        fun showCreditInfo(creditInfo: CreditResponse.GetCreditInfoResponse.Data)
        fun hideProgress(isError: Boolean = false)
    }

    interface Callback
}
