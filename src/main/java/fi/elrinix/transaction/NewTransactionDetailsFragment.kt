/*
 * Shows one transaction that arrived by push notification. newInstance stores the NotificationData
 * in the fragment arguments, onCreateView reads it back, and onViewCreated passes it to the
 * presenter, which fills the screen by calling this fragment's setter methods. The presenter is
 * attached when it is created, detached in onPause and attached again in onResume, so its
 * callbacks only reach this view while it is attached. Each setter writes its value and then hides
 * its row when that value is blank, and getTitle picks the toolbar title from the notification
 * type.
 */
package fi.elrinix.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.push.NotificationData
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This Fragment shows details about the transaction.
 */
class NewTransactionDetailsFragment : BaseFragment(), NewTransactionContract.View {

    /**
     * Notification Data that contains data used to show transaction details.
     */
    var notificationData: NotificationData? = null

    /**
     * The [NewTransactionContract.Presenter] associated with this view.
     */
    var presenter: NewTransactionContract.Presenter? = null


    /**
     * Initialise the Presenter associated with this view.
     */
    fun initPresenter() {
        // Attached straight away because onViewCreated runs before onResume; without this the
        // first setPushNotificationData call would find no view and show nothing.
        presenter = NewTransactionDetailsPresenter(customService)
        presenter!!.attach(this)
    }




    /**
     * Any text with at least one non-whitespace character gives VISIBLE; empty or whitespace-only
     * text, such as "  ", gives GONE.
     */
    private fun getRowVisibility(text:String): Int {
        if (!text.isNullOrBlank()) {
            return View.VISIBLE
        } else {
            return View.GONE
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.CLOSE
    }

    override fun getTitle(): String? {
        val notificationData = this.notificationData
        if (notificationData != null) {
            // These type strings must match the ones the presenter checks; any other type, or
            // missing data, falls through to the generic title below.
            if (notificationData.notificationType == "cardTransactionReversal") {
                return getString(R.string.transaction_details__title__cancelled_transaction)
            }

            if (notificationData.notificationType == "cardCreditingTransaction") {
                return getString(R.string.transaction_details__title__refund)
            }
        }

        return getString(R.string.title_transaction_details)
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The fragment's root view, cast to a nullable ViewGroup so this is null when no view has
        // been created yet.
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initPresenter()
        // Runs after initPresenter and before the layout is inflated, reading the object
        // newInstance stored under EXTRA_NOTIFICATION_DATA.
        notificationData = arguments?.getSerializable(EXTRA_NOTIFICATION_DATA) as NotificationData
        return inflater.inflate(R.layout.fragment_new_transaction_details, container, false)
    }

    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val notificationData = this.notificationData
        if (notificationData != null) {
            // The presenter calls back into the setters below, which use requireView, so this must
            // run only once the view exists.
            presenter?.setPushNotificationData(notificationData)
        }
    }

    override fun setAmountWithCurrency(amount: String, currency: String) {
        // Visibility follows the formatted string from UIUtil.formatAmount, not the raw amount, so
        // the row hides only if formatting yields blank text.
        val c: String = UIUtil.formatAmount(amount, Util.getCurrencySymbol(currency))
        (requireView().findViewById(R.id.transaction_row__amount) as TransactionDetailsVerticalInfoRowComponent).valueText = c
        val transaction_row__amount = requireView().findViewById(R.id.transaction_row__amount) as TransactionDetailsVerticalInfoRowComponent
        transaction_row__amount.setVisibility(getRowVisibility(c))
    }

    override fun setDateTimeOfTransaction(dateTime: String) {
        // Input is twelve digits, two each for year, month, day, hour, minute and second; it is
        // rewritten as day/month/four-digit year, hour:minute, and the seconds are dropped.
        val dataServerFormat = SimpleDateFormat("yyMMddHHmmss")
        val parOldDate: Date = dataServerFormat.parse(dateTime)
        val sdf = SimpleDateFormat("dd/MM/yyyy, HH:mm")
        val c = sdf.format(parOldDate)
        (requireView().findViewById(R.id.transaction_row__date) as TransactionDetailsVerticalInfoRowComponent).valueText = c
        val transaction_row__date = requireView().findViewById(R.id.transaction_row__date) as TransactionDetailsVerticalInfoRowComponent
        transaction_row__date.setVisibility(getRowVisibility(c))
    }

    override fun setHeaderErrorMessage(message: String) {
        (requireView().findViewById(R.id.transaction__red_message) as TypefaceTextView).text = message
        val transaction__red_message = requireView().findViewById(R.id.transaction__red_message) as TypefaceTextView
        transaction__red_message.setVisibility(getRowVisibility(message))
    }

    override fun setHeaderMessage(message: String) {
        (requireView().findViewById(R.id.transaction__message) as TypefaceTextView).text = message
        val transaction__message = requireView().findViewById(R.id.transaction__message) as TypefaceTextView
        transaction__message.setVisibility(getRowVisibility(message))
    }

    override fun shouldShowLogoutButton(): Boolean {
        return false
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning true lets this fragment handle the home button, which getHomeButtonType shows as a
     * close button.
     */
    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun setMerchantName(name: String) {
        (requireView().findViewById(R.id.transaction_row__merchant_name) as TransactionDetailsVerticalInfoRowComponent).valueText = name
        val transaction_row__merchant_name = requireView().findViewById(R.id.transaction_row__merchant_name) as TransactionDetailsVerticalInfoRowComponent
        transaction_row__merchant_name.setVisibility(getRowVisibility(name))
    }

    /**
     * Named Factory so callers can build the fragment through newInstance with its arguments
     * already set.
     */
    companion object Factory {

        /**
         * Logging tag.
         */
        private val TAG = NewTransactionDetailsFragment::class.java.simpleName

        /**
         * Extra key used to pass the amount of the payment.
         */
        val EXTRA_PAYMENT__AMOUNT = "EXTRA_PAYMENT__AMOUNT"
        val EXTRA_PAYMENT__CPTY_NAME = "EXTRA_PAYMENT__CPTY_NAME"
        val EXTRA_PAYMENT__ID = "EXTRA_PAYMENT__ID"
        val EXTRA_PAYMENT__CURRENCY = "EXTRA_PAYMENT__CURRENCY"
        val EXTRA_PAYMENT__IS_CREDIT_REPAYMENT = "EXTRA_PAYMENT__IS_CREDIT_REPAYMENT"

        /**
         * Extra tag for passing [NotificationData].
         */
        val EXTRA_NOTIFICATION_DATA = "EXTRA_NOTIFICATION_DATE"

        /**
         * Creates a new fragment showing the given notification data.
         *
         * @param notificationData Data of the transaction to show.
         * @return The new fragment with its arguments set.
         */
        fun newInstance(notificationData: NotificationData): NewTransactionDetailsFragment {

            val fragment = NewTransactionDetailsFragment()

            val bundle = Bundle()
            // onCreateView reads the data back with this same constant, so the key must stay
            // shared between the two.
            bundle.putSerializable(EXTRA_NOTIFICATION_DATA, notificationData)

            fragment.arguments = bundle

            return fragment

        }
    }
}
