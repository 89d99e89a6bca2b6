/*
 * Loads one payment request through PsdRepository, shows its details on an attached view, and
 * turns the user's confirm, decline and close actions into repository calls or view changes.
 * attach registers two listeners with the repository and stores the view, and detach unregisters
 * them and clears the view. Results come back only through those listeners, which forward to the
 * view with null-safe calls, so callbacks after detach change nothing on screen. loadPaymentData
 * stores the ids that the IBAN lookup and passcodeSuccess rely on later.
 */
package fi.elrinix.psd2

import fi.elrinix.data.Account
import fi.elrinix.data.Payment
import fi.elrinix.psd2.service.PsdRepository
import fi.elrinix.psd2.service.PsdServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.service.payments.PaymentsServiceListener

class PsdPaymentRequestPresenter(val customService: CustomService?) : PsdContract.PaymentRequestPresenter {
    /**
     * Set by attach and cleared by detach; every use goes through ?. so calls made while detached
     * are ignored.
     */
    var view: PsdContract.PaymentRequestView? = null
    /**
     * Filled in when details arrive; closeView reads its status, and stays null until then.
     */
    var payment: Payment? = null
    var paymentId: String? = null
    var accountId: String? = null

    override fun loadData() {}

    override fun detach() {
        // The lazy listeners give one instance per presenter, so the same objects registered in
        // attach are removed here.
        PsdRepository.removePaymentServiceListener(customService, paymentServiceListener)
        PsdRepository.removePsdServiceListener(customService, psdServiceListener)
        view = null
    }

    override fun loadPaymentData(paymentId: String, accountId: String) {
        this.paymentId = paymentId
        this.accountId = accountId
        // With no service the ids are still kept, but no request is sent and the view never
        // receives details.
        customService?.let {
            PsdRepository.requestPaymentData(it, accountId, paymentId)
        }
    }

    override fun attach(view: PsdContract.PaymentRequestView) {
        // The reply to loadPaymentData reaches this presenter only through these listeners.
        PsdRepository.addPaymentServiceListener(customService, paymentServiceListener)
        PsdRepository.addPsdServiceListener(customService, psdServiceListener)
        this.view = view
    }

    private fun getDetailsFromPayment(payment: Payment) {
        this.payment = payment
        // Null when there is no service or no account matches the stored accountId; it is passed
        // to the view as the last argument.
        val account = customService?.accountService?.getAccountByAccountId(accountId)?.iban
        view?.showPsd2Details(payment.thirdPartyProviderName, payment.ourName,
                payment.cptyName, payment.cptyAccount, payment.amount, payment.currency,
                payment.description, payment.referenceNumber, payment.ourName, account);
        // The payment can still be confirmed or declined only while its status is "INS"
        if (payment.status == "INS") {
            view?.togglePaymentButtonsVisibility(true)
        } else {
            // For example, "ACC" hides the buttons and the header, while any status that is
            // neither "INS" nor one of the four positive codes shows the terminated view.
            if (isPaymentStatusPositive(payment.status)) {
                view?.togglePaymentButtonsVisibility(false)
                view?.toggleHeaderVisibility(false)
            } else {
                view?.showTerminatedView()
                view?.toggleHeaderVisibility(false)
            }
        }
    }

    private fun isPaymentStatusPositive(paymentStatus: String): Boolean {
        // Exact, case-sensitive matches against four codes only.
        return paymentStatus == "CCN" || paymentStatus == "ACC" ||
                paymentStatus == "PRC" || paymentStatus == "SNT"
    }

    override fun confirmPayment() {
        // Confirmation takes two steps: the passcode prompt comes first, and passcodeSuccess sends
        // the request.
        view?.askPasscode()
    }

    override fun passcodeSuccess(isBiometric: Boolean) {
        if (paymentId != null) {
            // Uses the selected account's id, not the accountId given to loadPaymentData; nothing
            // is sent without a selected account.
            customService?.accountService?.selectedAccount?.let {
                PsdRepository.confirmPayment(customService, it.accountId, paymentId!!)
            }
        }
    }

    override fun cancelPayment() {
        customService?.accountService?.selectedAccount?.let {
            // A successful decline is reported through psdServiceListener.onCancelPaymentSuccess,
            // which closes the view.
            PsdRepository.declinePayment(customService, it.accountId, this.paymentId!!)
        }
    }

    override fun closeView() {
        payment?.let {
            // A payment that can still be acted on asks the user before leaving; with no payment
            // loaded yet the view simply closes.
            if (it.status == "INS") {
                view?.confirmPaymentCancel()
            } else {
                view?.closeView()
            }
        } ?: run {
            view?.closeView()
        }
    }

    private val paymentServiceListener : PaymentsServiceListener by lazy(
            {
                return@lazy object : PaymentsServiceListener {
                    override fun onNetworkConnectionFailed() {
                        view?.onNetworkFailed()
                    }

                    override fun onNetworkConnectionFailedCredentialsError() {
                        view?.onNetworkFailedCredentialsError()
                    }

                    override fun requestPaymentDetailsByPaymentIdSuccess(payment: Payment, account: Account?) {
                        getDetailsFromPayment(payment)
                    }

                    /**
                     * A failed load is shown the same way as a terminated payment, then the error
                     * messages are handed to showErrors.
                     */
                    override fun requestPaymentDetailsByPaymentIdFailed(errorMessages: HashMap<String, String>?, paymentId: String?, account: Account?) {
                        view?.showTerminatedView()
                        view?.toggleHeaderVisibility(false)
                        showErrors(errorMessages, view)
                    }

                    override fun onConfirmPaymentSuccess(payment: Payment?) {
                        view?.showSuccessView()
                    }

                }
            })

     /**
      * Reports the outcome of declinePayment, separately from the payment listener.
      */
     private val psdServiceListener: PsdServiceListener by lazy(
             {
                 return@lazy object : PsdServiceListener {
                     override fun onNetworkConnectionFailed() {
                         view?.onNetworkFailed()
                     }

                     override fun onNetworkConnectionFailedCredentialsError() {
                         view?.onNetworkFailedCredentialsError()
                     }

                     override fun onCancelPaymentSuccess() {
                         view?.closeView()
                     }
                 }
             })

}
