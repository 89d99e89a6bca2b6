/*
 * Declares the screen contracts for the PSD2 flows as paired view and presenter interfaces
 * (payment request, success, consents list and give consent), plus one data source for the network
 * calls. Each presenter extends BasePresenter typed to its own view. The payment-request and
 * give-consent pairs gate their actions with a passcode: the view exposes askPasscode and the
 * presenter exposes passcodeSuccess(isBiometric). Both pairs end in either showSuccessView or
 * showTerminatedView. The DataSource calls are all keyed by a customer or account id plus a
 * payment id or consent authorisation id.
 */
package fi.elrinix.psd2

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.psd2.service.Consent
import fi.elrinix.psd2.service.ConsentsList
import fi.elrinix.service.CustomService

/**
 * This specifies the contract between the view and the presenter.
 */
interface PsdContract {

    interface PaymentRequestView : BaseView {

        /**
         * All amounts and details arrive as preformatted strings. payerAccount is the only
         * nullable parameter, so the view must render the details when it is absent.
         */
        fun showPsd2Details(
            provider: String,
            accountHolder: String,
            recipient: String,
            recipientAccount: String,
            amount: String,
            currency: String,
            description: String,
            referenceNumber: String,
            payerName: String,
            payerAccount: String?
        )

        fun toggleHeaderVisibility(isVisible: Boolean)

        fun togglePaymentButtonsVisibility(isVisible: Boolean)

        fun confirmPaymentCancel()

        fun askPasscode()

        fun showSuccessView()

        fun showTerminatedView()

    }

    interface PaymentRequestPresenter : BasePresenter<PaymentRequestView> {

        /**
         * The parameters are paymentId then accountId. This is the reverse of the DataSource
         * payment methods, so arguments must be swapped when forwarding.
         */
        fun loadPaymentData(paymentId: String, accountId: String)

        fun passcodeSuccess(isBiometric: Boolean)

        fun confirmPayment()

        fun cancelPayment()

        fun closeView()

    }

    /**
     * View shown after a successful PSD2 operation.
     */
    interface SuccessView : BaseView

    /**
     * Presenter for the success view.
     */
    interface SuccessPresenter : BasePresenter<SuccessView> {

        fun infoClicked()

        fun doneClicked()

        fun closeView()

    }

    interface ConsentsListView : BaseView {
        fun showConsentsList(consents: List<ConsentsList>)
        /**
         * The view opens details by authorisation id only, while the presenter below receives the
         * whole ConsentsList item.
         */
        fun openConsentDetailView(authorisationId: String)
    }

    interface ConsentsListPresenter : BasePresenter<ConsentsListView> {
        fun showConsentDetails(consentsList: ConsentsList)
    }

    /************************************************************************************
     *** User Interface
     ***********************************************************************************/
    interface GiveConsentView : BaseView {

        fun showConsentHeader(providerName: String)

        /**
         * validFrom and validTo may each be null, so the view has to cope with an open or unknown
         * validity period.
         */
        fun showConsentDetails(
            provider: String, validFrom: String?, validTo: String?, consents: List<Consent>
        )

        fun showAcceptPersmissionsButton()

        fun showRevokePersmissionsButton()

        fun askPasscode()

        fun showSuccessView()

        fun showTerminatedView()

    }

    interface GiveConsentPresenter : BasePresenter<GiveConsentView> {

        fun loadConsentData(authorisationId: String)

        fun passcodeSuccess(isBiometric: Boolean)

        fun declineConsent()

        fun confirmConsent()

        fun revokeConsent()

        fun closeView()
    }

    /************************************************************************************
     *** Data Source
     ***********************************************************************************/
    interface DataSource {

        /**
         * Every method returns Unit and takes a nullable CustomService, so no result comes back
         * through these calls directly.
         */
        fun requestPaymentData(customService: CustomService?, accountId: String, paymentId: String)

        fun requestConsentsListData(customService: CustomService?, customerId: String)

        fun requestConsentData(customService: CustomService?, customerId: String, consentAuthorisationId: String)

        fun declinePayment(customService: CustomService?, accountId: String, paymentId: String)

        fun confirmPayment(customService: CustomService?, accountId: String, paymentId: String)

        fun confirmConsent(customService: CustomService?, customerId: String, consentAuthorisationId: String)

        fun revokeConsent(customService: CustomService?, customerId: String, consentAuthorisationId: String)
    }

}
