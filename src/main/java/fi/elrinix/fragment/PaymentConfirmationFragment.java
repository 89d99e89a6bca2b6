/*
 * Confirms a payment the server already holds, in two possible rounds. The footer's confirm button
 * sends the confirmation without a code. The service reports back through onConfirmPaymentFailed
 * or onConfirmPaymentSuccess, and both ignore results for any other payment id. When the failure
 * carries ERROR_SECOND_FACTOR_REQUIRED, the code dialog calls password(), which sends the same
 * confirmation again with the typed code. The loading state is set by each send and cleared only
 * on failure, because success finishes the activity.
 */
package fi.elrinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.activity.PaymentOverviewActivity;
import fi.elrinix.data.Payment;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.payment.PaymentSuccessActivity;
import fi.elrinix.security.PasswordActionIF;
import fi.elrinix.security.SecondFactoryConfirmationDialogFragment;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

/**
 * Shows a validated payment that the server holds and sends it on when the user confirms. The
 * server asks for the code it sent by SMS (err.phone.confirmation.required); the code is typed
 * into the second factor dialog and the confirmation is sent again with it. A confirmed payment
 * opens the success screen, or the overview when the payment came from a merchant.
 */
public class PaymentConfirmationFragment extends TransactionDetailsFragment implements PasswordActionIF {

	/**
	 * Each key is prefixed with the full class name, so it sits beside the keys that
	 * buildArguments puts in the same Bundle.
	 */
	public static final String ARG_SOURCE = PaymentConfirmationFragment.class.getName() + ".ARG_SOURCE";
	public static final String ARG_NOTIFICATION_ACTION = PaymentConfirmationFragment.class.getName() + ".ARG_NOTIFICATION_ACTION";
	public static final String ARG_IS_SALE_OR_PURCHASE = PaymentConfirmationFragment.class.getName() + ".ARG_IS_SALE_OR_PURCHASE";
	public static final String ARG_IS_CREDIT_REPAYMENT = PaymentConfirmationFragment.class.getName() + ".ARG_IS_CREDIT_REPAYMENT";

	public static final String FRAGMENT_TAG_SECOND_FACTOR = PaymentConfirmationFragment.class.getName() + ".FRAGMENT_TAG_SECOND_FACTOR";

	/**
	 * Only the presence of this key in the error map matters; its value is never read.
	 */
	public static final String ERROR_SECOND_FACTOR_REQUIRED = "err.phone.confirmation.required";

	/**
	 * source is the contact id the payment was made to; attachmentUri and giphyId are not used on
	 * this screen.
	 */
	public static PaymentConfirmationFragment newInstance(String paymentId, int type, boolean isFromClaim, String action, String source,
			Uri attachmentUri, boolean isSaleOrPurchase, String giphyId, boolean isCreditRepayment) {
		PaymentConfirmationFragment f = new PaymentConfirmationFragment();
		// The base arguments always mark the transaction as "OUTGOING_PAYMENT", whatever type is
		// passed.
		Bundle args = TransactionDetailsFragment.buildArguments(paymentId, type, isFromClaim, false, null, null, false, "OUTGOING_PAYMENT", null, null);
		args.putString(ARG_SOURCE, source);
		args.putString(ARG_NOTIFICATION_ACTION, action);
		args.putBoolean(ARG_IS_SALE_OR_PURCHASE, isSaleOrPurchase);
		args.putBoolean(ARG_IS_CREDIT_REPAYMENT, isCreditRepayment);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The notification action is read once here, from the arguments set in newInstance.
		notificationAction = getArguments().getString(ARG_NOTIFICATION_ACTION);
	}

	@Override
	public void hideTopHeader(Context context, FrameLayout topHeaderContainer, ViewGroup parentContainer, Object dataObject) {
		updatePaymentInfo(context, topHeaderContainer, parentContainer, dataObject);
	}

	@Override
	public void setupBottomToolbar(Context context, FrameLayout bottomFooterContainer, ViewGroup parentContainer, Object dataObject) {
		setupFooter(context, bottomFooterContainer, parentContainer, dataObject);
	}

	/**
	 * The header above the details: none while confirming.
	 */
	public void updatePaymentInfo(Context context, FrameLayout paymentInfo, ViewGroup infoContainer, Object updatedData) {
		paymentInfo.setVisibility(View.GONE);
	}

	/**
	 * The footer holds the confirm button; it is built once the payment is known.
	 */
	public void setupFooter(Context context, FrameLayout footer, ViewGroup footerContainer, Object updatedData) {
		// Views are cleared first, so repeated calls with new data never stack two footers.
		footer.removeAllViews();
		// Until the data is a Payment (for example null while loading), the footer stays empty and
		// nothing can be confirmed.
		if (!(updatedData instanceof Payment)) {
			return;
		}
		View v = LayoutInflater.from(context).inflate(R.layout.payments_footer_payment_confirmation, footerContainer, false);
		footer.addView(v);
		// The first attempt carries no code; the server's answer decides whether one is needed.
		v.findViewById(R.id.btn_confirm_payment).setOnClickListener(view -> confirmPayment(null));
	}

	public void showConfirmationMessage(String message) {
		if (notificationText != null) {
			notificationText.setText(message);
			notificationText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The email or phone a payment went to, else the recipient's name.
	 */
	public String getPaymentRecipient(Payment payment) {
		// The email wins over the phone, and the phone wins over the name. With both email and
		// phone empty, the name is returned even if it is null.
		if (!TextUtils.isEmpty(payment.getCptyEmail())) {
			return payment.getCptyEmail();
		}
		return !TextUtils.isEmpty(payment.getCptyPhone()) ? payment.getCptyPhone() : payment.getCptyName();
	}

	private void confirmPayment(String secondFactorCode) {
		// Loading starts before the request and is turned off in onConfirmPaymentFailed.
		setLoadingState(true, true);
		getService().getPaymentsService().confirmPayment(getTransactionId(), account.getAccountId(), secondFactorCode);
	}

	@Override
	public void password(String securityCode) {
		// The code dialog is found by the tag it was shown under in onConfirmPaymentFailed.
		Util.dismissDialogFragment(getActivity(), FRAGMENT_TAG_SECOND_FACTOR);
		confirmPayment(securityCode);
	}

	@Override
	public void onForgotPasswordClicked() {
	}

	@Override
	public void onConfirmPaymentFailed(int reason, HashMap<String, String> errorCodes, String paymentId) {
		// A result for another payment, or one arriving when the fragment has no activity, is
		// dropped and the loading state is left as it is.
		if (getActivity() == null || !TextUtils.equals(paymentId, getTransactionId())) {
			return;
		}
		setLoadingState(false, true);
		// A null error map skips the code dialog and goes to the generic error text.
		if (errorCodes != null && errorCodes.containsKey(ERROR_SECOND_FACTOR_REQUIRED)) {
			// Each failure that asks for the code again, such as a wrong code, opens a new dialog.
			SecondFactoryConfirmationDialogFragment.newInstance(this, true, false).show(getFragmentManager(), FRAGMENT_TAG_SECOND_FACTOR);
		} else {
			showErrorDialog(UIUtil.getErrorText(errorCodes, getActivity()));
		}
	}

	@Override
	public void onConfirmPaymentSuccess(Payment payment) {
		if (getActivity() == null || payment == null || !TextUtils.equals(payment.getPaymentId(), getTransactionId())) {
			return;
		}
		Intent intent;
		boolean isSaleOrPurchase = getArguments().getBoolean(ARG_IS_SALE_OR_PURCHASE, false);
		// A sale or purchase always opens the overview; otherwise the application-wide setting
		// decides.
		if (isSaleOrPurchase || ((CustomApplication) getActivity().getApplicationContext()).isCloseAfterSuccessfulPayment()) {
			intent = new Intent(getActivity(), PaymentOverviewActivity.class);
			intent.putExtra(PaymentOverviewActivity.EXTRA_PAYMENT_ID, payment.getPaymentId());
			intent.putExtra(PaymentOverviewActivity.EXTRA_IS_SALE_OR_PURCHASE, isSaleOrPurchase);
			// The contact id comes from the source given to newInstance and may be null.
			intent.putExtra(PaymentOverviewActivity.EXTRA_CONTACT_ID, getArguments().getString(ARG_SOURCE));
		} else {
			intent = new Intent(getActivity(), PaymentSuccessActivity.class);
			intent.putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__AMOUNT(), payment.getAmount());
			intent.putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__CURRENCY(), payment.getCurrency());
			// The success screen shows the recipient as chosen by getPaymentRecipient: email, then
			// phone, then name.
			intent.putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__CPTY_NAME(), getPaymentRecipient(payment));
			intent.putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__ID(), payment.getPaymentId());
			intent.putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__IS_CREDIT_REPAYMENT(), getArguments().getBoolean(ARG_IS_CREDIT_REPAYMENT, false));
		}
		startActivity(intent);
		// The activity finishes so that Back does not return to the confirmation of a payment
		// already sent.
		getActivity().finish();
	}

	private void showErrorDialog(String message) {
		MessageDialog dialog = MessageDialog.Companion.newInstance(getString(R.string.dialog_error__title), message, null, getString(R.string.btn_ok), null, null, null, null);
		// Without a fragment manager, the dialog is built but never shown.
		if (getFragmentManager() != null) {
			dialog.show(getFragmentManager(), "showErrorDialog");
		}
	}
}
