/*
 * Shows the credit offer the user must review and accept during sign-up, with their customer
 * details and the creditor's details. On view creation the fragment asks the presenter to load
 * data and wires every control; the presenter later calls back into showCreditOffer and
 * showCustomerData to fill the offer and customer fields. Two checkboxes gate the accept button,
 * and pressing it passes both checkbox states to the presenter. Text links and a tappable APR row
 * open terms documents or an info dialog, and two expandable sections behave as an accordion where
 * opening one closes the other.
 */
package fi.elrinix.signup.reviewandaccept

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.view.isVisible

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.data.Profile
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.main.SignUpRepository
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.addPercentageSign
import fi.elrinix.util.getClickableSpan
import fi.elrinix.util.getLocalizedStringUsingPhoneNumber
import fi.elrinix.util.gone
import fi.elrinix.util.visible

import kotlinx.android.synthetic.main.fragment_review_and_accepts.*

import java.util.Date

class ReviewAndAcceptFragment :
        BaseSignUpFragment<ReviewAndAcceptContract.View, ReviewAndAcceptContract.Presenter>(),
        ReviewAndAcceptContract.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_review_and_accepts
    }

    override fun getProgressBar(): ProgressBar? {
        return progress_loading_review_and_accepts
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun getTitle(): String? {
        return getString(R.string.apply_for_credit)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Uses the fragment's root view as the toolbar host; this is null before the view exists
        // or after it is destroyed.
        return view as ViewGroup?
    }

    override fun createPresenter() {
        // The presenter is built with customService, and every presenter call in this class goes
        // to this instance.
        presenter = ReviewAndAcceptPresenter(customService)
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    /**
     * setAcceptBtnState runs last because checkbox listeners fire only on changes, so without this
     * call the button would keep its layout state even when both boxes start unchecked or both
     * start checked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadData()
        initCustomerName()
        initDialogs()
        initCreditorData()
        initAcceptBtn()
        initPlaceAndDate()
        initClickableSpan()
        initDownloadCreditInformation()
        initDropDowns()
        initCheckBoxes()
        setAcceptBtnState()
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun showCreditOffer(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data) {
        // Both amounts use the currency from the same response, so a 500 offer and a 50 monthly
        // payment are shown in one currency.
        tv_credit_line_amount.text = Util.getLocalizedMoney(creditOfferResponse.offerAmount, creditOfferResponse.currency,
                Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        tv_monthly_payment.text = Util.getLocalizedMoney(creditOfferResponse.monthlyPayment, creditOfferResponse.currency,
                Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        tv_annual_interest_rate.text = creditOfferResponse.annualInterestRate.addPercentageSign()
        tv_apr.text = creditOfferResponse.annualPercentageRate.addPercentageSign()
        // getString already fills the month count into the template; the following format() call
        // receives no arguments.
        tv_maximum_repayment_period.text = getString(R.string.review_and_accepts__maximum_repayment_period_text, creditOfferResponse.maxRepaymentPeriodMonths ).format()
        // The response's invoicing date goes through Util.getFormattedDate and is then rendered
        // with the formatter from Util.getDay before being put into the template.
        tv_invoicing_date.text = getString(R.string.review_and_accepts__invoicing_date_text, Util.getDay().format(Util.getFormattedDate(creditOfferResponse.invoicingDate))).format()
    }

    override fun showCustomerData(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data) {
        tv_customer_personal_id.text = creditOfferResponse.identityCode
        tv_customer_address.text = creditOfferResponse.address
        tv_customer_email.text = creditOfferResponse.email
        tv_customer_telephone.text = creditOfferResponse.phone
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CL_Contract
    }

    private fun initCustomerName() {
        val customerName = presenter.userNameNeeded()
        // The name comes from the presenter and is inserted with String.format rather than through
        // getString's format arguments.
        tv_customer_name.text = getString(R.string.review_and_accepts__customer_name).format(customerName)
    }

    private fun initCreditorData() {
        // Each creditor field is looked up by resource id through
        // getLocalizedStringUsingPhoneNumber with the fragment's context.
        tv_credit_name.text = R.string.creditor__name.getLocalizedStringUsingPhoneNumber(context)
        tv_creditor_bank_account_number.text = R.string.creditor__bank_account_number.getLocalizedStringUsingPhoneNumber(context)
        tv_creditor_registration_number.text = R.string.creditor__registration_number.getLocalizedStringUsingPhoneNumber(context)
        tv_creditor_telephone.text = R.string.creditor__telephone.getLocalizedStringUsingPhoneNumber(context)
        tv_creditor_address.text = R.string.creditor__address.getLocalizedStringUsingPhoneNumber(context)
        tv_creditor_email.text = R.string.creditor__email.getLocalizedStringUsingPhoneNumber(context)
    }

    private fun initPlaceAndDate() {
        // The date is the device's current date when the view is created, so a screen left open
        // past midnight still shows the earlier day.
        val date = Util.getFormatedDate().format(Date())
        tv_place_and_date.text = getString(R.string.review_and_accepts__date, date).format()
    }

    private fun initDialogs() {
        cl_apr.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.APR)
            // hideButtons makes showDialog pass null as the button text, so this info dialog is
            // built without a button label.
            showDialog(getString(R.string.review_and_accepts__dialog_apr_body), getString(R.string.review_and_accepts__apr), hideButtons = true)
        }
    }

    private fun initAcceptBtn() {
        btn_accept.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Accept)
            // A click while the fragment has no context is tracked but sends nothing to the
            // presenter.
            context?.let {
                // Every product country currently accepts the terms the same way
                when (CountryAttributesUtil.getProductCountry()) {
                    Profile.ProductCountry.LV -> presenter.acceptCreditTC(cb_confirm.isChecked, cb_terms_and_conditions.isChecked)
                    else -> presenter.acceptCreditTC(cb_confirm.isChecked, cb_terms_and_conditions.isChecked)
                }
            }
        }
    }

    private fun initDownloadCreditInformation() {
        tv_download_credit_information.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EUterms)
            val userProfile = SignUpRepository.getUserProfile()
            // A null profile falls through to the generic EU terms, as does any country other than
            // LV.
            if (userProfile != null && Profile.ProductCountry.LV == userProfile.productCountry) {
                Util.showEuTermsForLatvia(context, false)
            } else {
                Util.showEuTerms(context, false)
            }
        }
    }

    private fun initDropDowns() {
        // Accordion behaviour: opening this section hides the customer section and resets its
        // arrow, and a rotation of 180 marks the open section.
        ll_container_creditor.setOnClickListener {
            if (ll_container_creditor_data.isVisible) {
                ll_container_creditor_data.gone()
                iv_creditor_arrow.animate().rotation(0f).start()
            } else {
                ll_container_creditor_data.visible()
                ll_container_customer_data.gone()
                iv_creditor_arrow.animate().rotation(180f).start()
                iv_customer_arrow.animate().rotation(0f).start()
            }
        }

        // Mirror of the creditor handler, with the roles of the two sections swapped.
        ll_container_customer.setOnClickListener {
            if (ll_container_customer_data.isVisible) {
                ll_container_customer_data.gone()
                iv_customer_arrow.animate().rotation(0f).start()
            } else {
                ll_container_customer_data.visible()
                ll_container_creditor_data.gone()
                iv_customer_arrow.animate().rotation(180f).start()
                iv_creditor_arrow.animate().rotation(0f).start()
            }
        }
    }

    private fun initCheckBoxes() {
        // Both listeners ignore the event arguments and recompute the button state from both
        // boxes.
        cb_confirm.setOnCheckedChangeListener { _, _ ->
            setAcceptBtnState()
        }
        cb_terms_and_conditions.setOnCheckedChangeListener { _, _ ->
            setAcceptBtnState()
        }
    }

    private fun initClickableSpan() {
        context?.let {
            // The span is tagged with TYPE_TERMS_AND_CONDITIONS, which onSpanClickedListener
            // matches; LinkMovementMethod is what makes taps on the span reach that listener.
            tv_terms_and_conditions.text = getString(R.string.review_and_accepts__terms_and_conditions).getClickableSpan(it, TYPE_TERMS_AND_CONDITIONS, onSpanClickedListener)
            tv_terms_and_conditions.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setAcceptBtnState() {
        when {
            // Enabled only when both boxes are checked; any other combination disables the button.
            cb_confirm.isChecked && cb_terms_and_conditions.isChecked -> btn_accept.enableButtonComponent()
            else -> btn_accept.disableButtonComponent()
        }
    }

    /**
     * This property is initialized when the fragment is constructed, so it already exists when
     * initClickableSpan runs from onViewCreated; types other than TYPE_TERMS_AND_CONDITIONS are
     * ignored.
     */
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            if (type == TYPE_TERMS_AND_CONDITIONS) {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.TC)
                Util.showIPFDTermsAndConditions(activity, false, true)
            }
        }
    }

    /**
     * By default the dialog shows the error title and an OK button; hideButtons replaces the
     * button text with null.
     */
    private fun showDialog(message: String, title: String = getString(R.string.dialog_error__title), buttonText: String = getString(R.string.btn_ok), hideButtons: Boolean = false) {
        val dialog = MessageDialog.newInstance(
                title,
                message,
                null,
                if (hideButtons) null else buttonText)
        // Every dialog, including the APR info, uses the same tag, and nothing is shown if the
        // fragment has no fragmentManager.
        fragmentManager?.let { dialog.show(it, "showErrorDialog") }
    }

    companion object {
        /**
         * Shared id that links the clickable span built in initClickableSpan to the check in
         * onSpanClicked.
         */
        const val TYPE_TERMS_AND_CONDITIONS = 1
        /**
         * Takes no arguments, since all the screen's data comes from the presenter after the view
         * is created.
         */
        fun newInstance(): ReviewAndAcceptFragment {
            return ReviewAndAcceptFragment()
        }

    }
}
