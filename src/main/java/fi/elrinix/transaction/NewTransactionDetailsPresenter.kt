package fi.elrinix.transaction

import android.content.Context
import fi.elrinix.R
import fi.elrinix.push.NotificationData
import fi.elrinix.service.CustomService

/**
 * Only forwards notification fields to the view; it loads nothing itself.
 */
class NewTransactionDetailsPresenter
/**
 * Builds the Presenter of the [NewTransactionDetailsFragment].
 * @param customService       The service used to obtain the context.
 */
(val customService: CustomService?) : NewTransactionContract.Presenter {

    /**
     * The [NewTransactionContract.View] attached to this presenter.
     */
    private var view: NewTransactionContract.View? = null


    // Replaces any earlier view; only one view is held at a time.
    override fun attach(view: NewTransactionContract.View) {
        this.view = view
    }

    override fun showErrors(error: HashMap<String,String>?, view: NewTransactionContract.View?) {
        super.showErrors(error, view)
    }

    override fun detach() {
        view = null
    }

    override fun loadData() {
        // Not used here.
    }



    // Every view call is null-safe, so while detached nothing is shown.
    override fun setPushNotificationData(notificationData:NotificationData) {

        // Setup amount and currency.
        view?.setAmountWithCurrency(notificationData.amount,
            notificationData.currency)

        // Show merchant name
        view?.setMerchantName(notificationData.merchantName)

        // Show date and time of transaction
        view?.setDateTimeOfTransaction(notificationData.dateTime)

        // Show message about transaction type
        customService?.let {
            // Header message and title are set only when customService is present, since the
            // strings are read through its context.
            showTitleAndHeaderMessageByTransactionType(notificationData.notificationType,
                    it.context)
        }

    }



    private fun showTitleAndHeaderMessageByTransactionType(transactionType: String,context: Context) {

        // Only these two types set a header message and title; any other type leaves both header
        // views unchanged.
        if (transactionType == "cardTransactionReversal") {
            view?.setHeaderErrorMessage(context.getString(R.string.transaction_details__message__card_transaction_reversal))
            view?.setTitle(context.getString(R.string.transaction_details__title__cancelled_transaction))
        } else if (transactionType == "cardCreditingTransaction") {
            view?.setHeaderMessage(context.getString(R.string.transaction_details__message__refund))
            view?.setTitle(context.getString(R.string.transaction_details__title__refund))
        }
    }
}
