package fi.elrinix.transaction

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.push.NotificationData

/**
 * Contract between the new transaction details view and its presenter.
 */
interface NewTransactionContract {

    /**
     * All the needed view contract methods.
     */
    interface View : BaseView {

        /**
         * Sets the transaction amount and currency.
         *
         * @param amount   Transaction amount.
         * @param currency TRansaction currency.
         */
        fun setAmountWithCurrency(amount: String, currency: String)

        /**
         * Sets the transaction date and time of transaction.
         *
         * @param dateTime the transaction date and time of transaction.
         */
        fun setDateTimeOfTransaction(dateTime: String)

        /**
         * Sets the transaction header error message.
         *
         * @param message Transaction header error message.
         */
        fun setHeaderErrorMessage(message: String)

        /**
         * Sets the transaction header message.
         *
         * @param message Transaction header messsage.
         */
        fun setHeaderMessage(message: String)

        /**
         * Sets the merchant name of the transaction.
         *
         * @param name Merchant name.
         */
        fun setMerchantName(name: String)

    }

    /**
     * Representing the presentation layer of the [ NewTransactionContract.View] view
     */
    interface Presenter : BasePresenter<View> {

        /**
         * set the data which came from the notification.
         *
         * @param notificationData Notification data in NotificationData Object.
         */
        fun setPushNotificationData(notificationData: NotificationData)

    }

}
