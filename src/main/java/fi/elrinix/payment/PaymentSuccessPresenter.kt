/*
 * Shows the result of a successful payment, lets the user save that payment as a template, and
 * passes outcomes from the payments service to the attached view. attach sets the view, registers
 * the listener and raises the shared MainRepository.paymentSuccess flag. detach removes the
 * listener and drops the view, and does not clear the flag. Callbacks that arrive while no view is
 * attached do nothing.
 */
package fi.elrinix.payment

import fi.elrinix.data.Account
import fi.elrinix.data.Payment
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.service.payments.PaymentsServiceListener
import fi.elrinix.util.Log

class PaymentSuccessPresenter(val customService: CustomService?) : PaymentSuccessContract.Presenter {

    private var view: PaymentSuccessContract.View? = null

    /**
     * Does nothing when there is no service, no selected account, or no payment with this id for
     * that account; success is reported only through the listener registered in attach.
     */
    override fun saveTemplate(templateName: String, paymentId: String) {
        customService?.accountService?.selectedAccount?.let {
            customService.paymentsService.getPaymentByPaymentId(it, paymentId)?.also {
                customService.paymentsService?.createPaymentTemplate(templateName, it, customService.accountService?.selectedAccount)
            }
        }
    }

    override fun attach(view: PaymentSuccessContract.View) {
        this.view = view
        addServiceListeners()
        MainRepository.paymentSuccess = true
    }

    override fun detach() {
        removeServiceListeners()
        view = null
    }

    private val paymentsServiceListener = object : PaymentsServiceListener {
        override fun createPaymentTemplateSuccess(account: Account?, payment: Payment?) {
            Log.e("createPaymentTemplateSuccess", "YEY")
            view?.templateSaved()
        }

        override fun onNetworkConnectionFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }
    }

    /**
     * Both add and remove pass the same listener instance, so removal in detach matches what
     * attach added.
     */
    private fun addServiceListeners() {
        customService?.paymentsService?.addListener(paymentsServiceListener)
    }

    private fun removeServiceListeners() {
        customService?.paymentsService?.removeListener(paymentsServiceListener)
    }

    override fun loadData() {
    }

}
