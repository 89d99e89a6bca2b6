/*
 * Builds the bank payment form. onCreateView seeds the recipient, amount, details, reference and
 * due date from the arguments bundle or restored state, and onStart asks the account and main
 * services for the balance and overview that show available funds. Pressing the give button
 * normalizes and checks the input locally, then calls validatePayment on the payments service. Its
 * success, warning and failure callbacks lead to the confirmation screen, a warning dialog, an
 * alternative-recipient dialog or a repayment offer. The contacts, account, payments and main
 * listeners are registered from onCreate to onDestroy, and the credit listener from onStart to
 * onStop.
 */
package fi.elrinix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.activity.PaymentConfirmationActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.credit.CreditResponse;
import fi.elrinix.credit.CreditServiceListener;
import fi.elrinix.credit.InvoicePaymentActivity;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.EventHistory;
import fi.elrinix.data.Payment;
import fi.elrinix.data.Profile;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.data.Result;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.DanskeBankPaymentNotAllowedDialog;
import fi.elrinix.dialog.DatePickerDialogFragment;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.MultipleBodyMessageDialog;
import fi.elrinix.dialog.ProgressDialogFragment;
import fi.elrinix.main.MainServiceListener;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.service.contacts.ContactsServiceListener;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.InputTypeChecker;
import fi.elrinix.util.Log;
import fi.elrinix.util.PermissionsHelper;
import fi.elrinix.util.TargetActionIF;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.validation.PaymentValidator;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.EditTextWithHintComponent;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * The fragment in which the user sets all parameters necessary to perform a payment.
 */
public class PaymentFormFragment
        extends BaseFragment
        implements ContactsServiceListener, AccountServiceListener, PaymentsServiceListener, DatePickerDialogFragment.DatePickerDialogFragmentListener, TargetActionIF, MainServiceListener, CreditServiceListener, MessageDialogFragment.MessageDialogFragmentListener
{
    /**
     * Simple class name, used as the tag for this fragment's log lines.
     */
    public static final String TAG = PaymentFormFragment.class.getSimpleName();

    public final int REQUEST_CODE_PERMISSION_CAMERA = 1561;
    /**
     * This is the request code that onMessageDialogFragmentButtonPressed matches before opening
     * the app's system settings page.
     */
    public final int  REQUEST_DIALOG_PERMISSION_NOT_GRANTED = 971;

    public static final int REQUEST_CODE_PERMISSIONS_FOR_MEDIA_GALLERY = 586;

    /**
     * onActivityResult matches this code to read the contact chosen in the contact selector;
     * results with other codes are handed to the superclass.
     */
    public static final int REQUEST_CODE_PAYMENT_TARGET = 450;

    public static final int AMOUNT_INPUT_DECIMAL_PLACES = 2;

    /**
     * Passed with the local validation error dialog; actionPositive and actionNegative receive it
     * but take no action.
     */
    public static final int DIALOG_REQUEST_CODE_ERROR = 12;


    public static final int DIALOG_REQUEST_CODE_SHOW_AREA_CODES = 10;
    public static final int DIALOG_REQUEST_CODE_WRONG_AREA_CODE = 11;

    public static final String TAG_FRAGMENT_DIALOG_CONFIRM_SHOW_AREA_CODES = PaymentFormFragment.class.getName() + "TAG_FRAGMENT_DIALOG_SHOW_AREA_CODES";
    public static final String TAG_FRAGMENT_DIALOG_CONFIRM_WRONG_AREA_CODE = PaymentFormFragment.class.getName() + "TAG_FRAGMENT_DIALOG_CONFIRM_WRONG_AREA_CODE";


    /** Defines maximum amount with # of digits (before and after point). */
    public static final int DIGITS_BEFORE_ZERO = 10;
    /**
     * Paired with DIGITS_BEFORE_ZERO when onCreateView builds the decimal input filter for the
     * amount field.
     */
    public static final int DIGITS_AFTER_ZERO = 2;

    /**
     * Argument keys are prefixed with the fully qualified class name. Both newInstance factories
     * write them, and onCreateView, handleGiveButtonPressed and the validation callbacks read them
     * back.
     */
    public static final String ARG_SELECTED_CONTACT_ID = PaymentFormFragment.class.getName() + ".ARG_SELECTED_CONTACT_ID";

    public static final String ARG_IBAN = PaymentFormFragment.class.getName() + ".ARG_IBAN";
    public static final String ARG_IS_CHARITY = PaymentFormFragment.class.getName() + ".ARG_IS_CHARITY";

    public static final String ARG_EMAIL = PaymentFormFragment.class.getName() + ".ARG_EMAIL";
    public static final String ARG_PHONE = PaymentFormFragment.class.getName() + ".ARG_PHONE";
    public static final String ARG_AMOUNT = PaymentFormFragment.class.getName() + ".ARG_AMOUNT";
    public static final String ARG_DETAILS = PaymentFormFragment.class.getName() + ".ARG_DETAILS";
    public static final String ARG_IS_FROM_CLAIM = PaymentFormFragment.class.getName() + ".ARG_IS_FROM_CLAIM";
    public static final String ARG_SOURCE_ID = PaymentFormFragment.class.getName() + ".ARG_SOURCE_ID";
    public static final String ARG_REFNUMBER = PaymentFormFragment.class.getName() + ".ARG_REFNUMBER";
    public static final String ARG_FULL_NAME = PaymentFormFragment.class.getName() + ".ARG_FULL_NAME";

    /**
     * Package name of this class, used as the prefix of the saved-state keys and dialog tags
     * below.
     */
    public static final String BASE = PaymentFormFragment.class.getPackage().getName();

    /**
     * onSaveInstanceState stores the recipient, the extra-fields flag and both date strings under
     * these keys, and onCreate reads them back with empty-string or false defaults.
     */
    public static final String STATE_PAYMENT_TARGET = BASE + ".STATE_PAYMENT_TARGET";
    public static final String STATE_PAYMENT_TARGET_NAME = BASE + ".STATE_PAYMENT_TARGET_NAME";
    public static final String STATE_CONTACT_ID = BASE + ".STATE_CONTACT_ID";
    public static final String STATE_EXTRA_FIELDS_EXPANDED = BASE + ".STATE_EXTRA_FIELDS_EXPANDED";
    public static final String STATE_SELECTED_DATE = BASE + ".STATE_SELECTED_DATE";
    public static final String STATE_SELECTED_DATE_AND_TIME = BASE + ".STATE_SELECTED_DATE_AND_TIME";

    public static final String FRAGMENT_TAG_ERROR = BASE + ".FRAGMENT_TAG_ERROR";
    public static final String FRAGMENT_TAG_DATE_PICKER = BASE + ".FRAGMENT_TAG_DATE_PICKER";
    public static final String FRAGMENT_TAG_PROGRESS = BASE + ".FRAGMENT_TAG_PROGRESS";
    public static final String FRAGMENT_TAG_DIALOG_CONTACT_SELECTOR = BASE + ".FRAGMENT_TAG_DIALOG_CONTACT_SELECTOR";

    /**
     * Selected account captured when the view is created. It is passed unchanged to
     * validatePayment, while onStart reads the selected account afresh for its own requests.
     */
    public Account account;
    public View viewRoot;
    public EditText editTextPaymentAmount;
    public TypefaceTextView editPaymentAmountCurrency;
    public TextView tvIban;
    public TextView tvFullName;
    public EditTextWithHintComponent editTextDetails;
    public View extraFieldsView;
    public AvatarComponent avatarComponent;
    public EditTextWithHintComponent editTextReferenceNumber;
    public TextView textDate;
    public TextView tvPaymentAmount;
    public TextView textFunds;
    public ButtonComponent giveButton;
    /**
     * Funds figure from the latest account overview, kept as a string. It stays null until
     * onRequestGetAccountOverviewSuccess runs, and while it is empty the amount watcher skips the
     * not-enough-funds check.
     */
    public String totalFunds;

    /**
     * Recipient identifier sent with the payment (the IBAN argument, a shown email or phone, or a
     * selector result) and its display name. onActivityResult can set both to null, so most reads
     * go through TextUtils.isEmpty.
     */
    public String paymentTarget = "";
    public String paymentTargetName = "";

    /**
     * Whether the extra fields are expanded. It is restored from saved state and read by the
     * details field's focus listener to choose the keyboard action.
     */
    public boolean areAdditionalFieldsShown = false;

    /**
     * selectedDate holds the display-format date shown in textDate, and is empty when the pick was
     * not later than the current instant. selectedDateAndTime holds the UTC date-time string that
     * handleGiveButtonPressed converts for validatePayment.
     */
    public String selectedDate;
    public String selectedDateAndTime;

    /**
     * Shared formatter for the display date. formatDate, getDate and showDatePickerDialog all use
     * it, so the text in textDate has to round-trip through it.
     */
    public static final DateFormat DATE_FORMAT = Util.getFormatedDate();

    /**
     * Set by setRecipient. When it is non-empty, the payment is validated with source type SALE
     * and this id as the source id, ahead of the claim flag and ARG_SOURCE_ID.
     */
    public String saleId = null;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Seeds the recipient from the arguments only when nothing was restored, because onCreate
        // has already copied any saved target into paymentTarget. Both the name and the IBAN
        // argument must be present.
        if (TextUtils.isEmpty(paymentTarget) && !TextUtils.isEmpty(getArguments().getString(ARG_FULL_NAME)) && !TextUtils.isEmpty(getArguments().getString(ARG_IBAN)))
        {
            paymentTarget = getArguments().getString(ARG_IBAN);
            paymentTargetName = getArguments().getString(ARG_FULL_NAME);
        }


        viewRoot = inflater.inflate(R.layout.fragment_payment_form, container, false);

        avatarComponent = (AvatarComponent) viewRoot.findViewById(R.id.image_payment_account);


        tvFullName = (TextView) viewRoot.findViewById(R.id.text_payment_account_name);

        tvIban = (TextView) viewRoot.findViewById(R.id.edit_text_payment_account);


        // The name label comes straight from the arguments here; the contact setup further down
        // may replace it with the contact name or with the target itself.
        tvFullName.setText(getArguments().getString(ARG_FULL_NAME));

        tvPaymentAmount = (TextView) viewRoot.findViewById(R.id.tv_payment_amount);
        editTextPaymentAmount = (EditText) viewRoot.findViewById(R.id.edit_text_payment_amount);
        editPaymentAmountCurrency = (TypefaceTextView) viewRoot.findViewById(R.id.edit_payment_amount_currency);

        // The watcher dereferences giveButton, which is assigned further down. No text may
        // therefore be set on the amount field before that assignment, and the first programmatic
        // setText comes after it.
        editTextPaymentAmount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A lone separator counts as empty. For "", "." or "," the give button is
                // disabled; any other text enables it before the funds check.
                if (s != null && s.length() > 0 && !s.toString().equalsIgnoreCase(".") && !s.toString().equalsIgnoreCase(","))
                {
                    giveButton.enableButtonComponent();

                    // Compares the typed amount with totalFunds and, when the amount is larger,
                    // swaps the field label for an insufficient-funds message in red. The button
                    // stays enabled either way.
                    if (!TextUtils.isEmpty(totalFunds) && Util.parseBigDecimal(s.toString()).compareTo(Util.parseBigDecimal(totalFunds)) > 0)
                    {
                        tvPaymentAmount.setText(getString(R.string.payment_form__error__invalid_amount_not_anough_funds));
                        tvPaymentAmount.setTextColor(getResources().getColor(R.color.tomatoRed));
                    }
                    else
                    {
                        tvPaymentAmount.setText(getString(R.string.amount));
                        tvPaymentAmount.setTextColor(getResources().getColor(R.color.subRead));
                    }

                    // Rewrites a typed point as a comma, so "12.5" becomes "12,5", and moves the
                    // cursor to the end. The setText call re-enters this watcher, but the second
                    // pass finds no point and stops. handleGiveButtonPressed turns the comma back
                    // into a point before validating.
                    if (s.toString().contains("."))
                    {
                        editTextPaymentAmount.setText(s.toString().replace('.', ','));
                        editTextPaymentAmount.setSelection(editTextPaymentAmount.getText().length());
                    }
                }
                else
                {
                    giveButton.disableButtonComponent();
                }
            }
        });

        // setFilters replaces any filters the layout declared for the field. The digit limits come
        // from DIGITS_BEFORE_ZERO and DIGITS_AFTER_ZERO.
        editTextPaymentAmount.setFilters(new InputFilter[]{UIUtil.createDecimalInputFilter(DIGITS_BEFORE_ZERO, DIGITS_AFTER_ZERO)});

        // The currency label and the "0" hint are set only when the selected currency maps to a
        // symbol; otherwise the layout's values remain.
        String currencySymbol = Util.getCurrencySymbol(customService.getAccountService().getSelectedCurrency());
        if (currencySymbol != null)
        {
            editPaymentAmountCurrency.setText(currencySymbol);
            editTextPaymentAmount.setHint("0");
        }

        textFunds = (TextView) viewRoot.findViewById(R.id.text_funds);


        extraFieldsView = viewRoot.findViewById(R.id.view_extra_fields);
        editTextDetails = (EditTextWithHintComponent) viewRoot.findViewById(R.id.edit_text_details);

        // Keyboard options are chosen each time the details field gains focus: Next when the extra
        // fields are expanded, Done otherwise. Losing focus changes nothing.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(editTextDetails.getEditText(),new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (b && areAdditionalFieldsShown)
                {
                    editTextDetails.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                else if (b && !areAdditionalFieldsShown)
                {
                    editTextDetails.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
                }

            }
        });

        editTextReferenceNumber = (EditTextWithHintComponent) viewRoot.findViewById(R.id.edit_text_reference_number);

        editTextReferenceNumber.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Masking strips the IME flag bits so the comparison sees only the action.
                // Returning false lets the default handling of the action go on after the date
                // picker is requested.
                actionId = actionId & EditorInfo.IME_MASK_ACTION;
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    showDatePickerDialog();
                }
                return false;
            }
        });

        textDate = (TextView) viewRoot.findViewById(R.id.text_date);
        // Tapping the date label opens the same picker as the reference field's Next action.
        InstrumentationCallbacks.setOnClickListenerCalled(textDate, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        account = customService.getAccountService().getSelectedAccount();

        giveButton = (ButtonComponent) viewRoot.findViewById(R.id.view_payment_give);
        // Starts disabled. The amount watcher enables it once a non-separator amount is present,
        // and this includes the prefilled amount set below.
        giveButton.disableButtonComponent();

        // Records the review event for tracking, then runs local validation and the service
        // request.
        InstrumentationCallbacks.setOnClickListenerCalled(giveButton, view -> {
            FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.ReviewPayment);
            handleGiveButtonPressed();
        });

        // A date restored in onCreate takes priority; otherwise the label shows today's date in
        // DATE_FORMAT.
        if (!TextUtils.isEmpty(selectedDate))
        {
            textDate.setText(selectedDate);
        }
        else
        {
            textDate.setText(formatDate(Calendar.getInstance().getTime()));
        }
        // Fields are prefilled from the arguments only on first creation; on recreation these
        // arguments are not applied again.
        if (savedInstanceState == null)
        {
            // The shown target prefers the IBAN argument, then the email, then the phone. For
            // example, with no IBAN, an empty email and phone "123", the label shows "123".
            String methodValue;
            if (!TextUtils.isEmpty(getArguments().getString(ARG_IBAN)))
            {
                methodValue = getArguments().getString(ARG_IBAN);
            }
            else
            {
                methodValue = !TextUtils.isEmpty(getArguments().getString(ARG_EMAIL)) ? getArguments().getString(ARG_EMAIL) : getArguments().getString(ARG_PHONE);
            }

            if (!TextUtils.isEmpty(methodValue))
            {
                tvIban.setText(methodValue);
            }
            editTextDetails.setText(getArguments().getString(ARG_DETAILS));
            // The argument amount passes through Util.getAmountWithoutSign before it is shown.
            // Setting it fires the amount watcher, which enables the give button when the result
            // is non-empty.
            editTextPaymentAmount.setText(Util.getAmountWithoutSign(getArguments().getString(ARG_AMOUNT)));
            editTextReferenceNumber.setText(getArguments().getString(ARG_REFNUMBER));
            // Puts the cursor at the end so further typing appends to the prefilled amount.
            editTextPaymentAmount.setSelection(editTextPaymentAmount.getText().length());
        }
        // An explicit contact id argument takes priority. The target passed on is the restored or
        // seeded paymentTarget, or else the text just shown in tvIban.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_SELECTED_CONTACT_ID)))
        {
            setupContactInformation(getArguments().getString(ARG_SELECTED_CONTACT_ID), !TextUtils.isEmpty(paymentTarget) ? paymentTarget : tvIban.getText().toString(), paymentTargetName);
        }
        else if (!TextUtils.isEmpty(paymentTarget))
        {
            // Without a contact id, a known target is looked up among the contacts: by IBAN when
            // the IBAN argument is set, by contact method otherwise. When the lookup finds nothing
            // but a name is known, a contact is built from the name and target for display.
            ContactEntity contactEntity;
            if (!TextUtils.isEmpty(getArguments().getString(ARG_IBAN)))
            {
                contactEntity = customService.getContactsService().retrieveContactEntityByIban(paymentTarget);
            }
            else
            {
                contactEntity = customService.getContactsService().retrieveContactEntityByContactMethod(paymentTarget);
            }

            if (contactEntity == null && !TextUtils.isEmpty(paymentTargetName))
            {
                contactEntity = new ContactEntity();
                contactEntity.setName(paymentTargetName);
                contactEntity.setIban(paymentTarget);
            }
            if (contactEntity != null)
            {
                setupContactInformation(contactEntity.getContactId(), paymentTarget, paymentTargetName);
            }
        }
        else
        {
            // With no contact id and no target, the placeholder avatar is shown.
            loadDefaultAvatar();
        }

        // On first creation, a source id locks the reference number and date fields.
        if (savedInstanceState == null && !TextUtils.isEmpty(getArguments().getString(ARG_SOURCE_ID)))
        {
            editTextReferenceNumber.setEnabled(false);
            textDate.setEnabled(false);
        }

        if (getArguments().getBoolean(ARG_IS_FROM_CLAIM))
        {
            editTextPaymentAmount.requestFocus();
        }

        tvIban.requestFocus();

        return viewRoot;
    }

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.PaymentDetails;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.new_payment__title__bank_payment);
    }


    /**
     * Factory for the general form. Every value goes into the arguments bundle, which onCreateView
     * and later callbacks read through getArguments, so the fragment must be created through one
     * of these factories.
     */
    public static PaymentFormFragment newInstance(String selectedContactId, String selectedIban, String selectedEmail, String selectedPhone, String amount, String details, boolean isFromClaim, String sourceId, String refnumber, String fullName)
    {
        PaymentFormFragment paymentFormFragment = new PaymentFormFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SELECTED_CONTACT_ID, selectedContactId);
        arguments.putString(ARG_IBAN, selectedIban);
        arguments.putString(ARG_EMAIL, selectedEmail);
        arguments.putString(ARG_PHONE, selectedPhone);
        arguments.putString(ARG_AMOUNT, amount);
        arguments.putString(ARG_DETAILS, details);
        arguments.putBoolean(ARG_IS_FROM_CLAIM, isFromClaim);
        arguments.putString(ARG_SOURCE_ID, sourceId);
        arguments.putString(ARG_REFNUMBER, refnumber);
        arguments.putString(ARG_FULL_NAME, fullName);
        paymentFormFragment.setArguments(arguments);
        return paymentFormFragment;
    }

    /**
     * Variant with an IBAN target and no contact id, email, phone or source id. It is the only
     * factory that writes ARG_IS_CHARITY.
     */
    public static PaymentFormFragment newInstance(boolean isCharity, String iban, String amount, String details, boolean isFromClaim, String refnumber, String fullName)
    {
        PaymentFormFragment paymentFormFragment = new PaymentFormFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SELECTED_CONTACT_ID, null);
        arguments.putString(ARG_IBAN, iban);
        arguments.putString(ARG_EMAIL, null);
        arguments.putString(ARG_PHONE, null);
        arguments.putString(ARG_AMOUNT, amount);
        arguments.putString(ARG_DETAILS, details);
        arguments.putBoolean(ARG_IS_FROM_CLAIM, isFromClaim);
        arguments.putString(ARG_SOURCE_ID, null);
        arguments.putString(ARG_REFNUMBER, refnumber);
        arguments.putString(ARG_FULL_NAME, fullName);
        arguments.putBoolean(ARG_IS_CHARITY, isCharity);
        paymentFormFragment.setArguments(arguments);
        return paymentFormFragment;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded()
    {
        // The cast requires the root of fragment_payment_form to be a ViewGroup. It returns null
        // before onCreateView has run.
        return (ViewGroup) viewRoot;
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the four listeners added in onCreate; the credit listener is removed
        // separately in onStop.
        customService.getContactsService().removeListener(this);
        customService.getAccountService().removeListener(this);
        customService.getPaymentsService().removeListener(this);
        customService.getMainService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves only the recipient, the extra-fields flag and the two date strings. Field texts
        // are taken from the arguments only on first creation.
        outState.putString(STATE_PAYMENT_TARGET, paymentTarget);
        outState.putString(STATE_PAYMENT_TARGET_NAME, paymentTargetName);
        outState.putBoolean(STATE_EXTRA_FIELDS_EXPANDED, areAdditionalFieldsShown);

        outState.putString(STATE_SELECTED_DATE, selectedDate);
        outState.putString(STATE_SELECTED_DATE_AND_TIME, selectedDateAndTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration happens before any view exists, so callbacks from these services can arrive
        // while the views are still null. The overview handler checks textFunds before using it.
        customService.getContactsService().addListener(this);
        customService.getAccountService().addListener(this);
        customService.getPaymentsService().addListener(this);
        customService.getMainService().addListener(this);

        // Restores state before onCreateView runs. When a target was saved, this makes the
        // argument seeding there skip.
        if (savedInstanceState != null)
        {
            paymentTarget = savedInstanceState.getString(STATE_PAYMENT_TARGET, "");
            paymentTargetName = savedInstanceState.getString(STATE_PAYMENT_TARGET_NAME, "");
            areAdditionalFieldsShown = savedInstanceState.getBoolean(STATE_EXTRA_FIELDS_EXPANDED, false);
            selectedDate = savedInstanceState.getString(STATE_SELECTED_DATE, "");
            selectedDateAndTime = savedInstanceState.getString(STATE_SELECTED_DATE_AND_TIME, "");
        }
    }

    @Override
    public void onLoadPhoneBookContactsSuccess(ArrayList<ContactEntity> contacts)
    {
        if (getActivity() != null)
        {
        }
    }

    @Override
    public void onRequestGetRecentContactsSuccess(ArrayList<ContactEntity> contacts, boolean isComplete) { }

    @Override
    public void onRequestGetRecentContactsFailed(HashMap<String, String> errorList) { }

    @Override
    public void onRequestUploadAllHashesSuccess(ArrayList<ContactEntity> contacts, boolean isComplete) { }

    @Override
    public void onRequestHideUnhideUserFromOthersSuccess(boolean hidden) { }

    /**
     * A confirmed payment closes the host activity.
     */
    @Override
    public void onConfirmPaymentSuccess(Payment responsePayment)
    {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful pick from the contact selector is handled here.
        if (requestCode == REQUEST_CODE_PAYMENT_TARGET && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                String contactId = data.getStringExtra(SelectContactsFragment.EXTRA_CONTACT_ID);
                String email = data.getStringExtra(SelectContactsFragment.EXTRA_EMAIL);
                String phone = data.getStringExtra(SelectContactsFragment.EXTRA_PHONE);

                // The email takes priority over the phone as the new target, and the current
                // paymentTargetName is reused as the display name. A result without a contact id
                // changes nothing.
                if (!TextUtils.isEmpty(contactId))
                {
                    setupContactInformation(contactId, !TextUtils.isEmpty(email) ? email : phone, paymentTargetName);
                }
            }
            else
            {
                // An OK result without data clears the recipient. Both fields become null rather
                // than empty, and the views fall back to blank labels and the placeholder avatar.
                paymentTarget = null;
                paymentTargetName = null;
                tvIban.setText("");
                tvFullName.setText("");

                loadDefaultAvatar();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String formatDate(Date date)
    {
        return DATE_FORMAT.format(date);
    }

    /**
     * Returns null for empty input and for text DATE_FORMAT cannot parse. A parse error is logged,
     * not thrown.
     */
    private Date getDate(String date)
    {
        if (TextUtils.isEmpty(date))
        {
            return null;
        }
        try
        {
            return DATE_FORMAT.parse(date);
        }
        catch (ParseException e)
        {
            Log.e(e);
        }
        return null;
    }

    /**
     * BigDecimal addition keeps the decimals exact. For example, inputs that parse to 10.50 and
     * 2.25 give "12.75".
     */
    private String getTotalAmount(String amount, String otherAmount)
    {
        return Util.parseBigDecimal(amount).add(Util.parseBigDecimal(otherAmount)).toString();
    }

    private void showDatePickerDialog()
    {
        // The picker opens on the date currently in the label. If that text cannot be parsed, the
        // error is logged and the picker opens on today.
        Calendar date = Calendar.getInstance();
        if (!TextUtils.isEmpty(textDate.getText()))
        {
            try
            {
                date.setTime(DATE_FORMAT.parse(textDate.getText().toString()));
            }
            catch (ParseException e)
            {
                Log.e(e);
            }
        }

        // minTimeMillis is read before calendarMax is moved forward. calendarMax is the same
        // Calendar object, so reading in this order gives bounds of now and one year from now.
        Calendar calendarMin = Calendar.getInstance();
        long minTimeMillis = calendarMin.getTimeInMillis();

        // The latest selectable date is one year from now
        Calendar calendarMax = calendarMin;
        calendarMax.add(Calendar.YEAR,1);
        long maxTimeMillis = calendarMax.getTimeInMillis();

        // Passes this fragment as the target so the pick arrives in
        // onDatePickerDialogFragmentDatePicked; the request code passed is 0.
        Util.showDialogFragment(getActivity(), DatePickerDialogFragment.newInstance("", date, minTimeMillis, maxTimeMillis), FRAGMENT_TAG_DATE_PICKER, this,
                0, 3);
    }

    @Override
    public void onDatePickerDialogFragmentDatePicked(int requestCode, int year, int monthOfYear, int dayOfMonth)
    {
        // Starts from the current instant, so the picked day keeps the current time of day.
        // monthOfYear is zero-based, like Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.setTimeZone(TimeZone.getDefault());
        // The UTC string is stored for every pick, past ones included, and it is what
        // handleGiveButtonPressed sends.
        selectedDateAndTime = Util.getFormattedUtcStringDateTimeFromDate(calendar.getTime());

        // The calendar was created just before this check. Picking today therefore gives an
        // instant slightly earlier than currentTimeMillis, so today is treated like a past day:
        // selectedDate is cleared and the label shows today.
        if (calendar.getTime().getTime() < System.currentTimeMillis())
        {
            selectedDate = "";
        }
        else {
            selectedDate = formatDate(calendar.getTime());
        }

        if (!TextUtils.isEmpty(selectedDate))
        {
            textDate.setText(selectedDate);
        }
        else
        {
            textDate.setText(formatDate(Calendar.getInstance().getTime()));
        }
        // Once a date is chosen, moves focus to the give button and hides the keyboard.
        giveButton.requestFocus();
        Util.closeKeyboard(getActivity(), editTextReferenceNumber);
    }

    @Override
    public void onDatePickerDialogFragmentCanceled(int requestCode)
    {

    }

    private void handleGiveButtonPressed()
    {
        Log.d(TAG, "handleGiveButtonPressed()");

        // The amount field uses a comma separator. It is converted back before validation and
        // sending, so "12,5" becomes "12.5".
        String paymentAmount = editTextPaymentAmount.getText().toString().replace(",", ".");
        String fullName = tvFullName.getText().toString();
        String details = editTextDetails.getText().toString();
        String referenceNumber = editTextReferenceNumber.getText().toString();

        // For payments from a claim, details equal (ignoring case) to the claim's original details
        // are sent as an empty string.
        if (getArguments().getBoolean(ARG_IS_FROM_CLAIM, false))
        {
            String claimDetails = getArguments().getString(ARG_DETAILS, null);
            if (!TextUtils.isEmpty(claimDetails))
            {
                if (claimDetails.equalsIgnoreCase(details))
                {
                    details = "";
                }
            }
            else if (TextUtils.isEmpty(details))
            {
                details = "";
            }
        }
        else
        {
            // Outside claims, a payment with neither details nor a reference number gets the
            // default description text.
            boolean isDetailsEmpty = TextUtils.isEmpty(details);
            if (isDetailsEmpty && TextUtils.isEmpty(referenceNumber))
            {
                details = getString(R.string.text_default_payment_description);
            }
        }

        // Local validation returns 0 when the input passes; any other code is mapped to an error
        // message string resource.
        int errorCode = PaymentValidator.isPaymentInformationValid(getActivity(), paymentTarget, paymentAmount, fullName, details, referenceNumber);
        if (errorCode == 0)
        {
            // The input type decides which argument carries the target. Type 1 sends the trimmed
            // target first; type 3 puts the target and the shown name in the fourth and fifth
            // places; other types send neither.
            int inputType = InputTypeChecker.getInputType(getActivity(), paymentTarget);
            showProgressDialog();
            // Source type and id follow a priority: a saleId gives SALE with that id, otherwise a
            // claim gives CLAIM, otherwise null. Without a saleId the id comes from ARG_SOURCE_ID.
            // Each validation callback dismisses the progress dialog shown just before.
            customService.getPaymentsService().validatePayment(account, inputType == 1 ? paymentTarget.trim() : null, null, inputType == 3 ? paymentTarget : null, inputType == 3 ? fullName : null, Util.getFormattedUtcDateTimeFromString(selectedDateAndTime), paymentAmount, customService.getAccountService().getSelectedCurrency(), details, referenceNumber, !TextUtils.isEmpty(saleId) ? "SALE" : getArguments().getBoolean(ARG_IS_FROM_CLAIM) ? "CLAIM" : null, !TextUtils.isEmpty(saleId) ? saleId : getArguments().getString(ARG_SOURCE_ID));
        }
        else
        {
            CustomMessageDialogFragment dialog = CustomMessageDialogFragment.newInstance(getString(PaymentValidator.getErrorStringResId(errorCode)), null, getString(R.string.btn_ok), null);
            Util.showDialogFragment(getActivity(), dialog, FRAGMENT_TAG_ERROR, this, DIALOG_REQUEST_CODE_ERROR, 3);
        }
    }

    @Override
    public void onValidatePaymentFailed(HashMap<String, String> errorList, Account account)
    {
        Log.d(TAG, "onValidatePaymentFailed()");
        dismissProgressDialog();

        // Nothing to do if the fragment is no longer attached
        Activity activity = getActivity();
        if (activity != null)
        {
            // Scans the error keys for two codes that get their own flow. The float-account code
            // asks the credit service for the invoice payment specification, and the result
            // arrives in onRequestGetInvoicePaymentSpecificationSuccess or Failed.
            for (String key : errorList.keySet())
            {
                if (key.equals("err.payment.paymentToFloatAccount"))
                {
                    customService.getCreditService().requestInvoicePaymentSpecification(customService.getAccountService().getSelectedAccount().getAccountId());
                    return;
                }
                // A disallowed payment opens the alternative-recipient dialog instead of a generic
                // error.
                if (key.equals("err.payment.paymentToDanskeBankIPFNotAllowed"))
                {
                    showDanskeBankPaymentNotAllowedDialog();
                    return;
                }
            }
            // Any other error shows the combined error text; for claim payments the activity is
            // also finished right after showing it.
            showErrorDialog(UIUtil.getErrorText(errorList, getActivity()));

            if (getArguments().getBoolean(ARG_IS_FROM_CLAIM))
            {
                activity.finish();
            }
        }
        else
        {
            Log.e(TAG, "getActivity() returned null, doing nothing");
        }
    }

    @Override
    public void onValidatePaymentSuccess(Payment payment, Account account)
    {
        Log.d(TAG, "onValidatePaymentSuccess()");
        dismissProgressDialog();

        validatePaymentSuccess(payment, account);
    }

    @Override
    public void onValidatePaymentWarnings(Payment payment, Account account, ArrayList<Result.Infos> infos)
    {
        Log.d(TAG, "onValidatePaymentWarnings()");
        dismissProgressDialog();

        // A reference warning code stops the flow at a dialog. Its upper button continues to
        // confirmation and its lower button closes the activity. Other warnings are passed over,
        // and the flow continues as on success.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getCode().equals("info.payment.paymentReferenceWarning")) {
                showPaymentToDanskeWarningDialog(payment, account);
                return;
            }
        }
        validatePaymentSuccess(payment, account);
    }

    /**
     * Hands only the payment id and the claim flag to the confirmation screen, and a claim flow
     * also finishes this activity. When detached, it only logs.
     */
    private void validatePaymentSuccess(Payment payment, Account account)
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            boolean isFromClaim = getArguments().getBoolean(ARG_IS_FROM_CLAIM);
            Intent intent = new Intent(activity, PaymentConfirmationActivity.class);
            intent.putExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID, payment.getPaymentId());
            intent.putExtra(PaymentConfirmationActivity.EXTRA_IS_FROM_CLAIM, isFromClaim);

            startActivity(intent);

            if (isFromClaim)
            {
                activity.finish();
            }
        }
        else
        {
            Log.e(TAG, "getActivity() returned null, doing nothing");
        }
    }

    private void showProgressDialog()
    {
        // The dialog is shown and dismissed by the same tag, so one dismiss call removes the
        // dialog opened for the current validation.
        Util.showDialogFragment(getActivity(), ProgressDialogFragment.newInstance(), FRAGMENT_TAG_PROGRESS);
    }

    private void dismissProgressDialog()
    {
        Util.dismissDialogFragment(getActivity(), FRAGMENT_TAG_PROGRESS);
    }

    private void showErrorDialog(String errorMsg)
    {
        MessageDialog dialog = MessageDialog.Companion.newInstance(getResources().getString(R.string.dialog_error__title), errorMsg, null, getResources().getString(R.string.btn_ok), null, null, null, null);

        // Without a fragment manager, the dialog is not shown.
        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "showErrorDialog");
        }
    }

    /**
     * Stores the target, then builds a display-only contact from the name. With no name, the name
     * label is cleared and the placeholder avatar shown, while tvIban keeps its text.
     */
    private void setupContactInformation(String selectedContactId, String selectedPaymentTarget, String name)
    {
        paymentTarget = selectedPaymentTarget;
        InputTypeChecker.getInputType(getActivity(), paymentTarget);
        ContactEntity selectedContact = null;
        if (!TextUtils.isEmpty(name))
        {
            selectedContact = new ContactEntity();
            selectedContact.setName(name);
            selectedContact.setIban(paymentTarget);
        }
        if (selectedContact != null)
        {

            boolean isContactNameKnown = !TextUtils.isEmpty(selectedContact.getName());
            if (isContactNameKnown)
            {
                paymentTargetName = selectedContact.getName();
            }
            else
            {
                paymentTargetName = "";
            }

            if (tvIban != null)
            {
                tvIban.setText(selectedPaymentTarget);
            }

            if (tvFullName != null)
            {
                // With a known name the label shows the name; otherwise it shows the target
                // itself.
                tvFullName.setText(isContactNameKnown ? paymentTargetName : selectedPaymentTarget);
            }

            // The avatar is generated from the display contact and its name.
            avatarComponent.generateContactAvatar(selectedContact, selectedContact.getName());
        }
        else
        {
            paymentTargetName = "";
            tvFullName.setText("");
            loadDefaultAvatar();
        }
    }

    /**
     * Overwrites and locks each recipient field whose argument is non-empty; empty arguments leave
     * the current values editable. It dereferences the views, so it can only be called after
     * onCreateView.
     */
    public void setRecipient(String iban, String amount, String referenceNumber, String saleId, String receipientName)
    {
        if (!TextUtils.isEmpty(iban))
        {
            paymentTarget = iban;
            tvIban.setText(iban);
        }

        if (!TextUtils.isEmpty(amount))
        {
            editTextPaymentAmount.setText(amount);
            editTextPaymentAmount.setEnabled(false);
        }

        if (!TextUtils.isEmpty(referenceNumber))
        {
            editTextReferenceNumber.setText(referenceNumber);
            editTextReferenceNumber.setEnabled(false);
        }

        // A sale id also locks the details and date fields, and switches the source type sent by
        // handleGiveButtonPressed to SALE.
        if (!TextUtils.isEmpty(saleId))
        {
            this.saleId = saleId;
            editTextDetails.setEnabled(false);
            textDate.setEnabled(false);
        }

        // A recipient name is shown in the name view, next to the IBAN.
        if (!TextUtils.isEmpty(receipientName))
        {
            // Only the label changes; paymentTargetName keeps its previous value.
            tvFullName.setText(receipientName);
        }


    }

    /**
     * The upper button proceeds exactly as an unwarned success; the lower button closes the host
     * activity if the fragment is still attached.
     */
    private void showPaymentToDanskeWarningDialog(Payment payment, Account account) {
        MessageDialog dialog = MessageDialog.Companion.newInstance(
                getResources().getString(R.string.bank_payment_warning_dialog_title),
                getResources().getString(R.string.info_payment_paymentReferenceWarning),
                getResources().getString(R.string.bank_payment_warning_dialog_top_btn_text),
                getResources().getString(R.string.bank_payment_warning_dialog_bottom_btn_text),
                null, null, null, null);

        dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onMessageDialogUpperButtonClicked() {
                validatePaymentSuccess(payment, account);
            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }

            @Override
            public void onCloseButtonClicked() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });

        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "showPaymentToDanskeWarningDialog");
        }
    }

    private void loadDefaultAvatar()
    {
        avatarComponent.setImageResource(R.drawable.icon_user_avatar);
    }

    @Override
    public void actionPositive(int requestCode)
    {
    }

    @Override
    public void actionNegative(int requestCode)
    {
    }

    @Override
    public void actionOnTitleClick(int requestCode)
    {

    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int whichButton, String fragmentTag) {

        // Button index 0 on the permission-denied dialog opens the app's system settings page.
        if (whichButton == 0 && requestCode == REQUEST_DIALOG_PERMISSION_NOT_GRANTED)
        {
            PermissionsHelper.startInstalledAppDetailsActivity(getActivity());
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode, String fragmentTag)
    {
        // DO NOTHING
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Refreshes the balance and the overview on every start; the overview result sets
        // totalFunds and the funds label.
        customService.getAccountService().requestBalance(customService.getAccountService().getSelectedAccount(), customService.getAccountService().getSelectedCurrency(), false);
        customService.getMainService().requestGetAccountOverview(customService.getAccountService().getSelectedAccount());
        // Credit callbacks, including the invoice payment specification result, reach this
        // fragment only while it is started.
        customService.getCreditService().addListener(this);
    }

    @Override
    public boolean shouldHandleHomeButtonPress()
    {
        return true;
    }

    @Override
    public void onBackNavigation() {
        FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Back);
    }
    @Override
    public boolean shouldShowOptionsMenu()
    {
        return true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        customService.getCreditService().removeListener(this);
    }

    @Override
    public void onBalancesReset(Account account)
    {
        Log.d(TAG, "onBalanceReset()");
    }

    @Override
    public void requestAccountBalanceFailed(Account account, String currency, int errorCode)
    {
        Log.d(TAG, "requestAccountBalanceFailed()");
    }

    @Override
    public void requestAccountBalanceSuccess(Account account, String currency, Balance balance)
    {
        Log.d(TAG, "requestAccountBalanceSuccess()");
    }

    @Override
    public void requestAllAccountBalanceFuturesFailed(Account account, int errorCode)
    {
        Log.d(TAG, "requestAllAccountBalanceFuturesFailed()");
    }

    @Override
    public void requestAllAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures)
    {
        Log.d(TAG, "requestAllAccountBalanceFuturesSuccess()");
    }

    @Override
    public void requestAllAccountBalanceHistoriesFailed(Account account, String currency)
    {
        Log.d(TAG, "requestAllAccountBalanceHistoriesFailed()");
    }

    @Override
    public void requestAllAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String currency)
    {
        Log.d(TAG, "requestAllAccountBalanceHistoriesSuccess()");
    }

    @Override
    public void requestAllAccountEventHistoriesFailed(Account account, int errorCode)
    {
        Log.d(TAG, "requestAllAccountEventHistoriesFailed()");
    }

    @Override
    public void requestAllAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories, ArrayList<EventHistory> incomingEventHistories, ArrayList<EventHistory> outgoingEventHistories)
    {
        Log.d(TAG, "requestAllAccountEventHistoriesSuccess()");
    }

    @Override
    public void requestProfileFailed(int errorCode)
    {
        Log.d(TAG, "requestProfileFailed()");
        // A failed profile request still calls onLayoutReady from the base fragment.
        onLayoutReady();
    }

    @Override
    public void requestProfileSuccess(Profile profile)
    {
        Log.d(TAG, "requestProfileSuccess()");
    }

    @Override
    public void requestStatementsInPdfFormatFailed(Account account, int errorCode)
    {
        Log.d(TAG, "requestStatementsInPdfFormatFailed()");
    }

    @Override
    public void requestStatementsInPdfFormatSuccess(Account account, byte[] pdf)
    {
        Log.d(TAG, "requestStatementsInPdfFormatSuccess()");
    }

    @Override
    public void requestWantedAccountBalanceFuturesFailed(Account account, int errorCode)
    {
        Log.d(TAG, "requestWantedAccountBalanceFuturesFailed()");
    }

    @Override
    public void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures)
    {
        Log.d(TAG, "requestWantedAccountBalanceFuturesSuccess()");
    }

    @Override
    public void requestWantedAccountBalanceHistoriesFailed(Account account, String currency)
    {
        Log.d(TAG, "requestWantedAccountBalanceHistoriesFailed()");
    }

    @Override
    public void requestWantedAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String currency)
    {
        Log.d(TAG, "requestWantedAccountBalanceHistoriesSuccess()");
    }

    @Override
    public void requestWantedAccountEventHistoriesFailed(Account account, int errorCode)
    {
        Log.d(TAG, "requestWantedAccountEventHistoriesFailed()");
    }

    @Override
    public void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories)
    {
        Log.d(TAG, "requestWantedAccountEventHistoriesSuccess()");
    }

    @Override
    public void onRequestGetAccountOverviewSuccess(@NotNull Balance balance)
    {
        if (getActivity() != null)
        {
            if (balance != null && textFunds != null)
            {
                // When showCreditAmount is true, the available balance is used as funds; otherwise
                // the total funds figure is used. The same string feeds the label and the amount
                // watcher's comparison.
                totalFunds = showCreditAmount(balance) ? balance.getAvailable() : balance.getTotalFunds();
                textFunds.setText(Util.getLocalizedMoney(totalFunds, balance.getCurrency(), Util.SIGN_TO_USE_AS_MONEY_SAYS, getActivity()));
            }
        }
    }

    private boolean showCreditAmount(@NotNull Balance balance) {
        // True when credit is blocked or the balance carries no available credit amount.
        return balance.isCreditBlocked() || balance.getAvailableCreditAmount() == null;
    }

    @Override
    public void onRequestGetAccountOverviewFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestViewOpenNotifiedSuccess() { }

    @Override
    public void onRequestViewOpenNotifiedFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestCreditInfoSuccess(@NotNull CreditResponse.GetCreditInfoResponse.Data data) { }

    @Override
    public void onRequestCreditInfoFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestCreditInvoicesSuccess(@NotNull CreditResponse.GetCreditInvoicesResponse.Data data) { }

    @Override
    public void onRequestCreditInvoicesFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestCreditInvoicePdfSuccess(@NotNull byte[] pdf) { }

    @Override
    public void onRequestCreditInvoicePdfFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestContractDetailsPdfSuccess(@NotNull byte[] pdf) { }

    @Override
    public void onRequestContractDetailsPdfFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestValidateInvoicePaymentSuccess(@NotNull Payment payment) { }

    @Override
    public void onRequestValidateInvoicePaymentFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestManualTopUpSuccess() { }

    @Override
    public void onRequestManualTopUpFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestPendingActionDoneSuccess() { }

    @Override
    public void onRequestPendingActionDoneFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestCreditPaymentBankInfoSuccess(@NotNull CreditResponse.GetCreditPaymentBankInfoResponse.Data data) { }

    @Override
    public void onRequestCreditPaymentBankInfoFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestGetProfileSuccess(@NotNull ProfileV2 profile) { }

    @Override
    public void onRequestGetProfileFailed(@Nullable HashMap<String, String> errorList) { }

    @Override
    public void onRequestGetInvoicePaymentSpecificationSuccess(@NotNull final CreditResponse.GetInvoicePaymentResponse.Data response) {
        // Offers repayment using the maximum payable amount and the currency from the
        // specification.
        showPaybackCreditDialog(response.getMaxPayableAmount(), response.getCurrency());
    }

    @Override
    public void onRequestGetInvoicePaymentSpecificationFailed(@Nullable HashMap<String, String> errorList) {
        showErrorDialog(UIUtil.getErrorText(errorList, getActivity()));
    }

    private void showDanskeBankPaymentNotAllowedDialog() {
        DanskeBankPaymentNotAllowedDialog dialog = DanskeBankPaymentNotAllowedDialog.Companion.newInstance(getResources().getString(R.string.danske_bank_payment_not_allowed_dialog_title),
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        // The bottom layout click hands back a name and an IBAN, which replace the current
        // recipient.
        dialog.setBottomLayoutClickListener(new DanskeBankPaymentNotAllowedDialog.BottomLayoutClickListener() {
            @Override
            public void onBottomLayoutClicked(@NotNull String name, @NotNull String iban) {
                // The chosen IBAN becomes the target with all spaces removed, so "AB12 3456"
                // becomes "AB123456". The payment is then resubmitted at once through the same
                // local validation.
                PaymentFormFragment.this.setupContactInformation(null, iban.trim().replace(" ", ""), name);
                handleGiveButtonPressed();
            }
        });

        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "showDanskeBankPaymentNotAllowedDialog");
        }
    }

    private void showPaybackCreditDialog(String paymentAmountLeft, String currencySymbol) {

        String description = "";
        // The sub text is filled with the amount and currency only when both are present;
        // otherwise it stays empty.
        if(paymentAmountLeft != null && currencySymbol != null)
        {
            description = String.format(getResources().getString(R.string.credit_dialog__payback_credit_sub_text), paymentAmountLeft, currencySymbol);
        }


        MessageDialog paybackCreditDialog = MultipleBodyMessageDialog.Companion.newInstance( getResources().getString(R.string.credit_dialog__payback_credit_title),
                getResources().getString(R.string.credit_dialog__payback_credit_body),
                description,
                getResources().getString(R.string.btn_cancel),
                getResources().getString(R.string.credit_dialog__payback_credit_lower_button),
                null,
                null,
                null,
                null);

        // The upper (cancel) button has no extra action; the lower button records a repayment
        // event and opens the invoice payment screen.
        paybackCreditDialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onMessageDialogUpperButtonClicked() {

            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                FirebaseTracker.INSTANCE.trackEvent(PaymentFormFragment.this.getContext(), FirebaseTracker.Event.Repayment);
                // The invoice payment screen receives the amount exactly as typed, still with a
                // comma separator.
                String amountKey = editTextPaymentAmount.getText().toString();
                Intent goToInvoicePaymentIntent = new Intent(getContext(), InvoicePaymentActivity.class);
                goToInvoicePaymentIntent.putExtra(InvoicePaymentActivity.Companion.getEXTRA_AMOUNT(), amountKey);
                startActivity(goToInvoicePaymentIntent);
            }

            @Override
            public void onCloseButtonClicked() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });

        if (getFragmentManager() != null) {
            paybackCreditDialog.show(getFragmentManager(), "showPaybackCreditDialog");
        }
    }

}
