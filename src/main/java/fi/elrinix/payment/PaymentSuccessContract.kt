/*
 * Defines the presenter–view pair for the success screen, where the presenter saves a template by
 * name for a payment id and the view gets templateSaved when that is done.
 */
package fi.elrinix.payment

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface PaymentSuccessContract {

    interface View : BaseView {
        fun templateSaved()
    }

    interface Presenter : BasePresenter<View> {
        fun saveTemplate(templateName: String, paymentId: String)
    }

}
