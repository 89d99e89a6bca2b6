/*
 * Defines the credit center's view-presenter contract: a View the presenter drives to toggle pages
 * and show credit figures, a Presenter bound to that View that receives tutorial clicks, and a
 * DataSource for top-up and invoice-payment requests.
 */
package fi.elrinix.credit

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.service.CustomService

interface CreditCenterContract {

    interface View : BaseView {

        /**
         * Each show* toggle defaults to visible, so callers pass false to hide.
         */
        fun showCreditCenter(isVisible: Boolean = true)

        fun showUpdateApp(isVisible: Boolean = true)

        fun showCoffeePage(isVisible: Boolean = true)

        fun showAutomatedCreditInfo()

        /**
         * Any of the three amounts may be null, but a currency is always required.
         */
        fun showCreditData(availableCredit: String?, creditLimit: String?, creditReserved: String?, currency: String)

        fun showNextTutorialView()

        fun showCreditBlocked(isBlocked: Boolean, statusCode: String?)
    }

    interface Presenter : BasePresenter<View> {

        fun onTutorialButtonClicked()

        fun onTutorialReadMoreClicked()
    }

    interface Callback

    interface DataSource {

        fun requestTopUp(service: CustomService?, amount: String, currency: String)

        fun validateInvoicePayment(service: CustomService?, accountId: String, amount: String, currency: String)

        fun getInvoicePaymentSpecification(service: CustomService?, accountId: String)
    }
}
