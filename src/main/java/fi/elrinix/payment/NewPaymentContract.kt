/*
 * Sets the view/presenter contract for the new-payment screen. The presenter takes recipient and
 * IBAN edits, template deletion steps and pause/resume events. It drives the view through list
 * updates, button state, IBAN error display and opening the payment view.
 */
package fi.elrinix.payment

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.service.contacts.ContactEntity

interface NewPaymentContract {

    interface View : BaseView {
        fun showTemplates(isVisible: Boolean)

        /**
         * Null is allowed for the contacts list, as it is for the templates list below.
         */
        fun updateContactsList(contacts: ArrayList<ContactEntity>?)

        fun updateTemplatesList(paymentTemplates: ArrayList<PaymentTemplate>?)

        /**
         * Only name and IBAN are required; the other fields default to null.
         */
        fun openPaymentView(name: String, iban: String, amount: String?, description: String? = null,
                            refNumber: String? = null)

        fun requestTemplateDeleteConfirmation(template: PaymentTemplate)

        fun enableButton(isEnabled: Boolean)

        fun showIbanError()

        fun hideIbanError()
    }

    interface Presenter : BasePresenter<NewPaymentContract.View> {
        fun initPayment(name: String, iban: String, amount: String? = null, description: String? = null,
                        refNumber: String? = null)

        fun recipientChanged(name: String?)

        fun ibanChanged(iban: String?)

        fun deleteTemplateInitialized(template: PaymentTemplate)

        /**
         * Takes no template, so it acts on the one passed to deleteTemplateInitialized.
         */
        fun deleteTemplateConfirmed()

        fun onViewPaused()

        fun onViewResumed()
    }
}
