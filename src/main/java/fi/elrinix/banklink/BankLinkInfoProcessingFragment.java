/*
 * Validates a payment handed over by a bank link and sends the user to the payment confirmation
 * screen or shows the error. The nine request values travel in the fragment arguments set by
 * newInstance. The fragment registers on the payments and account services in onCreate and
 * unregisters in onDestroy. onCreateView either returns to the splash screen for a purchase
 * already paid or starts makePayment. If no account is selected yet, makePayment asks for the
 * profile first, and requestProfileSuccess calls makePayment again. The validation callbacks then
 * move on to the confirmation activity or show the error text with a button back to the main
 * screen.
 */
package fi.elrinix.banklink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.activity.PaymentConfirmationActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.dashboard.CustomerLimit;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.EventHistory;
import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.data.Profile;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.Result;
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.notifications.Notification;
import fi.elrinix.profile.topup.TopUpCard;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.statement.StatementDetails;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both listener interfaces so that validation results and profile loading reach this
 * screen. Only the validation, profile and service-fee callbacks have bodies; every other callback
 * is empty.
 */
public class BankLinkInfoProcessingFragment extends BaseFragment  implements PaymentsServiceListener, AccountServiceListener {

    /**
     * Uses the fully qualified class name, so the argument keys built from it below cannot collide
     * with keys from other classes in a shared Bundle.
     */
    public static final String TAG = BankLinkInfoProcessingFragment.class.getName();

    /**
     * Each key is TAG plus a suffix; makePayment and onCreateView read back exactly these keys, so
     * renaming one means changing both sides.
     */
    public static final String ARGUMENT_USER = TAG+".ARGUMENT_USER";
    public static final String ARGUMENT_IBAN= TAG+".ARGUMENT_IBAN";
    public static final String ARGUMENT_NAME = TAG+".ARGUMENT_NAME";
    public static final String ARGUMENT_CURRENCY = TAG+".ARGUMENT_CURRENCY";
    public static final String ARGUMENT_AMOUNT = TAG+".ARGUMENT_AMOUNT";
    public static final String ARGUMENT_REF_NR = TAG+".ARGUMENT_REF_NR";
    public static final String ARGUMENT_PURCHASE_ID = TAG+".ARGUMENT_PURCHASE_ID";
    public static final String ARGUMENT_SALE_ID = TAG+".ARGUMENT_SALE_ID";
    public static final String ARGUMENT_DESCRIPTION= TAG+".ARGUMENT_DESCRIPTION";

    /**
     * Bound in onCreateView and used by onValidatePaymentFailed to switch from the progress state
     * to the error state.
     */
    public View progressbar;
    public TextView labelError;
    public View buttonGoToMain;

    /**
     * Stores every value, amount included, as a string without checking it; a null argument is
     * stored as null and later counts as empty under TextUtils.isEmpty.
     */
    public static BankLinkInfoProcessingFragment newInstance(String user, String iban, String name, String currency,
                                                             String amount, String refNr, String purchaseId, String saleId, String description) {
        BankLinkInfoProcessingFragment fragment = new BankLinkInfoProcessingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_USER, user);
        bundle.putString(ARGUMENT_IBAN, iban);
        bundle.putString(ARGUMENT_NAME, name);
        bundle.putString(ARGUMENT_CURRENCY, currency);
        bundle.putString(ARGUMENT_AMOUNT, amount);
        bundle.putString(ARGUMENT_REF_NR, refNr);
        bundle.putString(ARGUMENT_PURCHASE_ID, purchaseId);
        bundle.putString(ARGUMENT_SALE_ID, saleId);
        bundle.putString(ARGUMENT_DESCRIPTION, description);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.CLOSE;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.primary;
    }

    @Override
    public int getToolbarTextColor() {
        // Returns the background colour resource, so the toolbar text gets the same colour as the
        // toolbar; with the empty title below, no readable title appears.
        return getToolbarBackgroundColor();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public String getTitle() {
        // The title is the empty string resource rather than null.
        return getString(R.string.empty);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // customService comes from the base class. When it is missing, the application is
        // initialised and the service is taken from it. The two addListener calls below need a
        // non-null service.
        if(customService == null) {
            ((CustomApplication) getActivity().getApplicationContext()).initApp(true);
            if (getActivity() != null) {
                customService = ((CustomApplication) getActivity().getApplication()).getCustomService();
            }
        }
        // Registering on both services is what lets validation results and requestProfileSuccess
        // arrive here; onDestroy removes both registrations.
        customService.getPaymentsService().addListener(this);
        customService.getAccountService().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bank_link_processing, container, false);
        this.labelError = (TextView)v.findViewById(R.id.labelError);
        progressbar = v.findViewById(R.id.dialog_progressbar);
        buttonGoToMain = v.findViewById(R.id.buttonGoToMain);
        // Restarts the app flow at SplashActivity and finishes the host activity, so the user
        // cannot go back to this processing screen.
        buttonGoToMain.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();
        });

        // Guards against paying the same purchase twice. If the purchase id is non-empty and
        // equals, ignoring case, the last successful purchase id in shared preferences, no payment
        // is made. For example, argument "abc" against stored "ABC" goes to the splash screen.
        // Otherwise validation starts every time the view is created.
        if(!TextUtils.isEmpty(getArguments().getString(ARGUMENT_PURCHASE_ID)) && getArguments().getString(ARGUMENT_PURCHASE_ID).equalsIgnoreCase(SharedPrefHelper.getLastSuccessfulPurchaseId(getContext()))) {
            startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();
        } else
            makePayment();

        // The view is returned after makePayment runs, so the service call is already under way
        // while the layout is attached.
        return v;
    }

    /**
     * Returns the fragment's root view as the toolbar container; getView is null until
     * onCreateView has returned.
     */
    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    /**
     * Validation succeeded. The payment id goes to PaymentConfirmationActivity, flagged as not
     * coming from a claim and as a sale or purchase. The host activity is then finished so the
     * processing screen is gone.
     */
    @Override
    public void onValidatePaymentSuccess(Payment payment, Account account) {
        Activity activity = getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, PaymentConfirmationActivity.class);

            // Only the payment id is passed; the Account argument is not used here.
            intent.putExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID, payment.getPaymentId());
            intent.putExtra(PaymentConfirmationActivity.EXTRA_IS_FROM_CLAIM, false);
            intent.putExtra(PaymentConfirmationActivity.EXTRA_IS_SALE_OR_PURCHASE, true);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onValidatePaymentFailed(HashMap<String, String> errors, Account account) {
        Activity activity = getActivity();
        if(activity != null && activity.getApplicationContext() != null)
            ((CustomApplication)activity.getApplicationContext()).setCloseAfterSuccessfulPayment(false);

        if(activity != null) {
            // Swaps the spinner for the error label and the go-to-main button, the only way out of
            // this screen after a failure.
            progressbar.setVisibility(View.GONE);
            buttonGoToMain.setVisibility(View.VISIBLE);
            labelError.setVisibility(View.VISIBLE);
            // The error map is turned into display text by UIUtil.getErrorText.
            String errorWithDetails = UIUtil.getErrorText(errors, getActivity());
            labelError.setText(errorWithDetails);
        } else {
            // With no activity attached the views are left alone and only a log line is written.
            Log.e(TAG, "getActivity() returned null, doing nothing");
        }
    }

    /**
     * Needs a selected account. Without one it requests the profile and returns;
     * requestProfileSuccess then calls this method again, and nothing is validated in between.
     */
    private void makePayment(){
        if(customService.getAccountService() == null ||  customService.getAccountService().getSelectedAccount() == null) {
            customService.getAccountService().requestProfile();
            return;
        }

        // An empty currency argument falls back to the account service's selected currency on the
        // next line.
        String currency = getArguments().getString(ARGUMENT_CURRENCY);
        // Purchase id wins over sale id. A non-empty purchase id gives "PURCHASE". An empty
        // purchase id with a non-empty sale id gives "SALE". Both empty gives null. For purchase
        // "" and sale "s1", the type is "SALE".
        String type = TextUtils.isEmpty(getArguments().getString(ARGUMENT_PURCHASE_ID)) ? TextUtils.isEmpty(getArguments().getString(ARGUMENT_SALE_ID)) ? null : "SALE" : "PURCHASE";
        // Chooses the id by the same rule as the type, so type and id always come from the same
        // argument: purchase "" and sale "s1" gives id "s1", both empty gives null.
        String id = TextUtils.isEmpty(getArguments().getString(ARGUMENT_PURCHASE_ID)) ? TextUtils.isEmpty(getArguments().getString(ARGUMENT_SALE_ID)) ? null : getArguments().getString(ARGUMENT_SALE_ID) : getArguments().getString(ARGUMENT_PURCHASE_ID);

        String selectedCurrency = TextUtils.isEmpty(currency) ? customService.getAccountService().getSelectedCurrency() : currency;

        // Stores the purchase id as the last attempted purchase before validation. This is a
        // different preference from the last successful purchase id checked in onCreateView.
        if(!TextUtils.isEmpty(getArguments().getString(ARGUMENT_PURCHASE_ID)))
            SharedPrefHelper.setLastPurchaseId(getActivity(), getArguments().getString(ARGUMENT_PURCHASE_ID));
        // The result arrives asynchronously through onValidatePaymentSuccess,
        // onValidatePaymentFailed or onValidatePaymentWarnings. The null positions are passed as
        // they stand, and the amount is passed as the unparsed argument string.
        customService.getPaymentsService().validatePayment(
                customService.getAccountService().getSelectedAccount(),
                null,
                null,
                getArguments().getString(ARGUMENT_IBAN),
                getArguments().getString(ARGUMENT_NAME),
                null,
                getArguments().getString(ARGUMENT_AMOUNT),
                selectedCurrency,
                getArguments().getString(ARGUMENT_DESCRIPTION),
                getArguments().getString(ARGUMENT_REF_NR), type, id);
    }

    /**
     * Removes both listener registrations made in onCreate, before the base class tears down, so
     * no callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        customService.getAccountService().removeListener(this);
        customService.getPaymentsService().removeListener(this);

        super.onDestroy();
    }

    /**
     * Left empty, like the other payments callbacks that follow, except the warnings one. This
     * screen reacts only to validation results, so confirmation, template, list, attachment, PDF
     * and cancel events change nothing here.
     */
    @Override
    public void onConfirmPaymentSuccess(Payment payment) {

    }

    @Override
    public void onConfirmPaymentFailed(int i, HashMap<String, String> errors, String paymentId) {

    }

    @Override
    public void createPaymentTemplateSuccess(Account account, Payment payment) {

    }

    @Override
    public void createPaymentTemplateFailed(HashMap<String, String> errors, Account account, Payment payment) {

    }

    @Override
    public void onPaymentsListUpdated(ArrayList<Payment> payments, Account account) {

    }

    @Override
    public void onRequestPaymentsSuccess(ArrayList<Payment> payments, Account account, String paymentStatus, boolean isLazyload, String totalCount) {

    }

    @Override
    public void onRequestPaymentsFailed(int status, Account account, String s, boolean b) {

    }

    @Override
    public void onPaymentAttachmentUploadSuccess(String paymentId, String s2, Uri uri) {

    }

    /**
     * Warnings go only to the interface default; this fragment changes no view for them, so the
     * progress indicator stays as it was.
     */
    @Override
    public void onValidatePaymentWarnings(Payment payment, Account account, @io.reactivex.annotations.Nullable ArrayList<Result.Infos> infos) {
        PaymentsServiceListener.super.onValidatePaymentWarnings(payment, account, infos);
    }

    @Override
    public void onPaymentAttachmentUploadFailed(String paymentId, String s2, Uri uri) {

    }

    /**
     * Balance resets and SEPA notification results are ignored on this screen.
     */
    @Override
    public void onBalancesReset(Account account) {

    }

    @Override
    public void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment) {

    }

    @Override
    public void sendPostSEPAPaymentNotificationFailed(int errorCode, Account account, Payment payment) {

    }

    @Override
    public void requestPaymentsSummarySuccess(PaymentsSummary paymentsSummary, Account account) {

    }

    @Override
    public void requestPaymentsSummaryFailed(int errorCode, Account account) {

    }

    @Override
    public void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account) {

    }

    @Override
    public void requestPaymentDetailsByPaymentIdFailed(HashMap<String, String> errors, String paymentId, Account account) {

    }

    @Override
    public void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> templates) {

    }

    @Override
    public void requestPaymentTemplatesFailed(Account account) {

    }

    @Override
    public void cancelPaymentSuccess(Account account, Payment payment) {

    }

    @Override
    public void cancelPaymentFailed(int status, Account account, Payment payment) {

    }

    @Override
    public void requestPaymentDataInPdfSuccess(Account account, byte[] data) {

    }

    @Override
    public void requestPaymentDataInPdfFailed(Account account) {

    }

    @Override
    public void deletePaymentTemplateSuccess(Account account, PaymentTemplate template) {

    }

    @Override
    public void deletePaymentTemplateFailed(Account account, PaymentTemplate template) {

    }

    /**
     * Account service callbacks start here; logout results are ignored.
     */
    @Override
    public void onLogoutSuccess(int i) {

    }

    /**
     * A loaded profile retries the payment. makePayment checks the selected account again and
     * requests the profile once more if it is still missing.
     */
    @Override
    public void requestProfileSuccess(Profile profile) {
        makePayment();
    }

    /**
     * Empty: on a profile failure the spinner stays visible, and neither the error label nor the
     * go-to-main button is shown.
     */
    @Override
    public void requestProfileFailed(int status) {

    }

    /**
     * No options menu on this screen.
     */
    @Override
    public boolean shouldShowOptionsMenu() {
        return false;
    }

    /**
     * All the balance, reservation, history, statement, notification, top-up, language and limit
     * callbacks from here on are empty, because makePayment depends only on the selected account
     * and currency.
     */
    @Override
    public void requestAllAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures) {

    }

    @Override
    public void requestAllAccountBalanceFuturesFailed(Account account, int status) {

    }

    @Override
    public void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures) {

    }

    @Override
    public void requestWantedAccountBalanceFuturesFailed(Account account, int status) {

    }

    @Override
    public void requestAccountBalanceSuccess(Account account, String selectedCurrency, Balance balance) {

    }

    @Override
    public void requestAccountBalanceFailed(Account account, String selectedCurrency, int errrorCode) {

    }

    @Override
    public void requestAccountReservationsSuccess(Account account, String selectedCurrency, ArrayList<Reservation> reservations) {

    }

    @Override
    public void requestAccountReservationsFailed(Account account, String selectedCurrency, int errorCode) {

    }

    @Override
    public void requestAllAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String selectedCurrency) {

    }

    @Override
    public void requestAllAccountBalanceHistoriesFailed(Account account, String selectedCurrency) {

    }

    @Override
    public void requestWantedAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String selectedCurrency) {

    }

    @Override
    public void requestWantedAccountBalanceHistoriesFailed(Account account, String selectedCurrency) {

    }

    @Override
    public void requestAllHistoryTransactionsSuccess() {

    }

    @Override
    public void requestAllAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories, ArrayList<EventHistory> eventHistories1, ArrayList<EventHistory> eventHistories2) {

    }

    @Override
    public void requestAllAccountEventHistoriesFailed(Account account, int status) {

    }

    @Override
    public void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories) {

    }

    @Override
    public void requestWantedAccountEventHistoriesFailed(Account account, int status) {

    }

    @Override
    public void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {

    }

    @Override
    public void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String filingCode) {

    }

    @Override
    public void requestAccountOverviewSuccess(Account account, String selectedCurrency, Balance balance) {

    }

    @Override
    public void requestAccountOverviewFailed(Account account, String selectedCurrency) {

    }

    @Override
    public void requestExtendedProfileSuccess(ExtendedProfile extendedProfile) {

    }

    @Override
    public void requestExtendedProfileFailed() {

    }

    @Override
    public void requestAccountStatementPeriodDetailsSuccess(StatementDetails statementDetails) {

    }

    @Override
    public void requestAccountStatementPeriodDetailsFailed(int status, HashMap<String, String> errors) {

    }

    @Override
    public void requestStatementsInPdfFormatSuccess(Account account, byte[] data) {

    }

    @Override
    public void requestStatementsInPdfFormatFailed(Account account, int status) {

    }

    @Override
    public void reportRefreshNotificationsList() {

    }

    @Override
    public void requestNewNotificationsCountSuccess(String newNotificationsCount) {

    }

    @Override
    public void requestNewNotificationsCountFailed() {

    }

    @Override
    public void requestNotificationsListSuccess(ArrayList<Notification> notifications) {

    }

    @Override
    public void requestNotificationsListFailed() {

    }

    /**
     * Top-up card removal results are ignored here.
     */
    @Override
    public void onRemoveTopUpCardSuccess(String cardToken, Long expY) {

    }

    @Override
    public void onRemoveTopUpCardFailed(String token, Long expY, int status) {

    }

    @Override
    public void requestChangePreferredLanguageSuccess(String newLanguage) {

    }

    @Override
    public void requestChangePreferredLanguageFailed(HashMap<String, String> errors) {

    }

    @Override
    public void requestCardTopUpSuccess(Account account, String selectedCurrency, String cardToken, float amount) {

    }

    @Override
    public void requestCardTopUpFailed(Account account, String selectedCurrency, int errorCode, HashMap<String, String> errors) {

    }

    @Override
    public void requestTopUpCardsListSuccess(ArrayList<TopUpCard> topUpCards) {

    }

    @Override
    public void requestTopUpCardsListFailed(String status) {

    }

    /**
     * Customer limits are not checked before validation on this screen; both limit callbacks are
     * empty.
     */
    @Override
    public void requestCustomerLimitsSuccess(CustomerLimit customerLimit) {

    }

    @Override
    public void requestCustomerLimitsFailed(int status) {

    }

    /**
     * Service fee results are handed to the interface defaults, and this screen shows nothing for
     * them.
     */
    @Override
    public void requestServiceFeeFailed(String banklinkIdentifier, String feeCode, HashMap<String, String> errors) {
        AccountServiceListener.super.requestServiceFeeFailed(banklinkIdentifier, feeCode, errors);
    }

    @Override
    public void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee serviceFee) {
        // Same delegation for the success case; the fee is not shown here.
        AccountServiceListener.super.requestServiceFeeSuccess(serviceFee);
    }
}
