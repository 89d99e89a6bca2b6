/*
 * Presenter for the new-payment screen. It tracks the recipient name and IBAN the user types,
 * enables the next button, shows or hides the IBAN error, and opens the payment view once the
 * stored IBAN passes its check. loadData asks the contacts and payments services for recent
 * contacts and for the selected account's templates, and the answers come back through the two
 * listener objects, which push them into the attached view. Listeners are registered in attach and
 * onViewResumed and removed in onViewPaused and detach, so service callbacks reach the view only
 * between those calls. Deleting a template takes two steps: deleteTemplateInitialized stores the
 * template and asks for confirmation, then deleteTemplateConfirmed sends the request, and a
 * successful delete reloads the data.
 */
package fi.elrinix.payment

import android.net.Uri
import fi.elrinix.credit.CreditRepository
import fi.elrinix.data.Account
import fi.elrinix.data.Payment
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.data.PaymentsSummary
import fi.elrinix.data.Result
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.service.contacts.ContactEntity
import fi.elrinix.service.contacts.ContactsServiceListener
import fi.elrinix.service.payments.PaymentsServiceListener
import fi.elrinix.util.Log
import fi.elrinix.util.Modulo97
import java.util.ArrayList
import java.util.HashMap

class NewPaymentPresenter(
    val customService: CustomService?
) : NewPaymentContract.Presenter {
    /**
     * Null after detach; every view call uses ?. so any callback that arrives while it is null
     * does nothing.
     */
    private var paymentView: NewPaymentContract.View? = null

    /**
     * Latest values from ibanChanged and recipientChanged; both feed the next-button check, and
     * only iban is tested by checkIfIbanIsValid.
     */
    private var iban: String? = null
    private var recipient: String? = null
    /**
     * Set by the first initPayment and never reset here, so IBAN errors appear while typing only
     * after the user has tried to pay once.
     */
    private var paymentClicked = false
    /**
     * Held between the confirmation request and deleteTemplateConfirmed; it stays set after the
     * delete is sent.
     */
    private var templateToDelete: PaymentTemplate? = null

    override fun attach(view: NewPaymentContract.View) {
        paymentView = view
        addServiceListeners()
    }

    override fun detach() {
        paymentView = null
        removeServiceListeners()
    }

    override fun onViewResumed() {
        // Each flag is read and cleared so one success triggers only one close; if both flags are
        // set, closeView runs twice.
        if (MainRepository.paymentSuccess) {
            MainRepository.paymentSuccess = false
            paymentView?.closeView()
        }
        if (CreditRepository.invoicePaymentSuccess) {
            CreditRepository.invoicePaymentSuccess = false
            paymentView?.closeView()
        }
        // Re-registers the listeners that onViewPaused removed, so callbacks resume while the view
        // is visible.
        addServiceListeners()
    }

    override fun onViewPaused() {
        removeServiceListeners()
    }

    override fun loadData() {

        // These only send requests; results arrive through onRequestGetRecentContactsSuccess and
        // requestPaymentTemplatesSuccess, and with no selected account no templates are requested.
        customService?.let {
            it.contactsService?.requestRecentContacts()

            it.accountService?.selectedAccount?.let { selectedAccount ->
                it.paymentsService?.requestPaymentTemplates(selectedAccount)
            }
        }
    }

    override fun showErrors(errors: HashMap<String, String>?, view: NewPaymentContract.View?) {
        super.showErrors(errors, view)
    }

    override fun recipientChanged(name: String?) {
        this.recipient = name
        // Button state depends only on both fields being non-blank, not on whether the IBAN is
        // valid.
        checkIfNextButtonCanBeEnabled()
    }

    override fun ibanChanged(iban: String?) {
        this.iban = iban
        checkIfNextButtonCanBeEnabled()

        // A valid IBAN always hides the error, but an invalid one shows it only after a pay
        // attempt: typing an invalid IBAN first shows nothing, while after initPayment each
        // invalid edit shows the error.
        if (checkIfIbanIsValid()) {
            paymentView?.hideIbanError()
        } else if (paymentClicked) {
            paymentView?.showIbanError()
        }
    }

    override fun initPayment(name: String, iban: String, amount: String?, description: String?, refNumber: String?) {
        paymentClicked = true
        // The check uses the iban stored by ibanChanged, not the iban parameter, so both must hold
        // the same value for the check to cover what is passed on.
        if (checkIfIbanIsValid()) {
            paymentView?.openPaymentView(name, iban, amount, description, refNumber)
        } else {
            paymentView?.showIbanError()
        }
    }

    override fun deleteTemplateInitialized(template: PaymentTemplate) {
        templateToDelete = template
        paymentView?.requestTemplateDeleteConfirmation(template)
    }

    override fun deleteTemplateConfirmed() {
        // Does nothing if deleteTemplateInitialized was never called.
        templateToDelete?.let {
            deleteTemplate(it)
        }
    }

    private fun deleteTemplate(template: PaymentTemplate) {

        customService?.let {
            // Without a selected account no delete request is sent, so no delete callback follows.
            it.accountService?.selectedAccount?.let { selectedAccount ->
                it.paymentsService.deletePaymentTemplate(selectedAccount, template)
            }
        }
    }

    private fun addServiceListeners() {
        customService?.contactsService?.addListener(contactsServiceListener)
        customService?.paymentsService?.addListener(paymentsServiceListener)
    }

    private fun removeServiceListeners() {
        customService?.contactsService?.removeListener(contactsServiceListener)
        customService?.paymentsService?.removeListener(paymentsServiceListener)
    }

    private fun populateRecentContactsList(it: ArrayList<ContactEntity>?) {
        it?.let { paymentView?.updateContactsList(it) }
    }

    private fun showPaymentTemplates(account: Account?, paymentTemplates: ArrayList<PaymentTemplate>?) {
        // Hidden first so a null or empty list leaves the section hidden; a null list also leaves
        // the previous list contents untouched. For example 0 templates updates the list to empty
        // and keeps it hidden, while 3 templates updates and shows it.
        paymentView?.showTemplates(false)
        paymentTemplates?.let {
            paymentView?.updateTemplatesList(it)
            if (it.size > 0) paymentView?.showTemplates(true)
        }
    }

    // Any failure while checking the IBAN counts as an invalid IBAN.
    private fun checkIfIbanIsValid(): Boolean {
        return try {
            // Only the stored iban field is checked; a null iban is passed through as is.
            Modulo97.verifyCheckDigits(iban)
        } catch (e: Exception) {
            false
        }
    }

    private fun checkIfNextButtonCanBeEnabled() {
        // For example recipient "X" with iban "  " disables the button, because isNullOrBlank
        // treats whitespace-only text as blank.
        paymentView?.enableButton(!recipient.isNullOrBlank() && !iban.isNullOrBlank())
    }

    /**
     * Only recent-contacts success and the two network failures reach the view; every other
     * callback defers to the interface's default.
     */
    private val contactsServiceListener: ContactsServiceListener = object : ContactsServiceListener {

        override fun onRequestUploadAllHashesSuccess(arrayList: ArrayList<ContactEntity>?, b: Boolean) {
            super.onRequestUploadAllHashesSuccess(arrayList, b)
        }

        override fun onRequestHideUnhideUserFromOthersSuccess(b: Boolean) {
            super.onRequestHideUnhideUserFromOthersSuccess(b)
        }

        override fun onRequestGetRecentContactsFailed(errors: HashMap<String, String>?) {
            super.onRequestGetRecentContactsFailed(errors)
        }

        override fun onRequestGetRecentContactsSuccess(
            arrayList: ArrayList<ContactEntity>?,
            b: Boolean
        ) {
            // A null list is ignored, leaving the current contacts shown.
            populateRecentContactsList(arrayList)
        }

        override fun onLoadPhoneBookContactsSuccess(arrayList: ArrayList<ContactEntity>?) {
            super.onLoadPhoneBookContactsSuccess(arrayList)
        }

        override fun onLogoutSuccess(i: Int) {
            super.onLogoutSuccess(i)
        }

        override fun onNetworkConnectionFailed() {
            paymentView?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            paymentView?.onNetworkFailedCredentialsError()
        }
    }

    /**
     * Template loading, template deletion and network failures reach the view or reload data; all
     * other payment callbacks defer to the interface defaults.
     */
    private val paymentsServiceListener: PaymentsServiceListener = object : PaymentsServiceListener {
        override fun onRequestPaymentsSuccess(
            payments: java.util.ArrayList<Payment>?,
            account: Account?,
            cursor: String?,
            dueDate: Boolean,
            refreshMode: String?
        ) {
            super.onRequestPaymentsSuccess(payments, account, cursor, dueDate, refreshMode)
        }

        override fun onRequestPaymentsFailed(
            i: Int,
            account: Account?,
            cursor: String?,
            dueDate: Boolean
        ) {
            super.onRequestPaymentsFailed(i, account, cursor, dueDate)
        }

        override fun onConfirmPaymentSuccess(payment: Payment?) {
            super.onConfirmPaymentSuccess(payment)
        }

        override fun onConfirmPaymentFailed(
            i: Int,
            errors: HashMap<String, String>?,
            accountId: String?
        ) {
            super.onConfirmPaymentFailed(i, errors, accountId)
        }

        override fun sendPostSEPAPaymentNotificationSuccess(
            account: Account?,
            payment: Payment?
        ) {
            super.sendPostSEPAPaymentNotificationSuccess(account, payment)
        }

        override fun sendPostSEPAPaymentNotificationFailed(
            i: Int,
            account: Account?,
            payment: Payment?
        ) {
            super.sendPostSEPAPaymentNotificationFailed(i, account, payment)
        }

        override fun cancelPaymentSuccess(account: Account?, payment: Payment?) {
            super.cancelPaymentSuccess(account, payment)
        }

        override fun cancelPaymentFailed(i: Int, account: Account?, payment: Payment?) {
            super.cancelPaymentFailed(i, account, payment)
        }

        override fun requestPaymentsSummarySuccess(
            paymentsSummary: PaymentsSummary?,
            account: Account?
        ) {
            super.requestPaymentsSummarySuccess(paymentsSummary, account)
        }

        override fun requestPaymentsSummaryFailed(i: Int, account: Account) {
            super.requestPaymentsSummaryFailed(i, account)
        }

        override fun requestPaymentDetailsByPaymentIdSuccess(payment: Payment?, account: Account?) {
            super.requestPaymentDetailsByPaymentIdSuccess(payment, account)
        }

        override fun requestPaymentDetailsByPaymentIdFailed(
            errors: HashMap<String, String>?,
            paymentId: String?,
            account: Account?
        ) {
            super.requestPaymentDetailsByPaymentIdFailed(errors, paymentId, account)
        }

        override fun onPaymentsListUpdated(arrayList: ArrayList<Payment>?, account: Account?) {
            super.onPaymentsListUpdated(arrayList, account)
        }

        override fun onValidatePaymentSuccess(payment: Payment?, account: Account?) {
            super.onValidatePaymentSuccess(payment, account)
        }

        override fun onValidatePaymentFailed(
            errors: HashMap<String, String>?,
            account: Account?
        ) {
            super.onValidatePaymentFailed(errors, account)
        }

        override fun onValidatePaymentWarnings(
            payment: Payment?,
            account: Account?,
            errors: ArrayList<Result.Infos>?
        ) {
            super.onValidatePaymentWarnings(payment, account, errors)
        }

        override fun requestPaymentTemplatesSuccess(
            account: Account?,
            paymentTemplates: ArrayList<PaymentTemplate>?
        ) {
            // Logs the template count, or null when no list was returned.
            Log.e("accountsServiceListener", "paymentTemplates: ${paymentTemplates?.size}")
           showPaymentTemplates(account, paymentTemplates)
        }

        override fun requestPaymentTemplatesFailed(account: Account?) {
            super.requestPaymentTemplatesFailed(account)
        }

        override fun createPaymentTemplateSuccess(account: Account?, payment: Payment?) {
            super.createPaymentTemplateSuccess(account, payment)
        }

        override fun createPaymentTemplateFailed(
            errors: HashMap<String, String>?,
            account: Account?,
            payment: Payment?
        ) {
            super.createPaymentTemplateFailed(errors, account, payment)
        }

        override fun deletePaymentTemplateSuccess(
            account: Account?,
            paymentTemplate: PaymentTemplate?
        ) {
            // Reloads both recent contacts and templates, so the deleted template disappears once
            // the new template list arrives.
            loadData()
        }

        override fun deletePaymentTemplateFailed(
            account: Account?,
            paymentTemplate: PaymentTemplate?
        ) {
            // Only the default runs on failure; the view receives no message from this presenter.
            super.deletePaymentTemplateFailed(account, paymentTemplate)
        }

        override fun onLogoutSuccess(i: Int) {
            super.onLogoutSuccess(i)
        }

        override fun onPaymentAttachmentUploadSuccess(
            fileName: String?,
            message: String?,
            fileUri: Uri?
        ) {
            super.onPaymentAttachmentUploadSuccess(fileName, message, fileUri)
        }

        override fun onPaymentAttachmentUploadFailed(
            fileName: String?,
            message: String?,
            fileUri: Uri?
        ) {
            super.onPaymentAttachmentUploadFailed(fileName, message, fileUri)
        }

        // Same view handling as the contacts listener's network failures.
        override fun onNetworkConnectionFailed() {
            paymentView?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            paymentView?.onNetworkFailedCredentialsError()
        }
    }
}
