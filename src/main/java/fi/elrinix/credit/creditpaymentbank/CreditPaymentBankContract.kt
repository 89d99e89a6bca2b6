/*
 * Declares the view, presenter and data-source roles for the bank info screen. A data source is
 * asked for bank info by account id, and the view receives the result as a list of title/subtitle
 * rows.
 */
package fi.elrinix.credit.creditpaymentbank

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.service.CustomService

interface CreditPaymentBankContract {
    interface Callback
    interface View : BaseView {
        fun showCreditPaymentBankInfo(bankInfoList: List<CreditPaymentBankInfo>)
    }
    interface Presenter: BasePresenter<View>
    interface DataSource {
        fun requestCreditPaymentBankInfo(customService: CustomService?, accountId: String)
    }
}
