/*
 * Shows a credit account's figures on a tab and opens help dialogs, the payback screen and the
 * contract PDF from it. A lazily built presenter is attached and asked to load data on every
 * onStart, and it is detached on onStop. The presenter drives the view through showProgress,
 * showCreditInfo, hideProgress and showError. showCreditInfo picks one currency for all money
 * fields, turns rates into percent strings and writes everything into the layout's text views.
 */
package fi.elrinix.credit.tabs.info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.credit.CreditResponse
import fi.elrinix.credit.creditpayback.CreditPayBackActivity
import fi.elrinix.data.Profile
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.fragment.WebViewFragment
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView

class CreditCenterInfoTabFragment : BaseFragment(), CreditCenterInfoTabContract.View {

    companion object Factory {
        val TAG: String = CreditCenterInfoTabFragment::class.java.simpleName
        fun newInstance(): CreditCenterInfoTabFragment = CreditCenterInfoTabFragment()
    }

    /**
     * Built on first use, which is the attach in onStart, so customService is read at that point
     * rather than when the fragment is constructed.
     */
    private val presenter: CreditCenterInfoTabPresenter by lazy {
        CreditCenterInfoTabPresenter(customService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_credit_center_info_tab, container, false)

    override fun onStart() {
        super.onStart()
        // Attach comes before loadData so the presenter already has a view. Because this runs on
        // each start, data is fetched again whenever the fragment becomes started again.
        presenter.attach(this)
        presenter.loadData()
    }

    override fun onStop() {
        // Pairs with the attach in onStart, so each start is matched by one detach.
        presenter.detach()
        super.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.cl_outstanding_balance)
            .setOnClickListener {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.OutstandingInfo)
                // Passing true makes showDialog pass null as the button text instead of the OK
                // label; the APR row below does the same.
                showDialog(getString(R.string.credit_center__info_tab_outstanding_balance),
                    getString(R.string.credit_center__info_tab_dialog_outstanding_balance_body), true)
            }

        requireView().findViewById<ConstraintLayout>(R.id.cl_apr)
            .setOnClickListener {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.APRInfo)
                showDialog(getString(R.string.credit_center__info_tab_apr),
                    getString(R.string.credit_center__info_tab_dialog_apr_body), true)
            }

        requireView().findViewById<ConstraintLayout>(R.id.cl_pay_back)
                .setOnClickListener {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PayBackCredit)
                    startActivity(Intent(activity, CreditPayBackActivity::class.java))
                }

        requireView().findViewById<TypefaceTextView>(R.id.tv_contract_details)
                .setOnClickListener {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.ContractDetails)
                    // Skipped when the fragment has no context; the last argument to
                    // showDownloadPdf is null.
                    context?.let { context1 ->
                        Util.showDownloadPdf(context1,
                            getString(R.string.credit_center__info_tab_contract_details),
                            WebViewFragment.PdfDownloadEnumType.CONTRACT_DETAILS, null)
                    }
                }
    }

    override fun showCreditInfo(creditInfo: CreditResponse.GetCreditInfoResponse.Data) {
        setInterestRateLabel()

        // A non-empty ccy wins; otherwise currency is used, or an empty string if both are
        // missing. For example, ccy "" with currency "EUR" gives "EUR".
        val currency = if (creditInfo.ccy.isNullOrEmpty()) {
            creditInfo.currency ?: ""
        } else creditInfo.ccy

        // The minimum monthly payment is held in outstandingAmount and ends up in
        // tv_monthly_payment, while the data's outstandingAmount goes to tv_outstanding_balance.
        val outstandingAmount = Util.getLocalizedMoney(creditInfo.minimumMonthlyPayment,
            currency, Util.SIGN_TO_USE_NONE, activity)

        val outstandingBalance = Util.getLocalizedMoney(creditInfo.outstandingAmount,
            currency, Util.SIGN_TO_USE_NONE, activity)

        val stringBuilderApr = StringBuilder()

        // A null rate still yields a lone "%", and a rate of "7.5" becomes "7.5%". The same
        // pattern builds the additionalWithdraws string and the annualPercentageRate string, and
        // the latter is shown in tv_apr.
        val apr = stringBuilderApr.append(creditInfo.annualInterestRate ?: "").append("%").toString()

        val stringBuilderMonthly = StringBuilder()

        val monthly = stringBuilderMonthly.append(creditInfo.additionalWithdraws
            ?: "").append("%").toString()

        val accountManagementFeeAmount = Util.getLocalizedMoney(creditInfo.accountManagementFeeAmount,
            currency, Util.SIGN_TO_USE_NONE, activity)

        val stringBuilderMargin = StringBuilder()

        val margin = stringBuilderMargin.append(creditInfo.annualPercentageRate ?: "").append("%").toString()

        requireView().findViewById<TypefaceTextView>(R.id.tv_monthly_payment).text =
            outstandingAmount
        requireView().findViewById<TypefaceTextView>(R.id.tv_outstanding_balance).text =
            outstandingBalance
        requireView().findViewById<TypefaceTextView>(R.id.tv_annual_interest).text =
            apr
        requireView().findViewById<TypefaceTextView>(R.id.tv_additional_withdraws).text =
            monthly
        requireView().findViewById<TypefaceTextView>(R.id.tv_account_management_fee).text =
            accountManagementFeeAmount
        requireView().findViewById<TypefaceTextView>(R.id.tv_apr).text =
            margin
    }

    private fun setInterestRateLabel() {
        // ES gets the monthly interest rate wording and every other country the annual one. This
        // is re-applied at the start of each showCreditInfo.
        val resourceId = when (CountryAttributesUtil.getProductCountry()) {
            Profile.ProductCountry.ES -> {
                R.string.credit_center__info_tab_monthly_interest_rate
            }
            else -> {
                R.string.credit_center__info_tab_annual_interest_rate
            }
        }
        requireView().findViewById<TypefaceTextView>(R.id.tv_interest_rate_label).text = getString(resourceId)
    }

    override fun showError(errorCode: String?) {
        // The error code is looked up as a string resource name and shown with the OK button
        // label.
        showDialog(getString(R.string.dialog_error__title),
            UtilKt.getStringResourceByName(errorCode), false)
    }

    override fun showProgress() {
        requireView().findViewById<ScrollView>(R.id.scrollview_container).gone()
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
    }

    override fun hideProgress(isError: Boolean) {
        // On error the content stays gone, as showProgress left it, and only the spinner is
        // removed.
        if(!isError){
            requireView().findViewById<ScrollView>(R.id.scrollview_container).visible()
        }
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.CreditDetails

    private fun showDialog(title: String, body: String, isDoubleButton: Boolean) {
        // A double-button request passes null as the button text; otherwise the OK string is
        // passed.
        val dialog = MessageDialog.newInstance(title, body, null, if (isDoubleButton) null else resources.getString(
                R.string.btn_ok))
        // The dialog is shown only while a fragment manager is available; otherwise the call does
        // nothing.
        fragmentManager?.let {
            dialog.show(it, "showDialog")
        }
    }

    /**
     * Supplies the transparent color resource as the toolbar text color.
     */
    override fun getToolbarTextColor(): Int = R.color.transparent

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
