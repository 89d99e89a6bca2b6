/*
 * Runs the screen that adds money to the selected account from a linked payment card. The fragment
 * registers as an account-service listener in onCreate. In onCreateView it binds a TopUpViewModel
 * and requests the card list and the service fee, and the replies come back through the listener
 * callbacks. A top-up runs cardTopUp, then PIN entry (request code 3), then showTopUp sends the
 * request. On success the result for REQUEST_CODE__CARD_TOP_UP leads to the success activity.
 * Shared state is topUpCards, which backs the spinner, and serviceFee, which is cached from its
 * callback and read by showServiceFee.
 */
package fi.elrinix.profile.topup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import fi.elrinix.R;
import fi.elrinix.activity.LinkedCardsActivity;
import fi.elrinix.adapter.TopUpCardsAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.Profile;
import fi.elrinix.databinding.TopUpBinding;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.RemoveCardMessageDialog;
import fi.elrinix.main.MainRepository;
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.util.ExtensionsKt;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.LocaleMoneyEditTextComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopUpFromCardFragment extends BaseFragment implements TopUpIF, AccountServiceListener, MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Created in onCreateView with this fragment as its TopUpIF callback, so it is null before the
     * view exists.
     */
    public TopUpViewModel topUpViewModel;

    public static final String TAG = TopUpFromCardFragment.class.getSimpleName();

    /**
     * Its adapter is replaced with a new one each time the card list arrives.
     */
    public Spinner cardSpinner;

    public EditText editTextPaymentAmount;

    public TypefaceTextView editPaymentAmountCurrency;

    public LocaleMoneyEditTextComponent editTextTopUpAmount;

    public TypefaceTextView tvServiceFee;

    public ButtonComponent btnTopUp;

    /**
     * Fee percentage from requestServiceFeeSuccess. It stays null until that reply arrives or when
     * no request was sent, and showServiceFee then shows an error text instead of a fee.
     */
    public Double serviceFee;

    /**
     * Matched in onActivityResult to decide between the success screen and the failure dialog.
     */
    public int REQUEST_CODE__CARD_TOP_UP = 701;

    /**
     * The only dialog request code onMessageDialogFragmentButtonPressed reacts to.
     */
    public int MESSAGE_DIALOG_REQUEST_CODE__TOP_UP_SUCCESS = 801;

    public int MESSAGE_DIALOG_REQUEST_CODE__TOP_UP_FAILED = 802;

    /**
     * Backs the spinner, so spinner positions are indices into this list. After each load its last
     * entry is a FakeTopUpCard.
     */
    public List<TopUpCard> topUpCards = new ArrayList<>();

    /**
     * Amount and currency of the last successful top-up request, kept until the success activity
     * is started with them as extras.
     */
    public String topUpAmount;

    public String topUpCurrency;

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.CardTopUp;
    }

    /**
     * Each call builds a fresh adapter over the shared topUpCards list and hooks the adapter's
     * remove action to the confirmation dialog.
     */
    private TopUpCardsAdapter getTopUpCardsAdapter() {
        TopUpCardsAdapter topUpCardsAdapter = new TopUpCardsAdapter(getActivity(), topUpCards);
        topUpCardsAdapter.setListener(this::showRemoveCardDialog);

        return topUpCardsAdapter;
    }

    /**
     * Guards against an amount too large for a float, which compares equal to positive infinity.
     * It shows a toast and returns true so showTopUp stops before sending anything.
     */
    private boolean isInfinityValue() {
        if (topUpViewModel.getAmount() == Float.POSITIVE_INFINITY) {
            UIUtil.showCustomToast(getActivity(), R.string.error_topup_amount_too_big, Toast.LENGTH_LONG, true);
            return true;
        }
        return false;
    }

    public static TopUpFromCardFragment newInstance() {
        return new TopUpFromCardFragment();
    }

    /**
     * Shows a progress dialog that both requestTopUpCardsList callbacks hide. Without a profile
     * nothing is requested and the spinner keeps its current cards.
     */
    private void queryCardsList() {
        Profile profile = customService.getAccountService().getProfile();
        if (profile != null) {
            setProgressDialogVisible(getActivity(), true);
            customService.getAccountService().requestTopUpCardsList(profile.getCustomerId());
        }
    }

    /**
     * The card list is reloaded unconditionally. The statement and overview are requested only
     * when both an account and a currency are selected. The overview reply then triggers
     * showBalanceData.
     */
    private void refreshTopUpData() {
        queryCardsList();
        if (customService.getAccountService() == null)
            return;
        Account account = customService.getAccountService().getSelectedAccount();
        String selectedCurrency = customService.getAccountService().getSelectedCurrency();
        if (account != null) {
            if (selectedCurrency != null) {
                customService.getStatementService().requestAccountStatement(account, selectedCurrency);
                customService.getAccountService().requestAccountOverview(account, selectedCurrency);
            }
        }
    }

    /**
     * The outcome arrives through onRemoveTopUpCardSuccess, which reloads the list, or
     * onRemoveTopUpCardFailed, which shows a toast.
     */
    private void removeTopUpCard(TopUpCard cardToBeRemoved) {
        Profile profile = customService.getAccountService().getProfile();
        if (profile != null && cardToBeRemoved != null) {
            customService.getAccountService().removeTopUpCard(profile.getCustomerId(), cardToBeRemoved.getTopUpCardId());
        } else {
            UIUtil.showCustomToast(getContext(), R.string.error_message_general, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
        }
    }

    /**
     * Every link in the chain is null-checked. If any is missing no request goes out and
     * serviceFee stays null.
     */
    private void requestServiceFee() {
        if (customService != null && customService.getAccountService() != null && customService.getAccountService().getSelectedAccount() != null && customService.getAccountService().getProfile() != null) {
            customService.getAccountService().requestServiceFee(
                    customService.getAccountService().getSelectedAccount().getAccountId(),
                    customService.getAccountService().getProfile().getCustomerId()
            );
        }
    }


    /**
     * Reads the balance cached in the shared repository. It leaves the view model unchanged when
     * no balance has been loaded yet.
     */
    private void showBalanceData() {
        Balance selectedAccountBalance = MainRepository.INSTANCE.getSelectedAccountBalance();
        if (selectedAccountBalance == null) return;

        // Both values are formatted in the balance's own currency, not the currency selected for
        // the top-up.
        String credit = Util.getLocalizedMoney(selectedAccountBalance.getAvailableCreditAmount(), selectedAccountBalance.getCurrency(), Util.SIGN_TO_USE_AS_MONEY_SAYS, getContext());
        String balance = Util.getLocalizedMoney(selectedAccountBalance.getAvailable(), selectedAccountBalance.getCurrency(), Util.SIGN_TO_USE_AS_MONEY_SAYS, getContext());
        topUpViewModel.setBalanceData(credit, balance);
    }

    private void showEmptyAmountDialog(String text) {
        if (getActivity() != null) {
            CustomMessageDialogFragment messageDialogFragment = CustomMessageDialogFragment.newInstance(text, null, getString(R.string.btn_ok), null);
            // Request code 0 is ignored by onMessageDialogFragmentButtonPressed, so pressing OK
            // only closes the dialog.
            Util.showDialogFragment(getActivity(), messageDialogFragment, TAG, this, 0, 3);
        }
    }

    private void showErrorMessage(String msg) {
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(getString(R.string.dialog_error__title), msg, null, getString(R.string.btn_ok), null, null, null, null);
        messageDialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void showRemoveCardDialog(final TopUpCard cardToBeRemoved) {
        if (getActivity() != null && cardToBeRemoved != null) {
            // The dialog body shows the card number and card type text of the card to remove.
            MessageDialog removeCardDialog = RemoveCardMessageDialog.Companion.newInstance(getResources().getString(R.string.add_money_from_card_remove_dialog_title),
                    cardToBeRemoved.cardNumberToString(), cardToBeRemoved.cardTypeToString(),
                    getResources().getString(R.string.btn_cancel),
                    getResources().getString(R.string.add_money_from_card_remove_btn_text),
                    getString(R.string.type_btn_component_secondary),
                    getString(R.string.color_btn_component_red), null, null);

            removeCardDialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
                @Override
                public void onMessageDialogUpperButtonClicked() {

                }

                // The lower button is the red "remove" action. Only it deletes the card; the upper
                // button does nothing.
                @Override
                public void onMessageDialogLowerButtonClicked() {
                    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.RemoveCard, FirebaseTracker.Screen.RemoveCard);
                    removeTopUpCard(cardToBeRemoved);
                }

                @Override
                public void onDialogDismissed() {

                }

                @Override
                public void onCloseButtonClicked() {
                    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Close, FirebaseTracker.Screen.RemoveCard);
                }
            });

            removeCardDialog.show(getFragmentManager(), "showRemoveCardMessageDialog");
        }


    }

    /**
     * Shown when the card top-up flow returns any result other than RESULT_OK.
     */
    private void showTopUpMoneyFailedDialog() {
        MessageDialog successDialog = MessageDialog.Companion.newInstance(
                getString(R.string.dialog_error__title),
                getString(R.string.failed_to_add_money__),
                null,
                getString(R.string.btn_ok),
                null,
                null,
                null,
                null);
        successDialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void showUpdateAndroidFirmwareDialog() {
        if (getActivity() != null) {
            CustomMessageDialogFragment messageDialogFragment = CustomMessageDialogFragment.newInstance(
                    getString(R.string.title_your_android_is_getting_old_dialog),
                    getString(R.string.text_your_android_is_getting_old_dialog),
                    getString(R.string.btn_ok),
                    null);
            Util.showDialogFragment(getActivity(), messageDialogFragment, TAG, this, 0, 3);
        }
    }

    /**
     * Refreshes balances and cards first, then opens the success screen with the stored amount and
     * currency. It finishes the host activity so back navigation does not return to this form.
     */
    private void topUpWasSuccessful() {
        refreshTopUpData();
        Intent intent = new Intent(getActivity(), CardTopUpSuccessActivity.class);
        intent.putExtra(CardTopUpSuccessActivity.Companion.getEXTRA_TOP_UP_AMOUNT(), topUpAmount);
        intent.putExtra(CardTopUpSuccessActivity.Companion.getEXTRA_TOP_UP_CURRENCY(), topUpCurrency);
        startActivity(intent);

        getActivity().finish();
    }

    // region ---------------------------------------- Lifecycle methods ------------------------------------------------

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout has a root and an inner "top_up" view. The spinner is looked up on the root
        // and the other widgets on the inner view, which is also the one data-bound.
        View root = inflater.inflate(R.layout.fragment_top_up_card, container, false);
        View view = root.findViewById(R.id.top_up);

        cardSpinner = root.findViewById(R.id.spinner_topup_cards);
        // Starts with the list as it is, which is empty on a first creation, until
        // requestTopUpCardsListSuccess refills it.
        cardSpinner.setAdapter(getTopUpCardsAdapter());
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The trailing FakeTopUpCard entry is the "add new card" item. Selecting it is
                // only tracked here.
                if (cardSpinner.getAdapter().getItem(position) instanceof FakeTopUpCard) {
                    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.AddNewCard);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        topUpViewModel = new TopUpViewModel(this);

        editTextPaymentAmount = view.findViewById(R.id.top_up_amount);
        // This hint is overwritten with "0" below whenever a currency symbol is found.
        editTextPaymentAmount.setHint(Util.getCurrencySymbol(customService.getAccountService().getSelectedCurrency()) + getString(R.string.amount_null));
        UIUtil.setupDecimalTextView(editTextPaymentAmount);

        editPaymentAmountCurrency = view.findViewById(R.id.top_up_amount_currency);
        String currency = Util.getCurrencySymbol(customService.getAccountService().getSelectedCurrency());
        if (currency != null) {
            editPaymentAmountCurrency.setText(currency);
            editTextPaymentAmount.setHint("0");
        }

        ScrollView scrollView = view.findViewById(R.id.sv_card_top_up);

        editTextTopUpAmount = view.findViewById(R.id.et_top_up_amount);
        editTextTopUpAmount.setListener(topUpViewModel.topUpAmountListener);
        // The 300 ms delay gives the layout time to change after the touch before the scroll view
        // moves to the top.
        editTextTopUpAmount.setTouchListener(() -> editTextTopUpAmount.postDelayed(() -> ExtensionsKt.smoothlyScrollToTop(scrollView), 300));

        tvServiceFee = view.findViewById(R.id.tv_service_fee_amount);


        btnTopUp = view.findViewById(R.id.btnCardTopUp);
        // Stays disabled until the view model reports an amount through showAmountOnRequestButton.
        btnTopUp.disableButtonComponent();

        // The primary color int is passed as a format argument into the HTML instruction string
        // before it is parsed.
        Spanned toupUpText = Html.fromHtml(getString(R.string.charges_will_apply, ContextCompat.getColor(getContext(), R.color.primary)));
        topUpViewModel.setInstructionsText(toupUpText);

        TopUpBinding dataBinding = TopUpBinding.bind(view);
        dataBinding.setTopUp(topUpViewModel);

        // Both replies arrive asynchronously through the listener callbacks registered in
        // onCreate.
        queryCardsList();
        requestServiceFee();

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and removed in onDestroy. Callbacks can
        // therefore arrive before views exist, which is why the card-list callback checks
        // cardSpinner for null.
        customService.getAccountService().addListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows whatever balance is cached each time the screen becomes visible. Fresh values
        // follow after requestAccountOverviewSuccess.
        showBalanceData();
    }

    @Override
    public void onDestroy() {
        customService.getAccountService().removeListener(this);
        super.onDestroy();
    }
    // endregion

    // region ------------------------------------------ Listener methods -----------------------------------------------

    @Override
    public void requestCardTopUpSuccess(Account account, String selectedCurrency, String topUpCurrency, float amount) {
        this.topUpCurrency = topUpCurrency;
        // The float is kept as its string form, for example 25.5f becomes "25.5", for the success
        // activity extra.
        topUpAmount = String.valueOf(amount);
        // Passing REQUEST_CODE__CARD_TOP_UP ties the outcome to the first branch of
        // onActivityResult.
        Util.showCardTopUpSuccess(this, selectedCurrency, REQUEST_CODE__CARD_TOP_UP, true);
    }

    @Override
    public void requestCardTopUpFailed(Account account, String selectedCurrency, int reason, HashMap<String, String> errors) {
        Log.e("requestCardTopUpFailed", "reason: " + reason);
        // Only the error map is shown to the user; the numeric reason is only logged.
        UIUtil.showCustomToast(getActivity(), UIUtil.getErrorText(errors, getActivity()), Toast.LENGTH_SHORT, isOptionsMenuEnabled());
    }

    @Override
    public void requestAccountOverviewSuccess(Account selectedAccount, String selectedCurrency, Balance balance) {
        showBalanceData();
    }

    @Override
    public void requestProfileFailed(int reason) {
        onLayoutReady();
    }

    @Override
    public void requestServiceFeeFailed(String account_id, String customer_id, HashMap<String, String> errors) {
        if (errors != null) {
            // Each error value opens its own dialog, so two errors produce two stacked dialogs.
            for (String error : errors.values()) {
                showErrorMessage(error);
            }
        }
    }

    @Override
    public void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee serviceFee) {
        // Only the percentage is kept; showServiceFee turns it into an amount.
        this.serviceFee = serviceFee.getFeePercentage();
    }

    @Override
    public void requestTopUpCardsListSuccess(ArrayList<TopUpCard> cardsList) {
        setProgressDialogVisible(getActivity(), false);
        // The list is cleared, then refilled, then the "add new card" entry is appended. For
        // example, two cards from the server give three spinner entries, with the fake entry at
        // index 2.
        topUpCards.clear();
        topUpCards.addAll(cardsList);
        topUpCards.add(new FakeTopUpCard(getActivity()));

        if (cardSpinner != null) {
            cardSpinner.setAdapter(getTopUpCardsAdapter());
            // Because the fake entry is always appended, the list is never empty here, so hasCards
            // is set to true.
            topUpViewModel.setHasCards(topUpCards != null && !topUpCards.isEmpty());
        }
    }

    @Override
    public void requestTopUpCardsListFailed(String reason) {
        setProgressDialogVisible(getActivity(), false);
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int responseCode, String tag) {
        if (requestCode == MESSAGE_DIALOG_REQUEST_CODE__TOP_UP_SUCCESS) {
            if (getActivity() != null) {
                // Returns RESULT_OK to whatever started the host activity, then closes it.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRemoveTopUpCardSuccess(String customerId, Long topUpCardId) {
        // Reloads the whole list from the server rather than removing the entry locally.
        queryCardsList();
    }

    @Override
    public void onRemoveTopUpCardFailed(String customerId, Long topUpCardId, int reason) {
        UIUtil.showCustomToast(getActivity(), R.string.error_remove_topup_card_generic, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
    }

    @Override
    public void showLinkedCards() {
        startActivity(new Intent(getActivity(), LinkedCardsActivity.class));
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode, String tag) {

    }
    // endregion

    // region ---------------------------------------------- Helper methods ---------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes arrive here: REQUEST_CODE__CARD_TOP_UP for the top-up outcome, and 3
        // for the PIN entry started in cardTopUp.
        if (requestCode == REQUEST_CODE__CARD_TOP_UP) {
            if (resultCode == Activity.RESULT_OK) {
                topUpWasSuccessful();
            } else {
                showTopUpMoneyFailedDialog();
            }
        } else if (requestCode == 3) {
            // Only a confirmed PIN sends the top-up request. A cancelled PIN entry does nothing.
            if (resultCode == Activity.RESULT_OK) {
                showTopUp();
            }
        }
    }

    @Override
    public void transferFromAnotherBank() {

    }

    @Override
    public void showPricingForExtras() {
        Util.showPricingExtras(getActivity(), true);
    }

    @Override
    public void showServiceFee(float amount, String currency) {
        // Without a fetched percentage no fee can be computed, so an error text is shown instead.
        if (serviceFee == null) {
            tvServiceFee.setText(getString(R.string.topup_credit__error_service_fee));
            return;
        }
        // The percentage is applied to the entered amount, for example 1.5 % of 200 gives 1.5 *
        // 200 / 100 = 3.0.
        double fee = serviceFee * amount / 100;
        String feeDisplayValue = Util.getLocalizedMoney(Double.valueOf(fee).toString(), currency, Util.SIGN_TO_USE_NONE, getContext());

        // A zero amount shows a "no service fee" text instead of a formatted zero.
        if (amount == 0) {
            tvServiceFee.setText(getString(R.string.topup_credit__no_service_fee));
        } else {
            tvServiceFee.setText(getString(R.string.label__service_fee__amount, feeDisplayValue));
        }
    }


    @Override
    public void showAmountOnRequestButton(String money, String currency) {
        // Called when the view model has a usable amount; it enables the button and puts the
        // localized amount on its label.
        btnTopUp.enableButtonComponent();
        btnTopUp.setText(String.format(getString(R.string.manual_topup__btn__topup_amount), Util.getLocalizedMoney(money, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, getActivity())));
    }

    @Override
    public void showDefaultTextOnRequestButton() {
        // Disables the button and restores the default label, the counterpart of
        // showAmountOnRequestButton.
        btnTopUp.disableButtonComponent();
        btnTopUp.setText(getString(R.string.share_money_request_btn_text));
    }


    /**
     * Called after a confirmed PIN. It sends the top-up for the card at the spinner's selected
     * position together with the view model's currency and amount.
     */
    public void showTopUp() {
        if (isInfinityValue()) return;
        TopUpCard topUpCard = null;
        int position = cardSpinner.getSelectedItemPosition();
        // The spinner reports -1 when nothing is selected. An out-of-range position leaves
        // topUpCard null, so a null card id is sent.
        if (topUpCards != null && position >= 0 && topUpCards.size() > position) {
            topUpCard = topUpCards.get(position);
        }

        customService.getAccountService().requestCardTopUp(
                topUpCard != null ? topUpCard.getTopUpCardId() : null,
                customService.getAccountService().getSelectedAccount(),
                topUpViewModel.getCurrency(),
                topUpViewModel.getAmount()
        );
    }

    @Override
    public void cardTopUp(float amount, String targetCurrency) {

        // The event is tracked before validation, so attempts with a zero amount are counted too.
        FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.TopUp);

        // A zero amount stops here with a dialog and never reaches PIN entry.
        if (amount == 0) {
            showEmptyAmountDialog(getString(R.string.error_topup_amount_missing));
            return;
        }

        // Devices below KitKat get an update notice instead of the PIN screen, so no top-up can
        // start on them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            showUpdateAndroidFirmwareDialog();
        } else {
            Intent i = new Intent(getActivity(), PinCodeTransactionActivity.class);
            // Request code 3 is matched in onActivityResult, which continues with showTopUp.
            startActivityForResult(i, 3);
        }
    }

    @Override
    public void onBackNavigation() {
        FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.FromCardBack);
    }

    // endregion

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.white;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.white;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // Uses the fragment's root view as the toolbar's parent, so it is null before onCreateView
        // has run.
        return (ViewGroup) getView();
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_money_from_card);
    }


}
