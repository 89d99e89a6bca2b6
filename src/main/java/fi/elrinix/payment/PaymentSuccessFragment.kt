/*
 * Shows the result of a finished payment and offers two actions: Done, and saving the payment as a
 * template. newInstance puts the payment details into the fragment arguments. onViewCreated reads
 * them back to fill the amount and counterparty texts and to set isCreditPayment. The presenter is
 * created in onCreateView, detached in onPause and reattached in onResume. The save flow collects
 * a name in a dialog, calls presenter.saveTemplate, and continues in templateSaved. Both the Done
 * path and the templateSaved path use isCreditPayment to decide where the user goes next.
 */
package fi.elrinix.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.MainActivity
import fi.elrinix.moneyplanning.dialog.CustomAlertDialogFragment
import fi.elrinix.moneyplanning.dialog.CustomEditTextAlertDialogFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class PaymentSuccessFragment : BaseFragment(), PaymentSuccessContract.View {

    companion object Factory {
        private val TAG = PaymentSuccessFragment::class.java.simpleName

        val EXTRA_PAYMENT__AMOUNT = "EXTRA_PAYMENT__AMOUNT"
        val EXTRA_PAYMENT__CURRENCY = "EXTRA_PAYMENT__CURRENCY"
        val EXTRA_PAYMENT__CPTY_NAME = "EXTRA_PAYMENT__CPTY_NAME"
        val EXTRA_PAYMENT__ID = "EXTRA_PAYMENT__ID"
        val EXTRA_PAYMENT__IS_CREDIT_REPAYMENT = "EXTRA_PAYMENT__IS_CREDIT_REPAYMENT"

        /**
         * The values are stored in the arguments bundle rather than in fields, so the fragment
         * manager restores them when it recreates the fragment.
         */
        fun newInstance(amount: String, currency: String, cptyName: String, paymentId: String, isCreditRepayment: Boolean): PaymentSuccessFragment {
            val paymentSuccessFragment = PaymentSuccessFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_PAYMENT__AMOUNT, amount)
            bundle.putString(EXTRA_PAYMENT__CURRENCY, currency)
            bundle.putString(EXTRA_PAYMENT__CPTY_NAME, cptyName)
            bundle.putString(EXTRA_PAYMENT__ID, paymentId)
            bundle.putBoolean(EXTRA_PAYMENT__IS_CREDIT_REPAYMENT, isCreditRepayment)
            paymentSuccessFragment.arguments = bundle

            return paymentSuccessFragment
        }
    }

    /**
     * This stays null until initPresenter runs, so the ?. calls before that do nothing.
     */
    var presenter: PaymentSuccessContract.Presenter? = null
    /**
     * This stays false until onViewCreated reads the arguments. It decides whether Done opens
     * MainActivity and is passed on to TemplateCreatedActivity.
     */
    var isCreditPayment = false

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.PaymentDone
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    /**
     * Builds the presenter from customService and attaches this fragment as its view.
     */
    fun initPresenter() {
        presenter = PaymentSuccessPresenter(customService)
        presenter?.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        initPresenter()

        return inflater.inflate(R.layout.fragment_payment_success, container, false)
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    /**
     * Network failures reported to the view are handed to the base class connection failure
     * handlers.
     */
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Detaching on pause and attaching on resume means the presenter only holds the view while
        // the fragment is in the foreground.
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Done always tracks PaymentDone. When there is an activity, a credit repayment first
        // starts MainActivity, and then the host activity is finished in every case.
        InstrumentationCallbacks.setOnClickListenerCalled(this.view!!.findViewById<ButtonComponent>(R.id.btn_payment_success_done),object: View.OnClickListener {
            override fun onClick(v: View) {
                FirebaseTracker.trackEvent(getActivity(), FirebaseTracker.Event.PaymentDone)
                if (getActivity() != null) {
                    if (isCreditPayment) {
                        startActivity(Intent(getActivity(), MainActivity::class.java))
                    }
                    getActivity()?.finish()
                }
            }
        })

        // Save template tracks the event and opens a name dialog. The dialog is shown only when
        // both an activity and a fragment manager exist.
        InstrumentationCallbacks.setOnClickListenerCalled(this.view!!.findViewById<ButtonComponent>(R.id.btn_payment_success_save_template),object: View.OnClickListener {
            override fun onClick(v: View) {
                FirebaseTracker.trackEvent(getActivity(), FirebaseTracker.Event.SaveTemplate)
                if (getActivity() != null) {
                    val title = getString(R.string.dialog_title__name_your_new_template)
                    val buttonText = getString(R.string.btn_save)
                    val hint = getString(R.string.hint_payment_template_name)
                    // The dialog opens with empty text and shows the template name hint.
                    val addNewTagDialog = CustomEditTextAlertDialogFragment.newInstance(title, buttonText, "", hint, null)
                    addNewTagDialog.dialogClickIf = object : CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf {
                        override fun onPositiveButtonClicked(userInput: String) {
                            // The payment id is read from the arguments at click time. newInstance
                            // always sets it, and the !! throws if it is missing.
                            presenter?.saveTemplate(userInput, arguments!!.getString(EXTRA_PAYMENT__ID)!!)
                        }
                    }
                    val fm = getFragmentManager()
                    if (fm != null) {
                        addNewTagDialog.show(fm, "addTagDialog")
                    }
                }
            }
        })

        // Without arguments these values are null, and null is what gets passed to
        // getLocalizedMoney and the counterparty string.
        val amount = arguments?.getString(EXTRA_PAYMENT__AMOUNT)
        val currency = arguments?.getString(EXTRA_PAYMENT__CURRENCY)
        val cptyName = arguments?.getString(EXTRA_PAYMENT__CPTY_NAME)
        arguments?.let {
            // getBoolean with no default returns false when the key is absent.
            isCreditPayment = it.getBoolean(EXTRA_PAYMENT__IS_CREDIT_REPAYMENT)
        }

        val displayMoney = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)

        val tv_payment_success_amount = this.view!!.findViewById<TypefaceTextView>(R.id.tv_payment_success_amount)
        tv_payment_success_amount.text = displayMoney
        val tv_payment_success_cpty_name = this.view!!.findViewById<TypefaceTextView>(R.id.tv_payment_success_cpty_name)
        // The counterparty name is inserted into the payment_success__sent_to_ format string.
        tv_payment_success_cpty_name.text = getString(R.string.payment_success__sent_to_, cptyName)
    }

    /**
     * This runs when a save succeeds. It opens TemplateCreatedActivity with the credit flag and
     * then finishes the host activity.
     */
    override fun templateSaved() {
        val intent = Intent(activity, TemplateCreatedActivity::class.java)
        intent.putExtra(TemplateCreatedActivity.EXTRA_IS_CREDIT_REPAYMENT, isCreditPayment)
        startActivity(intent)
        activity?.finish()
    }

}
