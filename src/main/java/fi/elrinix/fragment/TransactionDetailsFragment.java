/*
 * Shows the details of one account transaction and offers follow-up actions from a footer: split,
 * save as template, repeat or pay, cancel a pending payment, and export a PDF statement to an
 * email app. The transaction can be a payment, a balance-history or card entry, a reservation, or
 * a TransactionEntity passed as JSON. onCreateView reads the bundle built by buildArguments or
 * newInstance, registers with the payments and account services according to the type, takes any
 * cached record, and calls setupData. setupData fills the layout and, when data is missing or a
 * reset is forced, asks the services for fresh data through requestData. The services answer later
 * through listener callbacks. Each callback checks the activity, the account reference and the
 * transaction id before calling setupData again, and some also rebuild the footer. The viewType
 * string can be replaced by the loaded data, and it decides which detail rows and footer buttons
 * appear.
 */
package fi.elrinix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.gson.Gson;

import fi.elrinix.R;
import fi.elrinix.activity.TransactionDetailsActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.dashboard.CustomerLimit;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.Claim;
import fi.elrinix.data.Constants;
import fi.elrinix.data.EventHistory;
import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.data.Profile;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.Result;
import fi.elrinix.data.impl.AccountImpl;
import fi.elrinix.data.impl.BaseBalanceEventImpl;
import fi.elrinix.data.impl.Item;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.moneyplanning.dialog.CustomAlertDialogFragment;
import fi.elrinix.moneyplanning.dialog.CustomEditTextAlertDialogFragment;
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.notifications.Notification;
import fi.elrinix.payment.SavePdfToLocalStorageTask;
import fi.elrinix.profile.topup.TopUpCard;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.images.ImageUploadService;
import fi.elrinix.service.payments.PaymentsService;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.splitbill.SplitBillActivity;
import fi.elrinix.statement.StatementDetails;
import fi.elrinix.statement.TransactionEntity;
import fi.elrinix.util.ClearCacheWorker;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.Log;
import fi.elrinix.util.PaymentOverviewHelper;
import fi.elrinix.util.SplitHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.ViewTypeUtil;
import fi.elrinix.view.components.TransactionDetailsIcon;

import io.reactivex.annotations.Nullable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extends AttachmentOptionSelectionFragment, so a photo or file picked through
 * showAttachmentOptions comes back through onPhotoTaken or onFileSelected and is uploaded from
 * here. Many of the account-listener overrides near the end only delegate to the interface's
 * default methods.
 */
public class TransactionDetailsFragment extends AttachmentOptionSelectionFragment implements PaymentsServiceListener,
    AccountServiceListener, MessageDialogFragment.MessageDialogFragmentListener, TextInputDialog.TextInputDialogListener, ImageUtil.ImageUtilListener, SavePdfToLocalStorageTask.PdfSavingIF {

	public static final String TAG = TransactionDetailsFragment.class.getSimpleName();

	/**
	 * The TYPE_ constants and RESERVATION are the values stored under ARG_TYPE and held in
	 * transactionType. They choose which service supplies the data, how requestData refreshes it,
	 * and, for the claim types, the attachment type returned by getAttachmentTransactionType.
	 */
	public static final int TYPE_BALANCE_HISTORY = 1;
	public static final int TYPE_PAYMENT = 2;
	public static final int TYPE_CLAIM_INCOMING = 3;
	public static final int TYPE_CLAIM_OUTGOING = 4;
	public static final int TYPE_VERIFY_ACCOUNT_DETAILS = 5;
	public static final int TYPE_CARD = 7;
    public static final int RESERVATION = 8;
    public static final int TYPE_RESERVATION_TRANSACTION = 9;
    public static final int TYPE_AUTOMATIC_CREDIT_TOPUP = 10;
	/**
	 * Request codes passed to Util.showDialogFragment. The dialogs report back through
	 * onMessageDialogFragmentButtonPressed, which switches on these values.
	 */
	public static final int REQUEST_CODE_SPLIT = 100;
	public static final int REQUEST_CODE_START_MAKING_PAYMENT_TEMPLATE = 101;
	public static final int REQUEST_CODE_NAME_PAYMENT_TEMPLATE = 102;
	public static final int REQUEST_CODE_CHANGE_ATTACHMENT = 103;
	public static final int REQUEST_CODE_CANCEL_PENDING_PAYMENT = 104;
	/**
	 * Used with startActivityForResult for the email chooser. onActivityResult matches on it to
	 * start ClearCacheWorker, whatever the result code.
	 */
	public static final int REQUEST_CODE_SEND_EMAIL_STATEMENT = 5001;

	/**
	 * Bundle keys are prefixed with the class name. These first two have no dot before the suffix,
	 * unlike the rest, so callers must always use the constants and never rebuild the strings.
	 */
	public static final String ARG_TRANSACTION_ID = TransactionDetailsFragment.class.getName() + "ARG_TRANSACTION_ID";
	public static final String ARG_TYPE = TransactionDetailsFragment.class.getName() + "ARG_TYPE";
	public static final String ARG_IS_FROM_CLAIM_PAYMENT = TransactionDetailsFragment.class.getName() + ".ARG_IS_FROM_CLAIM_PAYMENT";
	public static final String ARG_IS_FROM_FAILED_PAYMENTS = TransactionDetailsFragment.class.getName() + ".ARG_IS_FROM_FAILED_PAYMENTS";
    /**
     * Holds TransactionEntity JSON. Gson parses it in onCreateView for the reservation-transaction
     * and automatic-top-up types, and again in the split dialog handler.
     */
    public static final String ARG_RESERVATION_TRANSACTION_JSON = TransactionDetailsFragment.class.getName() + ".ARG_TYPE_RESERVATION_TRANSACTION_JSON";
    /**
     * A non-empty value alone makes isAutomaticCreditTopUp true. The JSON is parsed only when the
     * user opens the linked transaction.
     */
    public static final String ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON = TransactionDetailsFragment.class.getName() + ".ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON";
    public static final String ARG_IS_CREDIT_TOPUP = TransactionDetailsFragment.class.getName() + ".ARG_IS_CREDIT_TOPUP";
    public static final String ARG_VIEW_TYPE = TransactionDetailsFragment.class.getName() + ".ARG_VIEW_TYPE";
    /**
     * TransactionEntity JSON read by launchSplitBill and by changeRepeatButtonIconAndTextIfNeeded.
     * Without it, the split click does nothing and the repeat button keeps its layout icon and
     * text.
     */
    public static final String ARG_TRANSACTION_ENTITY_JSON = TransactionDetailsFragment.class.getName() + ".ARG_TRANSACTION_ENTITY_JSON";
    /**
     * A Serializable Date. When present, it replaces the payment date in getCorrectTransactionDate
     * and the entry date string of a balance-history entry.
     */
    public static final String ARG_TRANSACTION_ENTRY_DATE_TIME = TransactionDetailsFragment.class.getName() + ".ARG_TRANSACTION_ENTRY_DATE_TIME";

	public static final String FRAGMENT_TAG_SPLIT_DIALOG = TransactionDetailsFragment.class.getName() + ".FRAGMENT_TAG_SPLIT_DIALOG";
	public static final String FRAGMENT_TAG_START_MAKING_PAYMENT_TEMPLATE_DIALOG = TransactionDetailsFragment.class.getName()
			+ ".FRAGMENT_TAG_START_MAKING_PAYMENT_TEMPLATE_DIALOG";
	public static final String FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG = TransactionDetailsFragment.class.getName()
			+ ".FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG";
	public static final String FRAGMENT_TAG_CREATING_PAYMENT_TEMPLATE_SUCCESS_DIALOG = TransactionDetailsFragment.class.getName()
			+ ".FRAGMENT_TAG_CREATING_PAYMENT_TEMPLATE_SUCCESS_DIALOG";
	public static final String FRAGMENT_TAG_CHANGE_ATTACHMENT_DIALOG = TransactionDetailsFragment.class.getName()
			+ ".FRAGMENT_TAG_CHANGE_ATTACHMENT_DIALOG";

    /**
     * The inflated layout. setupData returns early while this is null, so it must be assigned
     * before any data is shown.
     */
    public View viewRoot;

	/**
	 * The account selected when the view was created. Callbacks compare it by reference (account
	 * != this.account), so a response for any other Account instance is ignored.
	 */
	public Account account;
	public String transactionId;
	/**
	 * Set from the arguments, but setupData switches it to TYPE_RESERVATION_TRANSACTION whenever
	 * the shown data is a reservation. Later branches on the type then follow the reservation
	 * path.
	 */
	public int transactionType;
    public boolean isCreditTopup = false;
    /**
     * Starts empty and is overwritten by any non-empty view type carried by loaded data.
     * setupBottomToolbar compares it ignoring case, but the switch in setupData matches it
     * exactly.
     */
    public String viewType = "";
	/**
	 * Set from a loaded balance-history entry. For the balance-history and card types, the
	 * template code looks up the payment by this id instead of transactionId.
	 */
	public String sourceId; // In case of 'balance history' type
	/**
	 * When true, onResume fetches the transaction again.
	 */
	public boolean isThankYouVisible;
	/**
	 * Set when the cancel button is tapped. The cancel-confirmation handler does nothing while
	 * this is null.
	 */
	public Payment selectedPayment;
	/**
	 * When it equals the accept notification action, onCreateView hides the footer and skips the
	 * payment lookup. onValidatePaymentSuccess then takes the payment id from the validated
	 * payment and fills the screen.
	 */
	public String notificationAction;
	public ViewGroup parentContainer;
    public ProgressBar progressBar;
	public View transactionContainer;
    public View transactionContainerLinearLayout;
	/**
	 * When true, setupViews returns before any footer is built.
	 */
	public boolean isFromFailedPayments;
	public Date entryDateTime;

	public TextView notificationText;
	public FrameLayout topHeaderContainer;
	public FrameLayout bottomFooterContainer;
    /**
     * Looked up only when a cancelable pending outgoing payment is shown, so it stays null
     * otherwise. Every use checks it for null.
     */
    public View cancelButton;
    public TextView warningAmount;

    public View imgPoweredByGiphy;

	// Attachment controls
	public ImageView attachmentPreview;
	public TextView attachmentLabel;
	public ProgressBar attachmentProgress;
	/**
	 * Set by the ImageUtil callbacks. handleAttachmentClick uses it to choose between the
	 * change-attachment dialog and the attachment options.
	 */
	public boolean attachmentLoaded;
    public boolean isImageFitToScreen;


	/**
	 * The argument fields and the container and progress views are assigned first, because
	 * setupData returns early while any of them is null. The type checks that follow test separate
	 * values, so at most one branch loads data. setupViews always runs at the end with whatever
	 * object was found, which may be null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentContainer = container;
		account = getService().getAccountService().getSelectedAccount();
		transactionId = getArguments().getString(ARG_TRANSACTION_ID);
		transactionType = getArguments().getInt(ARG_TYPE);
		isCreditTopup = getArguments().getBoolean(ARG_IS_CREDIT_TOPUP);
		viewType = getArguments().getString(ARG_VIEW_TYPE) != null ? getArguments().getString(ARG_VIEW_TYPE) : "";
		viewRoot = inflater.inflate(R.layout.fragment_transaction_details, container, false);
		progressBar = (ProgressBar) viewRoot.findViewById(R.id.progressbar_transaction_details);
		transactionContainer = viewRoot.findViewById(R.id.container_transaction_details);
        transactionContainerLinearLayout = viewRoot.findViewById(R.id.container_transaction_details_linearlayout);
		isFromFailedPayments = getArguments().getBoolean(ARG_IS_FROM_FAILED_PAYMENTS);
		// The date is only cast when the key holds a value, so entryDateTime stays null otherwise.
		if (getArguments().getSerializable(ARG_TRANSACTION_ENTRY_DATE_TIME) != null) {
			entryDateTime = (Date) getArguments().getSerializable(ARG_TRANSACTION_ENTRY_DATE_TIME);
		}

		notificationText = viewRoot.findViewById(R.id.text_notification);
		topHeaderContainer = viewRoot.findViewById(R.id.container_top_header);
		bottomFooterContainer = viewRoot.findViewById(R.id.container_bottom_footer);
        warningAmount = viewRoot.findViewById(R.id.tv_warning_amount);

		attachmentProgress = viewRoot.findViewById(R.id.progress_transaction_attachment);
		attachmentPreview = viewRoot.findViewById(R.id.image_transaction_details_attachment);
        imgPoweredByGiphy = viewRoot.findViewById(R.id.img_powered_by_giphy);
		attachmentLabel = viewRoot.findViewById(R.id.label_transaction_details_attachment);
		// Tints the spinner's indeterminate drawable with the primary color using SRC_IN, which
		// keeps the drawable's shape and replaces its color.
		if (attachmentProgress.getIndeterminateDrawable() != null) {
			attachmentProgress.getIndeterminateDrawable().setColorFilter(
					ContextCompat.getColor(getContext(), R.color.primary),
					PorterDuff.Mode.SRC_IN);
		}

		// Stays null when nothing is cached. setupViews then builds no footer for the
		// non-reservation types, and the success callbacks build it later.
		Object dataToSetupViews = null;

		// Balance-history and card entries are found by filing code. A cached hit is shown at once
		// with forceReset true, so it is also fetched again. A miss only sends the details
		// request, and requestBalanceHistoryDetailsByFilingCodeSuccess handles the answer.
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			getService().getPaymentsService().addListener(this);
			getService().getAccountService().addListener(this);
			dataToSetupViews = getService().getAccountService().findBalanceHistoryByFilingCode(account, transactionId);
			if (dataToSetupViews != null) {
				setupData(dataToSetupViews, true);
			} else {
				getService().getAccountService().requestBalanceHistoryDetailsByFilingCode(account, transactionId, false);
			}
		}
		if (transactionType == TYPE_PAYMENT) {
			getService().getAccountService().addListener(this);
			if (!TextUtils.isEmpty(notificationAction) && notificationAction.equals(NotificationHelper.NOTIFICATION_ACTION_ACCEPT)) {
				bottomFooterContainer.setVisibility(View.GONE);
			} else {
				getService().getPaymentsService().addListener(this);
				// The cached payment may be null. With forceReset true, setupData requests fresh
				// payment details in both cases.
				dataToSetupViews = getService().getPaymentsService().getPaymentByPaymentId(account, transactionId);
				setupData(dataToSetupViews, true);
			}

		}
		// With no data, setupData only moves the screen into its loading state.
		if (transactionType == TYPE_VERIFY_ACCOUNT_DETAILS) {
			setupData(null, false);
		}
		// Reservations come from a copy of the account's reservation list, and only when the
		// selected account is an AccountImpl. The local account shadows the field. When no
		// reservation is found, setupData(null) shows the loading state and requestData asks for
		// an account overview.
		if (transactionType == RESERVATION) {
			getService().getAccountService().addListener(this);
			Account account = getService().getAccountService().getSelectedAccount();
			Reservation reservation = null;
			if (account instanceof AccountImpl) {
				ArrayList<Reservation> reservations = ((AccountImpl) account).getReservationsCopy();
				reservation = Reservation.findReservation(transactionId, reservations);
			}
			setupData(reservation, false);
		}
        // Both types read the reservation JSON key, including the automatic top-up type. If that
        // key is absent or empty, nothing is parsed and dataToSetupViews stays null.
        if ((transactionType == TYPE_RESERVATION_TRANSACTION || transactionType == TYPE_AUTOMATIC_CREDIT_TOPUP)
                && !TextUtils.isEmpty(getArguments().getString(ARG_RESERVATION_TRANSACTION_JSON))) {
            dataToSetupViews = new Gson().fromJson(getArguments()
                    .getString(ARG_RESERVATION_TRANSACTION_JSON), TransactionEntity.class);
            setupData(dataToSetupViews, false);
        }
		setupViews(dataToSetupViews);

		return viewRoot;
	}

	/**
	 * super is called first so the base class still receives its own request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SEND_EMAIL_STATEMENT) {
			ClearCacheWorker.Companion.startWorker();
		}
	}
	/**
	 * Hides the header for any data object. The method is public and takes the data, so a subclass
	 * can override it.
	 */
	public void hideTopHeader(Context context, FrameLayout topHeaderContainer, ViewGroup parentContainer, Object dataObject) {
		topHeaderContainer.setVisibility(View.GONE);
	}

	/**
	 * Shows one data object. The guard drops the call when the view or activity is gone. The
	 * loading state and the refresh request come next, and then the object's runtime class chooses
	 * how its fields are mapped into the field-level overload.
	 */
	private void setupData(Object dataObject, boolean forceReset) {
		if (viewRoot == null || getActivity() == null || transactionContainer == null || progressBar == null) {
			return;
		}

		// Three cases: null data gives setLoadingState(true, false), so the spinner shows and the
		// content is hidden. A cached object with forceReset gives (true, true), so the spinner
		// shows over visible content. An object without reset gives (false, true), so only the
		// content shows.
		setLoadingState(true == (dataObject == null || forceReset), true == (dataObject != null));

		// Requests a refresh on the same condition that shows the spinner. A callback later calls
		// this method again with forceReset false, which ends the loop.
		if (true == (forceReset || dataObject == null)) {
			requestData();
		}

		if (showAttachmentButton(dataObject)) {
			InstrumentationCallbacks.setOnClickListenerCalled(attachmentPreview, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// shouldSkipDetails returns false here. Subclasses can override it to keep the detail rows
		// empty.
		if (!shouldSkipDetails(dataObject, viewRoot)) {
			if (dataObject instanceof Payment) {
				Payment payment = (Payment) dataObject;
				// The reference number is dropped for payments whose source is CLAIM, ignoring
				// case. The due-date slot gets the entry date when one was passed, otherwise the
				// payment's formatted date time.
				setupData(payment.getCptyName(), payment.getCptyEmail(), payment.getCptyPhone(), payment.getCptyIban(), payment.getCptyBankCode(),
                    payment.getAmount(), payment.getCurrency(), payment.getDetails(), !"CLAIM".equalsIgnoreCase(payment.getSource()) ? payment.getReferenceNumber() : null,
                    getCorrectTransactionDate(payment.getFormattedDateTime()),
                    payment.getFeeAmount(),
                    payment.getFeeCurrency(), Constants.getPaymentStatusText(payment, getActivity()), payment.getFilingCode(),
						payment.getAttachmentUrls(), payment.isIncomingPayment(), null, null, payment.getOurName(), false, payment.getViewType());

			} else if (dataObject instanceof BalanceHistory) {
				BalanceHistory bh = (BalanceHistory) dataObject;
				// The formatted entry date, or the raw entry date string, goes into the
				// transactionDate slot. isIncoming is amount >= 0, so a zero amount is labelled
				// like an incoming one.
				String dateTime = entryDateTime != null ? Util.getTransactionDetailsFormatedDate().format(entryDateTime) : bh.getEntryDate();
				setupData(bh.getCptyName(), null, null, bh.getCptyIban(), null, bh.getAmount(), bh.getCurrency(), bh.getTranslatedDetails(getContext()), bh.getRefNumber(), null,
						null, null, null, bh.getFilingCode(), bh.getAttachmentUrls(), bh.getAmountAsDouble() >= 0,
						dateTime, bh.getCardTransEntryTime(), null, bh.isReservation(), bh.getViewType());
				// Original amount, exchange fee and rate rows are filled only when the entry
				// reports a fee.
				if (bh.hasFee()) {
					setupFeeData(bh.getCurrency(), bh.getOriginalAmount(), bh.getFeeAmount(), bh.getConversionRate(), bh.getOriginalCurrency(),
							bh.getFeeCurrency());
				}
			} else if (dataObject instanceof Claim) {
				Claim claim = (Claim) dataObject;
				// Claims put their due date in the dueDate slot and their id in transactionInfo.
				// The name and IBAN rows stay empty.
				String statusText = Claim.getClaimStatusText(claim.getStatus(), getActivity());
				setupData(null, claim.getCptyEmail(), claim.getCptyPhone(), null, null, claim.getAmount(), claim.getCurrency(), claim.getDetails(), null,
						claim.getFormattedDueDate(), null, null, statusText, claim.getId(), claim.getAttachmentUrls(), claim.isIncoming(), null, null, null, false, claim.getViewType());

			} else if(dataObject instanceof Reservation) {
				Reservation reservation = (Reservation) dataObject;
				// isReservation is passed as true, so the overload switches transactionType to
				// TYPE_RESERVATION_TRANSACTION before the amount is colored.
				setupData(null, null, null, null, null, reservation.getAmount(),
						reservation.getCurrency(), reservation.getReason(),
						null, null, null, null, null, null, null,
						false, null, reservation.getCardTransEntryTime(), null, true, reservation.getViewType());
			} else if ((dataObject instanceof TransactionEntity)) {
				// Description rule: the reason is used only for reservations that are an automatic
				// top-up or have a reason. Otherwise the text is the merchant name, then the
				// details, then a generic reservation text. For example, a reservation with reason
				// "X" that is not a top-up gives (true && false) || false = false, so "X" is
				// shown. Any non-reservation takes the merchant, details or fallback chain.
				// transactionDate is null for reservations, and the card date is always the
				// sorting date formatted as "dd/MM/yyyy - HH:mm".
				TransactionEntity bh = (TransactionEntity) dataObject;
				setupData(null, null, null, null, null, bh.getAmount(),
						bh.getCurrency(), (!bh.isAutomaticCreditTopup() && TextUtils.isEmpty(bh.getReason())) || !bh.isReservation()
								? (TextUtils.isEmpty(bh.getMerchantName()) ? (TextUtils.isEmpty(bh.getDetails()) ? getString(R.string.text_reservation)
										: bh.getDetails()) : bh.getMerchantName())
								: bh.getReason(), null, null, null,
						null, null, bh.getFilingCode(), null,
						bh.getAmountAsDouble() >= 0, bh.isReservation() || transactionType == TYPE_RESERVATION_TRANSACTION ? null : new SimpleDateFormat("dd/MM/yyyy").format(bh.getFormattedDateTime()),
						new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(bh.getFormattedDateTimeForSorting()), null, bh.isReservation(), bh.getViewType());
			}

		}
	}

	/**
	 * @param date date of the transaction
	 * @return the entry date time if one was given, otherwise the given date
	 */
	private Date getCorrectTransactionDate(Date date) {
		return null != entryDateTime ? entryDateTime : date;
	}

	/**
	 * Builds the footer anew on each call, because the success callbacks call it again after data
	 * arrives. Credit top-ups and the listed view types, compared ignoring case, return with the
	 * footer left empty.
	 */
	public void setupBottomToolbar(final Context context, FrameLayout bottomFooterContainer, ViewGroup parentContainer, final Object dataObject) {
		// Clears first, so repeated calls do not stack footers.
		bottomFooterContainer.removeAllViews();

		if(isCreditTopup || viewType.equalsIgnoreCase("FEE") || viewType.equalsIgnoreCase("CARD_TOPUP") ||
			viewType.equalsIgnoreCase("BO_RESERVATION") || viewType.equalsIgnoreCase("CREDIT_TOPUP_RESERVATION") ||
                viewType.equalsIgnoreCase("OTHER_INCOMING") || viewType.equalsIgnoreCase("OTHER_OUTGOING")) {
			return;
		}
		// Without data there is no footer, except for the two reservation types, which continue
		// with a null object.
		if (null == dataObject && (transactionType != RESERVATION && transactionType != TYPE_RESERVATION_TRANSACTION)) {
			return;
		}

		// The cancel button appears only for an outgoing pending payment that is cancelable, and
		// only while the currently selected account is the default one.
		if (transactionType == TYPE_PAYMENT && dataObject instanceof Payment && ((Payment) dataObject).isIncomingPayment() == false) {
			Payment payment = (Payment) dataObject;
			if (payment.isPaymentPending() && getService().getAccountService().getSelectedAccount().isDefault() && payment.isCancelable()) {
				cancelButton = viewRoot.findViewById(R.id.button_cancel_claim_payment);
				cancelButton.setVisibility(View.VISIBLE);
                InstrumentationCallbacks.setOnClickListenerCalled(cancelButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPayment = (Payment) dataObject;
                        handleCancelPendingPayment();
                    }
                });
			}
		}

		// parentContainer is passed only to supply layout parameters, with attachToRoot false. The
		// view is then added to the footer container itself.
		View footerView = LayoutInflater.from(context).inflate(R.layout.include_layout_transaction_bottom_toolbar, parentContainer, false);
		bottomFooterContainer.addView(footerView);

		setupFooterData(footerView, dataObject);
	}

	/**
	 * Claims and failed-payment views get no footer, but the header is hidden first in every case.
	 */
	private void setupViews(Object dataObject) {
		hideTopHeader(getActivity(), topHeaderContainer, parentContainer, dataObject);
		if(isFromFailedPayments || dataObject instanceof Claim)
			return;
		setupBottomToolbar(getActivity(), bottomFooterContainer, parentContainer, dataObject);
	}

    /**
     * Wires the footer buttons. The item is fetched from the services again by type, not taken
     * from the passed object. For the reservation-transaction and automatic-top-up types, item
     * stays null. Each button's visibility comes from ViewTypeUtil for the current viewType.
     */
    private void setupFooterData(View footer, Object dataObject) {
        if (footer == null) {
            Log.d(TAG, "setFooterData(): the provided footerView is null, doing nothing");
            return;
        }

        Item item = null;
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			item = getService().getAccountService().findBalanceHistoryByFilingCode(account, transactionId);
		} else if (transactionType == TYPE_PAYMENT) {
			item = getService().getPaymentsService().getPaymentByPaymentId(account, transactionId);
        } else if(transactionType == RESERVATION) {
            Account account = getService().getAccountService().getSelectedAccount();
            if(account instanceof AccountImpl) {
                ArrayList<Reservation> reservations = ((AccountImpl) account).getReservationsCopy();
                item = Reservation.findReservation(transactionId, reservations);
            }
        }

        View splitButton = footer.findViewById(R.id.button_container_split);
        if (splitButton != null) {
            splitButton.setVisibility(ViewTypeUtil.INSTANCE.getSplitVisibility(viewType));
            // Split only does something when entity JSON was passed.
            InstrumentationCallbacks.setOnClickListenerCalled(splitButton, (View v) -> launchSplitBill());
        }

        View templateButton = footer.findViewById(R.id.button_container_template);
        if (templateButton != null) {
            templateButton.setVisibility(ViewTypeUtil.INSTANCE.getTemplateVisibility(viewType));
            InstrumentationCallbacks.setOnClickListenerCalled(templateButton, (View v) -> showSaveTemplateDialog());
        }
        TransactionDetailsIcon repeatButton = (TransactionDetailsIcon) footer.findViewById(R.id.button_container_repeat_reply);
        // The repeat button is configured and given the pay or repeat icon only when a
        // payment-form intent can be built from the item. Otherwise it keeps its layout state.
        final Intent paymentFormIntent = PaymentOverviewHelper.createPaymentFormIntent(getActivity(), item, false);
        if (repeatButton != null && paymentFormIntent != null) {
            repeatButton.setVisibility(ViewTypeUtil.INSTANCE.getRepeatVisibility(viewType));
            InstrumentationCallbacks.setOnClickListenerCalled(repeatButton, (View v) -> startActivity(paymentFormIntent));
            changeRepeatButtonIconAndTextIfNeeded(repeatButton);
        }

        // Export is checked only against the payment of a TYPE_PAYMENT view. For other types
        // payment is null, and the export check passes.
        View shareButton = footer.findViewById(R.id.button_container_share);
        Payment payment = null;
        if (transactionType == TYPE_PAYMENT) {
            payment = (Payment) item;
        }
        if (isTransactionExportToPdfPossible(payment)) {
            shareButton.setVisibility(ViewTypeUtil.INSTANCE.getExportVisibility(viewType));
            // Picks the filing code for the PDF. For a Payment, it is used only when it is
            // non-empty and the direction is "O", ignoring case. For a BalanceHistory, it is used
            // when non-empty. Everything else gives "". With an empty code the button's visibility
            // is still set, but no click listener is attached here.
            final String filingCode =
                item instanceof Payment ?
                    !TextUtils.isEmpty(((Payment) item).getFilingCode()) &&
                        "O".equalsIgnoreCase(((Payment) item).getDirection())
                        ? ((Payment) item).getFilingCode() : "" :
                    item instanceof BalanceHistory ?
                        !TextUtils.isEmpty(((BaseBalanceEventImpl) item).getFilingCode())
                            ? ((BaseBalanceEventImpl) item).getFilingCode() : ""
                        : "";
            if (!TextUtils.isEmpty(filingCode)) {
                InstrumentationCallbacks.setOnClickListenerCalled(shareButton, (View v) -> {
                    // Hides the content while the PDF is fetched. requestPaymentDataInPdfFailed,
                    // pdfSaved or pdfSavingFailed bring it back.
                    setLoadingState(true, false);
                    getService().getAccountService()
                            .requestPaymentDataInPdfFormat(getService().getAccountService().getSelectedAccount(), filingCode);
                });
            }
        }
	}

    // Resets whole screen into data loading state when
    // first parameter is true
	public void setLoadingState(boolean isLoading, boolean isTransactionVisible) {
		setProgressBarVisible(isLoading);
		if (transactionContainer != null) {
			boolean shouldContentVisible = !isLoading || isTransactionVisible;
			transactionContainer.setVisibility(shouldContentVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Only the first URL is shown. It is also handed to the base class through setAttachmentUri.
	 * ImageUtil reports back to onSuccess or onError on this fragment. The powered-by badge shows
	 * only for URLs ending in ".gif", compared case-sensitively.
	 */
	public void loadAttachmentPreview(List<String> attachmentUrls) {
		if (attachmentUrls != null && !attachmentUrls.isEmpty()) {
			Uri attachmentUri = Uri.parse(attachmentUrls.get(0));
			setAttachmentUri(attachmentUri);
			ImageUtil.loadFromPath(getActivity(),
					attachmentUrls.get(0),
					0,
					0,
					attachmentPreview,
                    null,
                    false,
					this);
            if(attachmentUrls.get(0).endsWith(".gif")) {
                imgPoweredByGiphy.setVisibility(View.VISIBLE);
            } else {
                imgPoweredByGiphy.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Writes every row's text, then the viewType switch makes visible only the rows that type
	 * needs. Rows it does not list keep the visibility they already had.
	 */
	private void setupData(String cptyName, String cptyEmail, String cptyPhone, String cptyIban, String cptyBank, String transactionAmount,
			String transactionCurrency, String description, String referenceNo, Date dueDate, String feeAmount, String feeCurrency, String statusText,
                             String transactionInfo, ArrayList<String> attachmentUrls, boolean isIncoming, String transactionDate, String cardTransactionDate, String sender, boolean isReservation,
                             String viewType) {

		// Runs before the amount is colored, so reservations take the neutral color instead of the
		// incoming green.
		if (isReservation) {
			transactionType = TYPE_RESERVATION_TRANSACTION;
		}
		// An empty view type keeps the previous value, whether it came from the arguments or from
		// earlier data.
		if (!TextUtils.isEmpty(viewType)) {
			this.viewType = viewType;
		}
		TextView nameView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_name);
		TextView nameLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_name);
		nameView.setText(cptyName);
		nameLabel.setText(getString(isIncoming ? R.string.text_payers_name : R.string.text_beneficiarys_name));

		TextView emailView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_email);
		TextView emailLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_email);
		emailView.setText(cptyEmail);
		emailLabel.setText("");

		TextView phoneView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_phone);
		TextView phoneLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_phone);
		phoneView.setText(cptyPhone);
		phoneLabel.setText("");

		TextView ibanView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_iban);
		TextView ibanLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_iban);
		ibanView.setText(cptyIban);
		// On screens with a density below 3, the IBAN is shrunk to 18dip.
		if(UIUtil.getDensity(getActivity()) < 3) {
			ibanView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}
		ibanLabel.setText(getString(isIncoming ? R.string.text_payers_iban : R.string.text_beneficiarys_iban));

		TextView senderView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_sender);
		TextView senderLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_sender);
		senderView.setText(sender);


		TextView bankView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_bank);
		TextView bankLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_bank);
		bankView.setText(cptyBank);
		bankLabel.setText(getString(isIncoming ? R.string.text_payers_bank : R.string.text_beneficiarys_bank));

		TextView amountView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_amount);
		TextView amountLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_amount);
		// Needs both amount and currency. Double.parseDouble throws NumberFormatException on
		// non-numeric text. The flag passed to Util depends on the branch: 1 for confirmation
		// screens or zero amounts, 3 for non-zero incoming amounts, 4 for other non-zero amounts.
		// For example, incoming "0.00" gives flag 1 in green.
		if (!TextUtils.isEmpty(transactionAmount) && !TextUtils.isEmpty(transactionCurrency)) {
			double transactionAmountAsNumber = Double.parseDouble(transactionAmount);
			int flag;
			int color;

			if(TransactionDetailsFragment.this instanceof PaymentConfirmationFragment) {
				flag = 1;
				color = R.color.deepBlue;
			} else if (isIncoming && transactionType != TYPE_RESERVATION_TRANSACTION || isAutomaticCreditTopUp()) {
				color = R.color.appleGreen;
				flag = (transactionAmountAsNumber != 0) ? 3 : 1;
			} else {
				color = R.color.contentText;
				flag = (transactionAmountAsNumber != 0) ? 4 : 1;
			}
			amountView.setTextColor(ContextCompat.getColor(getContext(), color));
			amountView.setText(Util.getLocalizedMoney(transactionAmount, transactionCurrency, flag, getActivity()));
		}

		TextView descriptionView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_description);
		TextView descriptionLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_description);
		descriptionView.setText(description);

		TextView referenceView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_refno);
		TextView referenceLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_refno);
		referenceView.setText(referenceNo);

		TextView dateView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_date);
		TextView dateLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_date);
		// Date priority: dueDate first, then the card date, then the formatted transactionDate.
		// Reservation and top-up card dates are parsed with getFormattedDateTime3, others with
		// getFormattedDateTime2. If parsing throws, the raw string is shown.
		if (dueDate != null) {
			dateView.setText(Util.getTransactionDetailsFormatedDate().format(dueDate));
		}  else if (!TextUtils.isEmpty(cardTransactionDate)) {
            if(transactionType == TYPE_RESERVATION_TRANSACTION || transactionType == TYPE_AUTOMATIC_CREDIT_TOPUP) {
                try{
                    Date reservedDate = Util.getFormattedDateTime3(cardTransactionDate);
                    dateView.setText(Util.getFormatedDateTimeShort().format(reservedDate));
                } catch (Exception e) {
                    dateView.setText(cardTransactionDate);
                }
            } else {
                try{
                    Date date = Util.getFormattedDateTime2(cardTransactionDate);
                    dateView.setText(Util.getFormatedDateTimeShort().format(date));
                } catch (Exception e) {
                    dateView.setText(cardTransactionDate);
                }
            }
		} else {
			dateView.setText(Util.getFormatedDateInTransactionDetails(transactionDate));
		}


		TextView feeAmountView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_fee_amount);
		feeAmountView.setText(feeAmount);
		// The raw fee is written first. It is replaced by the localized and decimal-formatted text
		// only when a currency is present too.
		if ( !TextUtils.isEmpty(feeAmount) && !TextUtils.isEmpty(feeCurrency)) {
			feeAmountView.setText(Util.getLocalizedMoney(feeAmount, feeCurrency, Util.SIGN_TO_USE_AS_MONEY_SAYS, getActivity()));
			feeAmountView.setText(UIUtil.getDecimalFormatSpannable(feeAmountView.getText().toString()));
		}

		// The variable completedDateView holds the reserved_date view, and reserveDateView holds
		// the completed_date view. The switch below refers to the variables, so keep this pairing
		// when editing.
		TextView completedDateView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_reserved_date);
		TextView reserveDateView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_completed_date);
		TextView completedDateLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_completed_date);
		// For reservation transactions, the completed_date view reads "reserved". Otherwise it
		// gets the formatted transactionDate, or the main date text when the formatter returns
		// null.
		if (!TextUtils.isEmpty(transactionDate) || transactionType == TYPE_RESERVATION_TRANSACTION) {
			CharSequence date;
			if(transactionType == TYPE_RESERVATION_TRANSACTION) {
				date = getString(R.string.transaction_details__reserved);
			} else {
				date = Util.getFormatedDateInTransactionDetails(transactionDate) != null ? Util.getFormatedDateInTransactionDetails(transactionDate) : dateView.getText() ;
			}
			reserveDateView.setText(date);
		}


		TextView statusView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_status);

		statusView.setText(statusText);

		// The label is hidden until ImageUtil's onSuccess shows it again.
		attachmentLabel.setVisibility(View.GONE);
		loadAttachmentPreview(attachmentUrls);
		TextView creditTopupExtra = (TextView) viewRoot.findViewById(R.id.label_transaction_details_credit_topup);
		TextView creditTopupExtraView = (TextView) viewRoot.findViewById(R.id.label_transaction_details_view_payment);

		// Only for automatic top-ups: the extra text depends on isReservation, and the link opens
		// the linked transaction. The rows become visible only under the two credit-top-up view
		// types.
		if (isAutomaticCreditTopUp()) {
			creditTopupExtra.setText(isReservation ? R.string.transaction_details__automatic_topup_reserved_extra
					: R.string.transaction_details__automatic_topup_extra);
			InstrumentationCallbacks.setOnClickListenerCalled(creditTopupExtraView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCreditTopupExtraTransactionDetailsView();
				}
			});
		}
		// Matches the exact, case-sensitive strings. A view type not listed here makes nothing
		// visible, and the layout defaults stay.
		switch (this.viewType) {
			case "CARD_TRANS":
			case "CARD_TRANS_REVERSAL":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView,
						completedDateLabel, reserveDateView
				);
				break;
			case "CARD_RESERVATION":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView,
						completedDateLabel, completedDateView
				);
				break;
			case "FOREIGN_CARD_RESERVATION":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						dateLabel, dateView,
						descriptionLabel, descriptionView,
						completedDateLabel, completedDateView
				);
				break;
			case "FOREIGN_CARD_TRANS":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						dateLabel, dateView,
						descriptionLabel, descriptionView,
						completedDateLabel, reserveDateView
				);
				break;
			case "BO_TRANS":
				setDetailsItemsVisibility(
						nameLabel, nameView,
						ibanLabel, ibanView,
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView
				);
				// The sender row appears only when a sender was given. Of the callers in this
				// class, only the Payment branch passes one.
				if (!TextUtils.isEmpty(sender)) {
					setDetailsItemsVisibility(senderLabel, senderView);
				}
				break;
			case "BO_RESERVATION":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView,
						completedDateLabel, completedDateView
				);
				break;
			case "INCOMING_PAYMENT":
			case "OUTGOING_PAYMENT":
			case "INVOICE_PAYMENT":
				setDetailsItemsVisibility(
						nameLabel, nameView,
						ibanLabel, ibanView,
						amountLabel, amountView,
						dateLabel, dateView
				);
				// The description, sender and reference rows each appear only when their value is
				// non-empty.
				if(!TextUtils.isEmpty(description))
					setDetailsItemsVisibility(descriptionLabel, descriptionView);
				if (!TextUtils.isEmpty(sender)) {
					setDetailsItemsVisibility(senderLabel, senderView);
				}
				if (!TextUtils.isEmpty(referenceNo)) {
					setDetailsItemsVisibility(referenceLabel, referenceView);
				}
				break;
			// These three types show the completed_date view in place of the main date value.
			case "CREDIT_TOPUP_MANUAL":
			case "FEE":
			case "CARD_TOPUP":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, reserveDateView
				);
				break;
			case "OTHER":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView
				);
				break;
			case "OTHER_INCOMING":
			case "OTHER_OUTGOING":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView
				);
				if(!TextUtils.isEmpty(description))
					setDetailsItemsVisibility(descriptionLabel, descriptionView);
				break;
			case "CREDIT_TOPUP_AUTOMATIC":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView,
						creditTopupExtra,
						creditTopupExtraView
				);
				break;

			case "CREDIT_TOPUP_RESERVATION":
				setDetailsItemsVisibility(
						amountLabel, amountView,
						descriptionLabel, descriptionView,
						dateLabel, dateView,
						completedDateLabel, completedDateView,
						creditTopupExtra,
						creditTopupExtraView
				);
				break;
			case "LOYALTY_REWARD":
				setDetailsItemsVisibility(
							amountLabel, amountView,
							descriptionLabel, descriptionView,
							dateLabel, dateView
				);
		}
	}

	/**
	 * Only ever sets VISIBLE and never hides. A row shown for one view type stays shown if the
	 * view type later changes.
	 */
	private void setDetailsItemsVisibility(View... views) {
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * False for payments with status "ERR". True for all other payments and for outgoing claims.
	 * False for everything else, including null.
	 */
	private boolean showAttachmentButton(Object dataObject) {
		if (dataObject instanceof Payment) {
			Payment payment = (Payment) dataObject;
			if ("ERR".equals(payment.getStatus())) {
				return false;
			}
		}

		return dataObject instanceof Payment
			|| (dataObject instanceof Claim && !((Claim) dataObject).isIncoming());
	}

	/**
	 * True only for a non-ERR outgoing payment whose source is empty, CLAIM or SEPA, ignoring
	 * case.
	 */
	private boolean showTemplateButton(Object dataObject) {
		if (dataObject instanceof Payment) {
			Payment payment = (Payment) dataObject;
			if ("ERR".equals(payment.getStatus())) {
				return false;
			}
			return payment.isIncomingPayment() == false
				&& (TextUtils.isEmpty(payment.getSource()) || "CLAIM".equalsIgnoreCase(payment.getSource())
                    || "SEPA".equalsIgnoreCase(payment.getSource()));
		}
		return false;
	}

	/**
	 * Once an attachment has loaded, the user is asked before replacing it. Otherwise the picker
	 * opens directly.
	 */
	private void handleAttachmentClick() {
		if (attachmentLoaded) {
			showChangeAttachmentDialog();
		} else {
			showAttachmentOptions(getAttachmentTransactionType(transactionType));
		}
	}

	private void setProgressBarVisible(boolean visible) {
		if (progressBar != null) {
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Ignores detached states, other accounts, and null or empty lists. The first payment whose id
	 * matches is shown, and then the search stops.
	 */
	@Override
	public void onPaymentsListUpdated(ArrayList<Payment> payments, Account account) {
		Log.d(TAG, "onPaymentsListUpdated()");
		if (null == getActivity() || null == transactionId || account != this.account || null == payments || payments.size() <= 0) {
			return;
		}
		if (transactionType == TYPE_PAYMENT) {
			for (Payment payment : payments) {
				if (transactionId.equals(payment.getPaymentId())) {
					setupData(payment, false);
					return;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on return so the screen shows the latest state.
		if (isThankYouVisible) {
			requestData();
		}
	}

	@Override
	public void onDestroyView() {
		// Both listeners are removed, whichever of them onCreateView registered, so no callback
		// reaches a destroyed view.
		getService().getPaymentsService().removeListener(this);
		getService().getAccountService().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onRequestPaymentsFailed(int reason, Account account, String nextRowIdentifier, boolean sortAscending) {
		Log.d(TAG, "requestPaymentsFailed(" + reason + ", " + sortAscending + ")");
		// Hides both the spinner and the content, so the screen is left blank.
		showNothing();
	}

	@Override
	public void onRequestPaymentsSuccess(ArrayList<Payment> payments, Account account, String nextRowIdentifier, boolean sortAscending, String nextCursor) {
		Log.d(TAG, "requestPaymentsSuccess(" + sortAscending + "), paymentsCount: " + payments.size() + ", fromRow: "
				+ nextRowIdentifier);
		if (null == getActivity() || null == transactionId || payments.size() <= 0) {
			return;
		}
		if (transactionType == TYPE_PAYMENT && account == this.account) {
			// setLoadingState(false, false) hides the spinner and keeps the container visible,
			// even if no payment matches.
			setLoadingState(false, false);
			for (Payment payment : payments) {
				if (transactionId.equals(payment.getPaymentId())) {
					setupData(payment, false);
					return;
				}
			}
		}
	}

	@Override
	public void requestPaymentsSummarySuccess(PaymentsSummary summary, Account account) {
		// Not used atm.
	}

	@Override
	public void requestPaymentsSummaryFailed(int reason, Account account) {
		Log.d(TAG, "requestPaymentsSummaryFailed(" + reason + ", " + account + ")");
	}

	@Override
	public void onConfirmPaymentSuccess(Payment payment) {
		Log.d(TAG, "onConfirmPaymentSuccess()");
	}

	@Override
	public void onConfirmPaymentFailed(int reason, HashMap<String, String> errorCodes, String errorMessage) {
		Log.d(TAG, "onConfirmPaymentFailed()");
	}

	@Override
	public void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment) {

	}

	@Override
	public void sendPostSEPAPaymentNotificationFailed(int reason, Account account, Payment payment) {

	}

	@Override
	public void onValidatePaymentSuccess(Payment payment, Account account) {
		Log.d(TAG, "validatePaymentSuccess()");
		// Applies only in the accept-notification flow. The id is taken from the validated
		// payment, and the whole screen, footer included, is built from it.
		if (!TextUtils.isEmpty(notificationAction) && notificationAction.equals(NotificationHelper.NOTIFICATION_ACTION_ACCEPT)) {
			transactionId = payment.getPaymentId();
			setupData(payment, false);
			setupViews(payment);
		}
	}

	@Override
	public void requestAllAccountBalanceHistoriesFailed(Account account, String nextRowIdentifier) {
		// Not used atm.
	}

	@Override
	public void requestAllAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String nextIdentifier) {
		Log.d(TAG, "requestAllAccountBalanceHistoriesSuccess()");

		// Same filter as the payments list callback. Entries are matched by filing code, not
		// payment id.
		if (null == getActivity() || null == transactionId || account != this.account || null == balanceHistories || balanceHistories.size() <= 0) {
			return;
		}
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			for (BalanceHistory balanceHistory : balanceHistories) {
				if (transactionId.equals(balanceHistory.getFilingCode())) {
					setupData(balanceHistory, false);
					return;
				}
			}
		}
	}

	@Override
	public void requestWantedAccountBalanceHistoriesFailed(Account account, String nextRowIdentifier) {
		AccountServiceListener.super.requestWantedAccountBalanceHistoriesFailed(account, nextRowIdentifier);
	}

	@Override
	public void requestWantedAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String nextIdentifier) {
		Log.d(TAG, "requestWantedAccountBalanceHistoriesSuccess()");

		if (null == getActivity() || null == transactionId || account != this.account || null == balanceHistories || balanceHistories.size() <= 0) {
			return;
		}
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			for (BalanceHistory balanceHistory : balanceHistories) {
				if (transactionId.equals(balanceHistory.getFilingCode())) {
					setupData(balanceHistory, false);
					return;
				}
			}
		}
	}

	/**
	 * Only matching balance-history or card views are updated. viewType is updated before
	 * setupData, and the footer is rebuilt with the loaded entry. sourceId is stored and its
	 * payment requested, because the template actions look that payment up by sourceId.
	 */
	@Override
	public void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {
		Log.d(TAG, "requestBalanceHistoryDetailsByFilingCodeSuccess()");

		if ((null == getActivity()) || (null == balanceHistory) || (account != this.account)) {
			return;
		}

		if ((null != transactionId) && transactionId.equals(balanceHistory.getFilingCode())
			&& (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD)) {
			if (!TextUtils.isEmpty(balanceHistory.getViewType()))
				this.viewType = balanceHistory.getViewType();
			setupData(balanceHistory, false);
			setupBottomToolbar(getActivity(), bottomFooterContainer, parentContainer, balanceHistory);
			sourceId = balanceHistory.getSourceId();
			if (null != sourceId && !sourceId.isEmpty()) {
				getService().getPaymentsService().requestPaymentDetailsByPaymentId(account, sourceId, true);
			}
		}
	}

	@Override
	public void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String balanceFilingCode) {
		// Only a failure for this view's filing code blanks the screen, and only for
		// balance-history or card types.
		if (null == getActivity() || progressBar == null || null == transactionId || !transactionId.equals(balanceFilingCode)) {
			return;
		}
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			showNothing();
		}
	}

	@Override
	public void onValidatePaymentFailed(HashMap<String, String> errorCodes, Account account) {
	}

	@Override
	public void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account) {
		Log.d(TAG, "requestPaymentDetailsByPaymentIdSuccess()");

		// The id is checked before the account. Both must match, or the response is ignored.
		if ((null == getActivity()) || (null == payment) || (null == transactionId) || !transactionId.equals(payment.getPaymentId())) {
			return;
		}

		if (account != this.account) {
			return;
		}

		if (transactionType == TYPE_PAYMENT) {
			setupData(payment, false);
			setupBottomToolbar(getActivity(), bottomFooterContainer, parentContainer, payment);
		}
	}

	@Override
	public void requestPaymentDetailsByPaymentIdFailed(HashMap<String, String> errorCodes, String paymentId, Account account) {
		// Only a failure for this view's payment id blanks the screen.
		if (null == getActivity() || progressBar == null || null == transactionId || !transactionId.equals(paymentId)) {
			return;
		}
		if (transactionType == TYPE_PAYMENT) {
			showNothing();
		}
	}

	@Override
	public void cancelPaymentSuccess(Account account, Payment payment) {
		Log.d(TAG, "cancelPaymentSuccess(" + account + ", " + payment + ")");

		// Closes the whole screen after a successful cancel.
		getActivity().finish();
	}

	@Override
	public void cancelPaymentFailed(int reason, Account account, Payment payment) {
		Log.d(TAG, "cancelPaymentFailed(" + reason + ", " + account + ", " + payment + ")");
		UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_LONG, isOptionsMenuEnabled());

		// Re-enables the button that the confirmation handler disabled.
		if (cancelButton != null) {
			cancelButton.setEnabled(true);
		}
	}

	@Override
	public void createPaymentTemplateFailed(HashMap<String, String> errorCodes, Account account, Payment payment) {
		if (getActivity() != null) {
			UIUtil.showCustomToast(getActivity(), UIUtil.getErrorText(errorCodes, getActivity()), Toast.LENGTH_LONG, isOptionsMenuEnabled());
		}
	}

	@Override
	public void createPaymentTemplateSuccess(Account account, Payment payment) {
		Log.d(TAG, "createPaymentTemplateSuccess(" + account + ", " + account + ")");

		if (getActivity() == null) {
			return;
		}

		// The success dialog shows only when the returned payment is the same object as the cached
		// one for this view. That is transactionId for most types, and sourceId for
		// balance-history and card views.
		if (payment == getService().getPaymentsService().getPaymentByPaymentId(account,
				transactionType != TYPE_BALANCE_HISTORY && transactionType != TYPE_CARD ? transactionId : sourceId)) {
			MessageDialog messageDialog = MessageDialog.Companion.newInstance(getResources().getString(R.string.title_saved), getResources().getString(
					R.string.text_this_template_was_saved),
					null, getResources().getString(R.string.btn_ok), null, null, null, null);
			messageDialog.show(getFragmentManager(), FRAGMENT_TAG_CREATING_PAYMENT_TEMPLATE_SUCCESS_DIALOG);
		}
	}

	@Override
	public void onMessageDialogFragmentButtonPressed(int requestCode, int which, String tag) {
		switch (requestCode) {
			case REQUEST_CODE_SPLIT:
				// which == 0 is the positive button in each case. Reservation transactions with
				// JSON split the parsed entity; every other type splits by type and id through
				// SplitHelper.
				if (which == 0) {
                    if(transactionType == TYPE_RESERVATION_TRANSACTION &&
                            !TextUtils.isEmpty(getArguments().getString(ARG_RESERVATION_TRANSACTION_JSON))) {
                        SplitHelper.launchSplitViewForTransactionEntity(
                                new Gson().fromJson(getArguments().getString(ARG_RESERVATION_TRANSACTION_JSON),
                                        TransactionEntity.class), getActivity());
                    } else {
                        SplitHelper.launchSplitView(transactionType, getService(), account, transactionId, null, getActivity());
                    }
				}
				break;
			case REQUEST_CODE_START_MAKING_PAYMENT_TEMPLATE:
				if (which == 0) {
					// The transactionId is passed as the dialog payload.
					// onTextInputDialogInputFinished uses that payload to find the payment for the
					// template.
					TextInputDialog textInputDialog = TextInputDialog.newInstance(getString(R.string.text_give_name_to_new_payment_template),
							null, null, getString(R.string.hint_payment_template_name),
							InputType.TYPE_CLASS_TEXT,
							0,
							getResources().getInteger(R.integer.payment_template_name_max_length), transactionId, account.getAccountId(), getString(R.string.btn_save),
							getString(R.string.btn_cancel), false);

					Util.showDialogFragment(getActivity(), textInputDialog, FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG, this,
							REQUEST_CODE_NAME_PAYMENT_TEMPLATE, 3);
				}
				break;
			case REQUEST_CODE_CHANGE_ATTACHMENT:
				if (which == 0) {
					showAttachmentOptions(getAttachmentTransactionType(transactionType));
				}
				break;
			case REQUEST_CODE_CANCEL_PENDING_PAYMENT:
				// Confirming disables the cancel button. cancelPaymentFailed enables it again.
				if (which == 0 && selectedPayment != null) {
					if (cancelButton != null) {
						cancelButton.setEnabled(false);
					}
				}
				break;
		}
	}

	@Override
	public void onMessageDialogFragmentCanceled(int requestCode, String tag) {
	}

	/**
	 * Only payment and claim types have an attachment type. Every other type maps to null.
	 */
	private AttachmentOptionSelectionFragment.TransactionType getAttachmentTransactionType(int transactionType) {
		switch (transactionType) {
			case TYPE_PAYMENT:
				return AttachmentOptionSelectionFragment.TransactionType.PAYMENT;
			case TYPE_CLAIM_INCOMING:
			case TYPE_CLAIM_OUTGOING:
				return AttachmentOptionSelectionFragment.TransactionType.CLAIM;

			default:
				return null;
		}
	}

	/**
	 * Returning true lets a subclass skip filling the detail rows.
	 */
	public boolean shouldSkipDetails(Object dataObject, View viewRoot) {
		return false;
	}

	@Override
	public boolean shouldHandleHomeButtonPress() {
		return true;
	}

	@Override
	public void requestAccountOverviewSuccess(Account account, String currencyCode, Balance balance) {
		AccountServiceListener.super.requestAccountOverviewSuccess(account, currencyCode, balance);
	}


	@Override
	public String getTitle() {
		// The credit top-up flag takes priority. After that, the title depends on the current
		// transactionType, which setupData may have switched to the reservation type.
		if(isCreditTopup) {
			return getString(R.string.transaction_details__topup_from_credit_title);
		} else {
			return transactionType == TYPE_RESERVATION_TRANSACTION ? getString(R.string.transaction_details__reservation_details)
					: getString(R.string.transaction_details__transaction_details);
		}
	}

	@Override
	public void onPhotoTaken(AttachmentOptionSelectionFragment.TransactionType transactionType, Uri photoUri) {
		uploadAttachment(transactionType, photoUri);
	}

	private void showAttachmentUploadProgress() {
		attachmentProgress.setVisibility(View.VISIBLE);
		attachmentLabel.setVisibility(View.GONE);
		attachmentPreview.setVisibility(View.GONE);
	}

	/**
	 * Uses the account selected at upload time, not the stored field. It needs a non-empty
	 * transaction id. The upload result arrives through onPaymentAttachmentUploadFailed or
	 * onPaymentAttachmentUploadSuccess.
	 */
	private void uploadAttachment(AttachmentOptionSelectionFragment.TransactionType transactionType, Uri photoUri) {
		Account account = getService().getAccountService().getSelectedAccount();
		String transactionId = getTransactionId();
		if (account == null || TextUtils.isEmpty(transactionId)) {
			UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_SHORT, isOptionsMenuEnabled());
			return;
		}
		switch (transactionType) {
			case PAYMENT:
				showAttachmentUploadProgress();
				ImageUploadService.uploadPaymentAttachment(getActivity(), account.getAccountId(), transactionId, photoUri);
				break;
			case CLAIM:
				showAttachmentUploadProgress();
				ImageUploadService.uploadClaimAttachment(getActivity(), account.getAccountId(), account.getCustomerId(), transactionId, photoUri);
				break;
			default:
				UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_SHORT, isOptionsMenuEnabled());
				break;
		}
	}

	/**
	 * Called by ImageUtil when the preview image has loaded.
	 */
	@Override
	public void onSuccess(Object o) {
		attachmentProgress.setVisibility(View.GONE);
		attachmentLabel.setVisibility(View.VISIBLE);
		attachmentPreview.setVisibility(View.VISIBLE);
		attachmentLoaded = true;
	}

	/**
	 * Called when the preview fails. The attachment views are hidden and attachmentLoaded is
	 * cleared, so the next click opens the picker again.
	 */
	@Override
	public void onError(Object reason) {
		attachmentProgress.setVisibility(View.GONE);
		attachmentLabel.setVisibility(View.GONE);
		attachmentPreview.setVisibility(View.GONE);
		UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_SHORT, isOptionsMenuEnabled());
		attachmentLoaded = false;
	}

	/**
	 * After a failed upload, the payment details are fetched again so the screen matches the
	 * server state.
	 */
	@Override
	public void onPaymentAttachmentUploadFailed(String accountId, String paymentId, Uri attachmentUri) {
		attachmentProgress.setVisibility(View.GONE);
		attachmentPreview.setVisibility(View.VISIBLE);
		UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_SHORT, isOptionsMenuEnabled());
		getService().getPaymentsService().requestPaymentDetailsByPaymentId(getService().getAccountService()
				.getAccountByAccountId(accountId), paymentId, false);
	}

	@Override
	public void onPaymentAttachmentUploadSuccess(String accountId, String paymentId, Uri attachmentUri) {
		getService().getPaymentsService().requestPaymentDetailsByPaymentId(getService().getAccountService()
				.getAccountByAccountId(accountId), paymentId, true);
	}

	/**
	 * Picks the refresh call by type. Reservations have no single-item request here, so they
	 * request the account overview for the selected currency. Other types send no request.
	 */
	private void requestData() {
		if (transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD) {
			getService().getAccountService().requestBalanceHistoryDetailsByFilingCode(account, transactionId, false);
		} else if (transactionType == TYPE_PAYMENT) {
			getService().getPaymentsService().requestPaymentDetailsByPaymentId(account, transactionId, true);
		}  else if (transactionType == TYPE_RESERVATION_TRANSACTION || transactionType == RESERVATION) {
			getService().getAccountService().requestAccountOverview(account, getService().getAccountService().getSelectedCurrency());
		}
	}

	@Override
	public ViewGroup getViewGroupToPutToolBarIfNeeded() {
		// Assumes the layout root is a ViewGroup.
		return (ViewGroup) viewRoot;
	}

	@Override
	public void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee serviceFee) {
		AccountServiceListener.super.requestServiceFeeSuccess(serviceFee);
	}

	@Override
	public void requestServiceFeeFailed(String currency, String amount, HashMap<String, String> errorCodes) {
		AccountServiceListener.super.requestServiceFeeFailed(currency, amount, errorCodes);
	}

    /**
     * Used on failures, unlike setLoadingState, which can leave the container visible.
     */
    private void showNothing() {
		setProgressBarVisible(false);
		if(transactionContainer != null)
			transactionContainer.setVisibility(View.GONE);
	}


	/**
	 * The confirmation result comes back to onMessageDialogFragmentButtonPressed under
	 * REQUEST_CODE_CANCEL_PENDING_PAYMENT.
	 */
	private void handleCancelPendingPayment() {
		CustomMessageDialogFragment cancelDialogFragment = CustomMessageDialogFragment.newInstance(
			"",
				null,
			getString(R.string.btn_yes),
			getString(R.string.btn_cancel));
		Util.showDialogFragment(getActivity(), cancelDialogFragment,
				TransactionDetailsFragment.class.getName() + ".FRAGMENT_TAG_CANCEL_PENDING_PAYMENT_DIALOG", this,
				REQUEST_CODE_CANCEL_PENDING_PAYMENT, 3);
	}

	// Show dialog for user about changing current attachment
	public void showChangeAttachmentDialog() {
		CustomMessageDialogFragment messageDialogFragment = CustomMessageDialogFragment
				.newInstance("", null, getString(R.string.btn_yes),
						getString(R.string.btn_cancel));
		Util.showDialogFragment(getActivity(), messageDialogFragment, FRAGMENT_TAG_CHANGE_ATTACHMENT_DIALOG, this,
				REQUEST_CODE_CHANGE_ATTACHMENT, 3);
	}

	/**
	 * The entity is parsed with Gson and serialized again before it is put in the intent.
	 */
	public void launchSplitBill() {
        if (!TextUtils.isEmpty(getArguments().getString(ARG_TRANSACTION_ENTITY_JSON))) {
            TransactionEntity entity = new Gson().fromJson(getArguments()
                    .getString(ARG_TRANSACTION_ENTITY_JSON), TransactionEntity.class);
            Intent splitBillIntent = new Intent(getActivity(), SplitBillActivity.class);
            splitBillIntent.putExtra(SplitBillActivity.Companion.getEXTRA_TRANSACTION_TO_SPLIT(), new Gson().toJson(entity));
            startActivity(splitBillIntent);
        }

	}

	/**
	 * A two-step flow. The confirm dialog's upper button opens a name dialog, and that dialog's
	 * positive button creates the template. The payment is looked up by sourceId for
	 * balance-history and card views, otherwise by transactionId. The result arrives in
	 * createPaymentTemplateSuccess or createPaymentTemplateFailed.
	 */
	public void showSaveTemplateDialog() {
		MessageDialog messageDialog = MessageDialog.Companion.newInstance(
				getResources().getString(R.string.template),
				getResources().getString(R.string.title_save_as_payment_template),
				getResources().getString(R.string.btn_yes), getResources().getString(R.string.btn_cancel),null, null, null, null);
		messageDialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
			@Override
			public void onMessageDialogUpperButtonClicked() {
				CustomEditTextAlertDialogFragment editTextAlertDialogFragment = CustomEditTextAlertDialogFragment.Companion.newInstance(
						getString(R.string.dialog_title__name_your_new_template),
						getString(R.string.btn_save), "", getString(R.string.hint_payment_template_name), null);
				editTextAlertDialogFragment.setDialogClickIf(new CustomAlertDialogFragment.CustomAlertDialogFragmentListenerIf() {
					@Override
					public void onPositiveButtonClicked(@NotNull String enteredText) {
						PaymentsService paymentsService = getService().getPaymentsService();
						Payment payment = paymentsService.getPaymentByPaymentId(
								account,
								transactionType == TYPE_BALANCE_HISTORY || transactionType == TYPE_CARD ? sourceId : transactionId);
						getService().getPaymentsService().createPaymentTemplate(enteredText, payment, account);
					}
				});
				editTextAlertDialogFragment.show(getFragmentManager(), FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG);



			}

			@Override
			public void onMessageDialogLowerButtonClicked() {

			}

			@Override
			public void onCloseButtonClicked() {

			}

			@Override
			public void onDialogDismissed() {

			}
		});
        messageDialog.show(getFragmentManager(), FRAGMENT_TAG_START_MAKING_PAYMENT_TEMPLATE_DIALOG);
	}


	@Override
	public void onTextInputDialogCanceled(String value, String tag, String extra) {
		super.onTextInputDialogCanceled(value, tag, extra);
		Log.d(TAG, "onTextInputDialogCanceled(" + value + ", " + tag + ", " + extra + ")");
	}

	@Override
	public void onTextInputDialogInputFinished(String value, String tag, String payload, String extra) {
		super.onTextInputDialogInputFinished(value, tag, payload, extra);

		Log.d(TAG, "onTextInputDialogInputFinished(" + value + ", " + tag + ", " + payload + ", " + extra + ")");

		if (getActivity() == null) {
			return;
		}

		if (FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG.equals(tag)) {
			// The payload is the transactionId given to the TextInputDialog in the template
			// request-code branch.
			Payment payment = getService().getPaymentsService().getPaymentByPaymentId(account, payload);

			getService().getPaymentsService().createPaymentTemplate(value, payment, account);
		}
	}

	@Override
	public void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> templates) {
		// Not used atm.
	}

	@Override
	public void requestPaymentTemplatesFailed(Account account) {
		// Not used atm.
	}

	@Override
	public void deletePaymentTemplateSuccess(Account account, PaymentTemplate template) {
	}

	@Override
	public void deletePaymentTemplateFailed(Account account, PaymentTemplate template) {
	}

	@Override
	public void requestAccountReservationsSuccess(Account account, String filingCode, ArrayList<Reservation> reservations) {
		Log.d(TAG, "requestAccountReservationSuccess()");

		// The reservation is shown only when it is found and its source id equals transactionId.
		// Any other outcome for a reservation view blanks the screen.
		if((transactionType == RESERVATION || transactionType == TYPE_RESERVATION_TRANSACTION) && !TextUtils.isEmpty(transactionId) && reservations != null) {
			Reservation reservation = Reservation.findReservation(transactionId, reservations);
			if(reservation != null && transactionId.equals(reservation.getSourceId())) {
				setupData(reservation, false);
				setupBottomToolbar(getActivity(), bottomFooterContainer, parentContainer, reservation);
			} else {
				showNothing();
			}

		} else if(transactionType == RESERVATION || transactionType == TYPE_RESERVATION_TRANSACTION) {
			showNothing();
		}
	}

	@Override
	public void requestAccountReservationsFailed(Account account, String filingCode, int reason) {
		Log.d(TAG, "requestAccountReservationsFailed(" + reason + ")");

		if (null == getActivity()) {
			return;
		}
		if(transactionType == RESERVATION || transactionType == TYPE_RESERVATION_TRANSACTION) {
			showNothing();
		}
	}

	@Override
	public void requestPaymentDataInPdfSuccess(Account account, byte[] pdfData) {
		// Saves the bytes through SavePdfToLocalStorageTask, which reports to pdfSaved or
		// pdfSavingFailed on this fragment.
		new SavePdfToLocalStorageTask(getString(R.string.payment_statement_pdf_file_name), getActivity(), this).
				execute(pdfData);
	}

	@Override
	public void requestPaymentDataInPdfFailed(Account account) {
		setLoadingState(false, false);

	}

	@Override
	public void pdfSaved(Uri fileUri, String fileName) {
		//Show dialog with send email option
		setLoadingState(false, false);
		startEmailClient(getString(R.string.title_dialog_send_email), fileUri);
	}

	@Override
	public void pdfSavingFailed() {
		setLoadingState(false, false);
		UIUtil.showCustomToast(getActivity(), getString(R.string.error_handling_statement_pdf), Toast.LENGTH_SHORT, isOptionsMenuEnabled());

	}
	private void startEmailClient(final String title, final Uri pdfUri) {
		// setType clears any data URI already set on the intent, so the send intent is matched by
		// MIME type, with the PDF as the stream extra.
		final Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
		emailIntent.setType("message/rfc822");
		String emailTitle = getString(R.string.email_title_payment_confirmation_from_pocopay);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);

		try {
			// The chooser result returns to onActivityResult. If no app can handle the chooser,
			// the error is logged and a toast is shown.
			startActivityForResult(Intent.createChooser(emailIntent, title), REQUEST_CODE_SEND_EMAIL_STATEMENT);

		} catch (ActivityNotFoundException e) {
			Log.e(e);
			UIUtil.showCustomToast(getActivity(), getString(R.string.error_no_email_application_found),
					Toast.LENGTH_LONG, isOptionsMenuEnabled());
		}
	}

	@Override
	public void requestCardTopUpSuccess(Account account, String cardId, String fromRow, float topUpAmount) {
		AccountServiceListener.super.requestCardTopUpSuccess(account, cardId, fromRow, topUpAmount);
	}

	@Override
	public void requestCardTopUpFailed(Account account, String cardId, int reason, HashMap<String, String> errorCodes) {
		AccountServiceListener.super.requestCardTopUpFailed(account, cardId, reason, errorCodes);
	}

	@Override
	public void onBalancesReset(Account newSelectedAccount) {
		AccountServiceListener.super.onBalancesReset(newSelectedAccount);
	}

	@Override
	public void requestNotificationsListSuccess(ArrayList<Notification> notifications) {
		AccountServiceListener.super.requestNotificationsListSuccess(notifications);
	}

	@Override
	public void requestNotificationsListFailed() {
		AccountServiceListener.super.requestNotificationsListFailed();
	}

	@Override
	public void requestNewNotificationsCountSuccess(String message) {
		AccountServiceListener.super.requestNewNotificationsCountSuccess(message);
	}

	@Override
	public void requestNewNotificationsCountFailed() {
		AccountServiceListener.super.requestNewNotificationsCountFailed();
	}

	@Override
	public void requestExtendedProfileSuccess(ExtendedProfile newProfile) {
		AccountServiceListener.super.requestExtendedProfileSuccess(newProfile);
	}

	@Override
	public void requestExtendedProfileFailed() {
		AccountServiceListener.super.requestExtendedProfileFailed();
	}

	@Override
	public void requestChangePreferredLanguageSuccess(String newLanguage) {
		AccountServiceListener.super.requestChangePreferredLanguageSuccess(newLanguage);
	}

	@Override
	public void reportRefreshNotificationsList() {
		AccountServiceListener.super.reportRefreshNotificationsList();
	}

	@Override
	public void requestChangePreferredLanguageFailed(HashMap<String, String> errorCodes) {
		AccountServiceListener.super.requestChangePreferredLanguageFailed(errorCodes);
	}

	@Override
	public void requestAccountBalanceSuccess(Account account, String compositeCurrency, Balance responseBalance) {
		AccountServiceListener.super.requestAccountBalanceSuccess(account, compositeCurrency, responseBalance);
	}

	@Override
	public void requestAccountBalanceFailed(Account account, String composedCurrency, int errorCode) {
		AccountServiceListener.super.requestAccountBalanceFailed(account, composedCurrency, errorCode);
	}

	@Override
	public void requestAccountOverviewFailed(Account account, String composedCurrency) {
		AccountServiceListener.super.requestAccountOverviewFailed(account, composedCurrency);
	}

	@Override
	public void requestAllAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures) {
		AccountServiceListener.super.requestAllAccountBalanceFuturesSuccess(account, balanceFutures);
	}

	@Override
	public void requestAllAccountBalanceFuturesFailed(Account account, int reason) {
		AccountServiceListener.super.requestAllAccountBalanceFuturesFailed(account, reason);
	}

	@Override
	public void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures) {
		AccountServiceListener.super.requestWantedAccountBalanceFuturesSuccess(account, balanceFutures);
	}

	@Override
	public void requestWantedAccountBalanceFuturesFailed(Account account, int reason) {
		AccountServiceListener.super.requestWantedAccountBalanceFuturesFailed(account, reason);
	}

	@Override
	public void requestAllAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistoriesOrigin, ArrayList<EventHistory> sourceEventHistories, ArrayList<EventHistory> targetEventHistories) {
		AccountServiceListener.super.requestAllAccountEventHistoriesSuccess(account, eventHistoriesOrigin, sourceEventHistories, targetEventHistories);
	}

	@Override
	public void requestAllAccountEventHistoriesFailed(Account account, int reason) {
		AccountServiceListener.super.requestAllAccountEventHistoriesFailed(account, reason);
	}

	@Override
	public void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistoriesOrigin) {
		AccountServiceListener.super.requestWantedAccountEventHistoriesSuccess(account, eventHistoriesOrigin);
	}

	@Override
	public void requestWantedAccountEventHistoriesFailed(Account account, int reason) {
		AccountServiceListener.super.requestWantedAccountEventHistoriesFailed(account, reason);
	}

	@Override
	public void requestAllHistoryTransactionsSuccess() {
		AccountServiceListener.super.requestAllHistoryTransactionsSuccess();
	}

	@Override
	public void requestAccountStatementPeriodDetailsSuccess(StatementDetails statementDetails) {
		AccountServiceListener.super.requestAccountStatementPeriodDetailsSuccess(statementDetails);
	}

	@Override
	public void requestAccountStatementPeriodDetailsFailed(int reason, HashMap<String, String> errorCodes) {
		AccountServiceListener.super.requestAccountStatementPeriodDetailsFailed(reason, errorCodes);
	}

	@Override
	public void requestStatementsInPdfFormatSuccess(Account account, byte[] pdfData) {
		AccountServiceListener.super.requestStatementsInPdfFormatSuccess(account, pdfData);
	}

	@Override
	public void requestStatementsInPdfFormatFailed(Account account, int reason) {
		AccountServiceListener.super.requestStatementsInPdfFormatFailed(account, reason);
	}

	@Override
	public void requestTopUpCardsListSuccess(ArrayList<TopUpCard> cards) {
		AccountServiceListener.super.requestTopUpCardsListSuccess(cards);
	}

	@Override
	public void requestTopUpCardsListFailed(String errorMessage) {
		AccountServiceListener.super.requestTopUpCardsListFailed(errorMessage);
	}

	@Override
	public void onRemoveTopUpCardSuccess(String cardId, Long cardDeletionDateMillis) {
		AccountServiceListener.super.onRemoveTopUpCardSuccess(cardId, cardDeletionDateMillis);
	}

	@Override
	public void onRemoveTopUpCardFailed(String cardId, Long cardDeletionDateMillis, int reason) {
		AccountServiceListener.super.onRemoveTopUpCardFailed(cardId, cardDeletionDateMillis, reason);
	}

	@Override
	public void requestCustomerLimitsSuccess(CustomerLimit customerLimit) {
		AccountServiceListener.super.requestCustomerLimitsSuccess(customerLimit);
	}

	@Override
	public void requestCustomerLimitsFailed(int reason) {
		AccountServiceListener.super.requestCustomerLimitsFailed(reason);
	}

	@Override
	public void requestProfileFailed(int reason){
		// Unlike the neighboring callbacks, this one calls onLayoutReady instead of the interface
		// default.
		onLayoutReady();
	}

	@Override
	public void requestProfileSuccess(Profile newProfile){
		AccountServiceListener.super.requestProfileSuccess(newProfile);
	}

	@Override
	public void onValidatePaymentWarnings(Payment payment, Account account, @Nullable ArrayList<Result.Infos> infos){
		PaymentsServiceListener.super.onValidatePaymentWarnings(payment, account, infos);
	}

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

	@Override
	public BaseFragment.HomeButtonType getHomeButtonType() {
		return HomeButtonType.BACK;
	}

	@Override
	public void onFileSelected(AttachmentOptionSelectionFragment.TransactionType transactionType, Uri fileUri) {
		uploadAttachment(transactionType, fileUri);
	}

	private boolean isAutomaticCreditTopUp() {
		// Depends only on whether the top-up JSON argument is non-empty.
		return !TextUtils.isEmpty(getArguments().getString(ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON));
	}

	/**
	 * Opens the transaction linked to an automatic top-up. The entity's source picks the target:
	 * PAYMENT opens by source id, CARD_TRANS or CARD opens as a reservation or card entry,
	 * MANUAL_RESERVATION (ignoring case) opens as a reservation, and anything else opens as
	 * balance history by filing code. For example, source "CARD" with isReservation true sends
	 * TYPE_RESERVATION_TRANSACTION, the reservation id and the entity JSON.
	 */
	private void startCreditTopupExtraTransactionDetailsView() {
		Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
		if (isAutomaticCreditTopUp()) {
			TransactionEntity entity = new Gson().fromJson(getArguments()
					.getString(ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON), TransactionEntity.class);
			if ("PAYMENT".equals(entity.getSource())) {
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TYPE_PAYMENT);
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, entity.getSourceId());
			} else if ("CARD_TRANS".equals(entity.getSource()) || "CARD".equals(entity.getSource())) {
				if (entity.isReservation()) {
					intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TYPE_RESERVATION_TRANSACTION);
					intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, entity.getReservationId());
					intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, new Gson().toJson(entity));
				} else {
					intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TYPE_CARD);
					intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, entity.getFilingCode());
				}
			} else if ("MANUAL_RESERVATION".equalsIgnoreCase(entity.getSource())) {
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TYPE_RESERVATION_TRANSACTION);
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, entity.getReservationId());
				intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, new Gson().toJson(entity));
			} else {
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TYPE_BALANCE_HISTORY);
				intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, entity.getFilingCode());
			}
			intent.putExtra(TransactionDetailsActivity.EXTRA_VIEW_TYPE, entity.getViewType());
			intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ENTITY_JSON, new Gson().toJson(entity));
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Changes the icon and text only when entity JSON exists. Button types other than PAY and
	 * REPEAT leave the layout defaults.
	 */
	private void changeRepeatButtonIconAndTextIfNeeded(TransactionDetailsIcon repeatButton) {
		if (!TextUtils.isEmpty(getArguments().getString(ARG_TRANSACTION_ENTITY_JSON))) {
			TransactionEntity entity = new Gson().fromJson(getArguments()
					.getString(ARG_TRANSACTION_ENTITY_JSON), TransactionEntity.class);
			switch (ViewTypeUtil.INSTANCE.getRepeatButtonType(entity.getViewType())) {
				case PAY:
					repeatButton.setIcon(R.drawable.icn_pay);
					repeatButton.setText(getString(R.string.button_pay));
					break;
				case REPEAT:
					repeatButton.setIcon(R.drawable.ic_repeat);
					repeatButton.setText(getString(R.string.button_repeat));
					break;
			}
		}

	}

	/**
	 * Returns null if either part is empty; otherwise the amount text followed by Util's symbol
	 * for the currency, with nothing in between.
	 */
	private String getAmountWithCurrencySymbol(String amount, String currency) {
		if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(currency)) {
			return null;
		}
		return new StringBuilder(amount).append(Util.getCurrencySymbol(currency)).toString();
	}

	/**
	 * Each row and its label are hidden when their source value is empty. The rate text reads as 1
	 * of the account currency against the conversion rate in the original currency.
	 */
	private void setupFeeData(String currency, String originalAmount, String feeAmount, String conversionRate, String originalCurrency, String feeCurrency) {
		TextView amountView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_original_amount);
		TextView amountLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_original_amount);
		amountView.setText(getAmountWithCurrencySymbol(originalAmount, originalCurrency));
		amountView.setVisibility(TextUtils.isEmpty(originalAmount) ? View.GONE : View.VISIBLE);
		amountLabel.setVisibility(TextUtils.isEmpty(originalAmount) ? View.GONE : View.VISIBLE);

		TextView feeView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_currency_exchange_fee);
		TextView feeLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_currency_exchange_fee);
		feeView.setText(getAmountWithCurrencySymbol(feeAmount, feeCurrency));
		feeView.setVisibility(TextUtils.isEmpty(feeAmount) ? View.GONE : View.VISIBLE);
		feeLabel.setVisibility(TextUtils.isEmpty(feeAmount) ? View.GONE : View.VISIBLE);

		TextView currencyRateView = (TextView) viewRoot.findViewById(R.id.text_transaction_details_currency_rate);
		TextView currencyRateLabel = (TextView) viewRoot.findViewById(R.id.label_transaction_details_currency_rate);
		currencyRateView.setText(getString(
				R.string.transaction_details__currency_rate,
				getAmountWithCurrencySymbol("1", currency),
				getAmountWithCurrencySymbol(conversionRate, originalCurrency)));
		currencyRateView.setVisibility(TextUtils.isEmpty(conversionRate) ? View.GONE : View.VISIBLE);
		currencyRateLabel.setVisibility(TextUtils.isEmpty(conversionRate) ? View.GONE : View.VISIBLE);
	}

	private boolean isNotPendingFuturePayment(Payment payment) {
		// Parsed as payment == null || (!pending && !future). A missing payment counts as
		// exportable.
		return payment == null || (!payment.isPaymentPending()) && !payment.isPaymentInFuture();
	}

	private boolean isTransactionExportToPdfPossible(Payment payment) {
		return isNotPendingFuturePayment(payment);
	}

	/**
	 * Passes false for both the claim-payment and failed-payment flags.
	 */
	public static TransactionDetailsFragment newInstance(String transactionId, int transactionType, String reservationTransactionJson,
															 String automaticCreditRecapJson, boolean isCreditTopup, String viewType, String transactionEntity,
                                                             Serializable entryDateTime) {
		TransactionDetailsFragment fragment = new TransactionDetailsFragment();
		Bundle args = buildArguments(transactionId, transactionType, false, false,
				reservationTransactionJson, automaticCreditRecapJson, isCreditTopup, viewType, transactionEntity, entryDateTime);
		fragment.setArguments(args);
		return fragment;
	}

	public View getTransactionContainerLinearLayout() {
		return transactionContainerLinearLayout;
	}



	/**
	 * The id, type, flags, view type and entry time (which may be null) are always written. The
	 * three JSON keys are added only when non-empty, so readers treat an empty value the same as
	 * an absent one.
	 */
	public static Bundle buildArguments(String transactionId, int transactionType, boolean isFromClaimPayment,
										boolean isFromFailedPayments, String reservationTransactionJson,
										String automaticCreditRecapJson, boolean isCreditTopup, String viewType, String transactionEntity,
										Serializable entryDateTime) {
		Bundle args = new Bundle();
		args.putString(ARG_TRANSACTION_ID, transactionId);
		args.putInt(ARG_TYPE, transactionType);
		args.putBoolean(ARG_IS_FROM_CLAIM_PAYMENT, isFromClaimPayment);
		args.putBoolean(ARG_IS_FROM_FAILED_PAYMENTS, isFromFailedPayments);
		args.putBoolean(ARG_IS_CREDIT_TOPUP, isCreditTopup);
		args.putString(ARG_VIEW_TYPE, viewType);
		args.putSerializable(ARG_TRANSACTION_ENTRY_DATE_TIME, entryDateTime);
		if(!TextUtils.isEmpty(reservationTransactionJson)) {
            args.putString(ARG_RESERVATION_TRANSACTION_JSON, reservationTransactionJson);
        }
        if(!TextUtils.isEmpty(automaticCreditRecapJson)) {
            args.putString(ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON, automaticCreditRecapJson);
        }
		if(!TextUtils.isEmpty(transactionEntity)) {
			args.putString(ARG_TRANSACTION_ENTITY_JSON, transactionEntity);
		}

		return args;
	}
}
