/*
 * Shows the result screen after a payment, building on PaymentConfirmationFragment by filling in
 * the footer buttons and the confirmation message. newInstance builds transaction-details
 * arguments and adds a source and a sale/purchase flag. onCreate then reads that flag, or both
 * saved flags after recreation. setupFooter inflates the footer and wires the split, template,
 * attachment, repeat, share and back-to-merchant buttons. Their visibility depends on the
 * application-wide close-after-successful-payment setting and on the type of the data passed in.
 * updatePaymentInfo looks up the payment by transaction id in the selected account and picks a
 * message from its payment type.
 */
package fi.elrinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Payment;
import fi.elrinix.util.PaymentOverviewHelper;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.Util;
import fi.elrinix.view.components.ButtonComponent;

public class PaymentOverviewFragment extends PaymentConfirmationFragment {

	public static final String STATE_EMAIL_SENT = CommonUtils.appendClassName(PaymentOverviewFragment.class, new StringBuilder(), ".STATE_EMAIL_SENT");

	public static final String ARG_IS_SALE_OR_PURCHASE = CommonUtils.appendClassName(PaymentOverviewFragment.class, new StringBuilder(), ".ARG_IS_SALE_OR_PURCHASE");

	/**
	 * Kept across recreation under STATE_EMAIL_SENT; while false, updatePaymentInfo shows the IBAN
	 * confirmation for "A2S" payments.
	 */
	public boolean emailSent;

	/**
	 * When true, setupFooter hides the transaction bottom toolbar and shows the bottom padding
	 * view in its place.
	 */
	public boolean isSaleOrPurchase;

	public PaymentOverviewFragment() {
		this.emailSent = false;
		this.isSaleOrPurchase = false;
	}

	public static PaymentOverviewFragment newInstance(String transactionId, int type, boolean flagCheck, String source, boolean isSalePayment) {

		PaymentOverviewFragment f = new PaymentOverviewFragment();
		// Base transaction-details arguments with a fixed "OUTGOING_PAYMENT" value; the source and
		// sale flag are added to the same bundle afterwards.
		Bundle args = TransactionDetailsFragment.buildArguments(transactionId, type, flagCheck, false, null, null, false, "OUTGOING_PAYMENT", null, null);
		args.putString(ARG_SOURCE, source);
		args.putBoolean(ARG_IS_SALE_OR_PURCHASE, isSalePayment);

		f.setArguments(args);

		return f;
	}

	@Override
    public String getTitle() {
		return getString(R.string.title_payment_details);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Saved state wins over the arguments, so a recreated fragment keeps the values written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {

			emailSent = savedInstanceState.getBoolean(STATE_EMAIL_SENT, false);
			isSaleOrPurchase = savedInstanceState.getBoolean(ARG_IS_SALE_OR_PURCHASE, false);
		}
		else {

			isSaleOrPurchase = getArguments().getBoolean(ARG_IS_SALE_OR_PURCHASE, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Both values go in under the same keys that onCreate reads back.
		outState.putSerializable(STATE_EMAIL_SENT, emailSent);
		outState.putBoolean(ARG_IS_SALE_OR_PURCHASE, isSaleOrPurchase);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void setupFooter(final Context context, FrameLayout footer, final ViewGroup footerContainer, final Object updatedData) {

		final View v = LayoutInflater.from(context).inflate(R.layout.footer_payment_overview_for_bank_link, footerContainer, false);

		// Clearing first keeps repeated footer setups from stacking several footers.
		footer.removeAllViews();
		footer.addView(v);

		// This application flag drives the footer: when set, the last purchase id is recorded as
		// the last successful one. The back-to-merchant button is shown, and the repeat and
		// template buttons are hidden.
		boolean closeAfterSuccessfulPayment = ((CustomApplication) getActivity().getApplicationContext()).isCloseAfterSuccessfulPayment();
		if (closeAfterSuccessfulPayment) {
			SharedPrefHelper.setLastSuccessfulPurchaseId(getContext(), SharedPrefHelper.getLastPurchaseId(getContext()));
		}

		addBackToMerchantButton(v, closeAfterSuccessfulPayment);

		if (isSaleOrPurchase) {
			View infoView = v.findViewById(R.id.include_layout_transaction_bottom_toolbar);
			infoView.setVisibility(View.GONE);

			View bottomPadding = v.findViewById(R.id.bottomPadding);
			bottomPadding.setVisibility(View.VISIBLE);
		}

		InstrumentationCallbacks.setOnClickListenerCalled(v.findViewById(R.id.button_container_split), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchSplitBill();
			}
		});

		View callToActionContainer = v.findViewById(R.id.button_container_template);

		if (null != callToActionContainer) {
			InstrumentationCallbacks.setOnClickListenerCalled(callToActionContainer, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveTemplateDialog();
				}
			});
		}

		View buttonContainerAttachment = v.findViewById(R.id.button_container_attachment);
		InstrumentationCallbacks.setOnClickListenerCalled(buttonContainerAttachment, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAttachmentOptions(AttachmentOptionSelectionFragment.TransactionType.PAYMENT);
			}
		});
		// Attachments are offered only for a Payment that is not incoming; null or any other data
		// type hides the button.
		buttonContainerAttachment.setVisibility(updatedData instanceof Payment && !((Payment) updatedData).isIncomingPayment() ? View.VISIBLE : View.GONE);

		View repeatButton = v.findViewById(R.id.button_container_repeat_reply);
		// The intent may be null, so the repeat listener is attached only when both button and
		// intent exist. The button is visible only with an intent and without close-after-payment,
		// e.g. an intent with the flag set still hides it.
		final Intent intent = PaymentOverviewHelper.createPaymentFormIntent(getActivity(), updatedData, false);

		if (null != repeatButton && null != intent) {
			InstrumentationCallbacks.setOnClickListenerCalled(repeatButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}

		if (repeatButton != null) {
			repeatButton.setVisibility(intent != null && !closeAfterSuccessfulPayment ? View.VISIBLE : View.GONE);
		}

		if (closeAfterSuccessfulPayment) {
			callToActionContainer.setVisibility(View.GONE);
		}


		View shareButton = v.findViewById(R.id.button_container_share);

		// Share becomes visible only for a Payment with a non-empty filing code and direction "O"
		// (any case). A Payment without one leaves the button at the layout's own visibility.
		if (updatedData != null && updatedData instanceof Payment) {

			String paymentFilingCode = "";
			if (updatedData instanceof Payment && !TextUtils.isEmpty(((Payment)updatedData).getFilingCode()) && "O".equalsIgnoreCase(((Payment)updatedData).getDirection())) {
				paymentFilingCode = ((Payment)updatedData).getFilingCode();
			}

			String refundFilingCode = "";
			if (updatedData instanceof BalanceHistory && !TextUtils.isEmpty(((BalanceHistory)updatedData).getFilingCode())) {
				refundFilingCode = ((BalanceHistory)updatedData).getFilingCode();
			}

			// A payment filing code takes precedence over a refund filing code.
			final String filingCode = TextUtils.isEmpty(paymentFilingCode) ? refundFilingCode : paymentFilingCode;

			if (!TextUtils.isEmpty(filingCode)) {
				shareButton.setVisibility(View.VISIBLE);
				InstrumentationCallbacks.setOnClickListenerCalled(shareButton, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click enters the loading state and asks the account service for the
						// PDF for the currently selected account.
						setLoadingState(true, false);
						customService.getAccountService().requestPaymentDataInPdfFormat(customService.getAccountService().getSelectedAccount(),
								filingCode);
					}
				});
			}
		} else {
			shareButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the footer button into back-to-merchant only when the flag is set; otherwise it stays
	 * hidden and gets no listener.
	 */
	private void addBackToMerchantButton(View v, boolean addCallbackButton) {
		View btnFooter = v.findViewById(R.id.btnFooter);
		ButtonComponent btnBackToMerchant = (ButtonComponent) btnFooter;
		if (addCallbackButton) {
			btnBackToMerchant.setText(R.string.btn_back_to_merchant);
			InstrumentationCallbacks.setOnClickListenerCalled(btnBackToMerchant, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						// The click re-reads the flag from the application at that moment and
						// passes it on before finishing the activity; the getActivity check skips
						// this once detached.
						boolean close = ((CustomApplication) getActivity().getApplicationContext()).isCloseAfterSuccessfulPayment();
						((CustomApplication) getActivity().getApplicationContext()).setCloseAllViewsOnResume(close);
						getActivity().finish();
					}
				}
			});
		}
		btnBackToMerchant.setVisibility((addCallbackButton) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updatePaymentInfo(final Context context, FrameLayout paymentInfo, final ViewGroup infoContainer, final Object updatedData) {

		// The payment is fetched again by transaction id rather than taken from updatedData; if
		// none is found the info view is left as is.
		Account a = customService.getAccountService().getSelectedAccount();
		Payment payment = customService.getPaymentsService().getPaymentByPaymentId(a, getTransactionId());

		if (payment != null) {

			// "A2S" before the email is sent shows the IBAN message. "A2A" shows a dated message
			// when in the future, else the internal one. "A2I" names the recipient. Each of these
			// hides the info view, while other types leave it visible with no message.
			if ("A2S".equals(payment.getPaymentType()) && !emailSent) {
				paymentInfo.setVisibility(View.GONE);
				showConfirmationMessage(getString(R.string.text_payment_confirmation_iban));
			} else if ("A2A".equals(payment.getPaymentType()) || "A2I".equals(payment.getPaymentType())) {

				paymentInfo.setVisibility(View.GONE);

				if ("A2A".equals(payment.getPaymentType()) && payment.isPaymentInFuture()) {
					showConfirmationMessage(getString(R.string.text_payment_confirmation_internal_in_future, Util.getFormatedDate().format(payment.getFormattedDateTime())));
				} else if ("A2A".equals(payment.getPaymentType())) {
					showConfirmationMessage(getString(R.string.text_payment_confirmation_internal));
				} else {
					showConfirmationMessage(getString(R.string.text_payment_confirmation_email_phone, getPaymentRecipient(payment)));
				}
			}
		}
	}

    /**
     * Required callbacks left empty; this screen does not react to profile or top-up card results.
     */
    @Override
    public void requestExtendedProfileSuccess(ExtendedProfile extendedProfile) {
    }

    @Override
    public void requestExtendedProfileFailed() {
    }

    @Override
    public void onRemoveTopUpCardSuccess(String primaryAccountNumber, Long updateNumber) {
    }

	@Override
	public void onRemoveTopUpCardFailed(String primaryAccountNumber, Long updateNumber, int httpCode) {
	}

	@Override
	public BaseFragment.HomeButtonType getHomeButtonType() {
		// The home button closes this screen instead of navigating up.
		return BaseFragment.HomeButtonType.CLOSE;
	}
}
