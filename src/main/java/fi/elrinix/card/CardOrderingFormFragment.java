/*
 * Runs the debit-card ordering form screen. It loads delivery countries into the spinner, binds a
 * CardOrderingFormViewModel prefilled from the card service's card list, and turns a submitted
 * form into a temporary Card stored on the card service before opening the delivery-method screen.
 * A second path starts from the review-address dialog's positive button: it asks for the PIN in
 * PinCodeTransactionActivity and, on an OK result, sends the stored temp card with the selected
 * account to the card service. The fragment registers as the card service listener in onCreateView
 * and unregisters in onDestroy. Of its callbacks, only the order results and the countries-list
 * success do anything; the others are empty. Flags on CardRepository.INSTANCE decide whether back
 * navigation resets the flow and whether onResume closes the activity.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.adapter.StyledArrayAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardOrderingDeliveryMethodActivity;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.databinding.CardOrderingFormBinding;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.pin.PinCodeVerificationIF;
import fi.elrinix.util.CountriesUtil;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardOrderingFormFragment extends BaseFragment implements MessageDialogFragment.MessageDialogFragmentListener, CardServiceListener, CardOrderingFormIF, PinCodeVerificationIF {
    /**
     * Error text that, when it is the whole trimmed error from a failed order, marks the
     * cardholder name as invalid instead of showing a dialog. The comparison ignores case.
     */
    public static final String ERROR_BAD_ENCODING = "err.card.badEncoding";

	public static final String TAG = CardOrderingFormFragment.class.getSimpleName();

	/**
	 * Request code passed with the review-address dialog. onMessageDialogFragmentButtonPressed
	 * acts only when a positive press carries this code.
	 */
	public static final int REQUEST_DIALOG_REVIEW_ADDRESS = 100;

    public CardOrderingFormBinding cardOrderingFormBinding;
    public StyledArrayAdapter adapter;
    public CardList cardList;
    /**
     * Delivery countries shown in the spinner. Spinner positions index straight into this list, so
     * it must still be the adapter's list when orderCard reads a position.
     */
    public List<CountriesUtil.Country> countries;


    @Override
    public boolean onBackPressed() {
	    // After an ordering flow that started from sign-up, all three repository flags are cleared
	    // so a later screen does not close or restart ordering from stale state.
	    if (CardRepository.INSTANCE.isCardOrderingFlowAfterNewSignUp()) {
		    CardRepository.INSTANCE.setCloseCardOrderingFlow(false);
		    CardRepository.INSTANCE.setStartOrderNewDebitCardFlow(false);
		    CardRepository.INSTANCE.setCardOrderingFlowAfterNewSignUp(false);
	    }
        onBackNavigation();
        return false;
    }

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public String getTitle() {
        return getString(R.string.card_ordering__title_order_debit_card);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // Uses the fragment's root view, so this is null before onCreateView has returned a view.
        return (ViewGroup) getView();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    /**
     * Ordering is gated by PIN entry: the actual order request is sent only from onActivityResult,
     * once the PIN activity reports OK.
     */
    private void doRequest() {
        initPinCodeAsking();
    }

    private void initCountriesList() {
        // Latvian-market profiles get country names for Locale("LV","lv"), which Java normalizes
        // to language lv and country LV. Every other product country uses the card service's
        // default list.
        if ("LV".equalsIgnoreCase(customService.getAccountService().getProfile().getProductCountry().toString())) {
            countries = customService.getCardService().getCountries(new Locale("LV","lv"));
        } else {
            countries = customService.getCardService().getCountries();
        }
    }

    private void initList(){
        // A null or empty list leaves the spinner without an adapter. The initial selection is the
        // index of the card address country code, so cardList and the binding must already be set
        // before this runs.
        if (countries != null && countries.size() > 0) {
            adapter = new StyledArrayAdapter<>(getActivity(), countries);
            cardOrderingFormBinding.spinnerCountry.setAdapter(adapter);
            cardOrderingFormBinding.spinnerCountry.setSelection(CountriesUtil.getCountryIndex(cardList.getCardAddress().getCountryCode(), countries));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

	    // 3 is the request code used when starting the PIN activity
	    if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Any other result, such as a cancelled PIN entry, sends nothing and leaves the temp
            // card on the card service.
            orderCard();
        }
    }

    private void initPinCodeAsking() {
	    Intent intentPin = new Intent(getActivity(), PinCodeTransactionActivity.class);
	    startActivityForResult(intentPin, 3);
    }

    public static CardOrderingFormFragment newInstance() {
        return new CardOrderingFormFragment();
    }

    private void showErrorDialog(String message) {
        // The message is logged even when the fragment is detached and no dialog can be shown.
        Log.e("Showing error", "title: " + message);
        if (getActivity() != null) {
            CustomMessageDialogFragment dialogFragment = CustomMessageDialogFragment.newInstance(message, null, getString(R.string.btn_ok), null);
            Util.showDialogFragment(getActivity(), dialogFragment, TAG);
        }
    }

    private void showReviewAddressDialog() {
        // The message lists the temp card's street, then city and zip, then the country found for
        // its code, so orderCard(...) must have stored a temp card first. OK leads to PIN entry;
        // the edit button is not acted on by onMessageDialogFragmentButtonPressed.
        String tag = CommonUtils.appendClassName(CardOrderingFormFragment.class, new StringBuilder(), ".TAG_DIALOG_REVIEW_ADDRESS");
        CustomMessageDialogFragment dialogFragment = CustomMessageDialogFragment.newInstance(getString(R.string.title_review_address_dialog),
                customService.getCardService().getTempCard().getAddress() + "\n" + customService.getCardService().getTempCard().getCity() +
                        ", " + customService.getCardService().getTempCard().getZip() + "\n" +
                        CountriesUtil.getCountryByCountryCode(customService.getCardService().getTempCard().getCountryCode()), getString(R.string.btn_ok), getString(R.string.btn_edit_address));
        Util.showDialogFragment(getActivity(), dialogFragment, tag, this, REQUEST_DIALOG_REVIEW_ADDRESS, 1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    View root = inflater.inflate(R.layout.fragment_card_ordering_form, container, false);
        View mainView = root.findViewById(R.id.card_ordering_form);
        // Order matters here. Countries and cardList are loaded before the binding exists, and
        // initList runs only after binding because it touches the spinner and reads the card
        // address.
        initCountriesList();
        cardList = customService.getCardService().getCardList();
        CardOrderingFormViewModel cardOrderingFormViewModel = new CardOrderingFormViewModel(this, cardList);

        this.cardOrderingFormBinding = CardOrderingFormBinding.bind(mainView);
        this.cardOrderingFormBinding.setCardOrderingForm(cardOrderingFormViewModel);

        this.cardOrderingFormBinding.spinnerCountry.setPrompt(getString(R.string.label_select_your_residency));
        initList();

        // Registered here and removed in onDestroy, so order results and country updates reach
        // this fragment for its whole lifetime.
        customService.getCardService().addListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        customService.getCardService().removeListener(this);

        super.onDestroy();
    }

    @Override
    public void orderCard(String cardholderName, String address, String city, String zip) {
        // A position of -1 (nothing selected) or one outside the list gives a null country code
        // rather than an exception. A valid code is upper-cased, e.g. "fi" becomes "FI".
        int countryPosition = this.cardOrderingFormBinding.spinnerCountry.getSelectedItemPosition();

        // If any field is empty, the call does nothing. The view model already reports empty
        // address fields, so in practice only an empty name is dropped silently here.
        if (!TextUtils.isEmpty(cardholderName) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(zip)) {

            String countryCode = (countryPosition < 0 || countryPosition >= countries.size()) ? null : countries.get(countryPosition).getCountryCode().toUpperCase();

            // Fields are trimmed and the id is left null. The card type is the one currently held
            // by CardRepository.
            Card card = new Card(null, cardholderName.trim(), countryCode, address.trim(), city.trim(), zip.trim());
            card.setType(CardRepository.INSTANCE.getCardTypeToOrder());
            customService.getCardService().setTempCard(card);
            Intent intentDelivMethod = new Intent(getActivity(), CardOrderingDeliveryMethodActivity.class);
            startActivity(intentDelivMethod);
        }

    }

    private void orderCard() {
        // Sends whatever temp card is stored on the card service at this moment, together with the
        // currently selected account. Results are handled in onOrderCardSuccess and
        // onOrderCardFailed.
        customService.getCardService().orderCard(customService.getCardService().getTempCard(), customService.getAccountService().getSelectedAccount());
    }

    @Override
    public void orderCardFailedLocally(@StringRes int messageResId) {
        showErrorDialog(getString(messageResId));
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int dialogRequestCode, int button, String tag) {
        Log.d(getTag(), "onMessageDialogFragmentButtonPressed(" + dialogRequestCode + ", " + button + ")");
        // Only a positive press on the review-address dialog starts PIN entry; other buttons and
        // dialogs fall through.
        switch (button) {
            case MessageDialogFragment.BUTTON_POSITIVE:
                if (dialogRequestCode == REQUEST_DIALOG_REVIEW_ADDRESS) {
                    doRequest();
                }
                break;
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int dialogRequestCode, String tag) {

    }

    @Override
    public void pinCodeVerified(boolean success, int dialogRequestCode) {

    }

    @Override
    public void onOrderCardSuccess(Card card, Account account) {
	    // Reports RESULT_OK to whoever started the hosting activity and closes it. Nothing happens
	    // if the fragment is already detached.
	    if (getActivity() != null) {
		    getActivity().setResult(Activity.RESULT_OK);
		    getActivity().finish();
	    }
    }

    @Override
    public void onOrderCardFailed(HashMap<String, String> errorCodes, Card tempCard, Account selectedAccount) {
	    // The error text is trimmed before matching, so " err.card.badEncoding " still takes the
	    // name-error path. Setting the flag and then calling validate puts the wrong-characters
	    // message into the form, which blocks submitOrder until a later validate clears it.
	    String error = UIUtil.getErrorText(errorCodes, getActivity()).trim();
	    if(ERROR_BAD_ENCODING.equalsIgnoreCase(error)) {
		    cardOrderingFormBinding.getCardOrderingForm().setNameContainsNonStandardLetters(true);
		    cardOrderingFormBinding.getCardOrderingForm().validate(getResources());
	    } else {
		    showErrorDialog(error);
	    }
    }

    @Override
    public void onActivateCardFailed(HashMap<String, String> errorCodes, Card card, Account account) {

    }

    @Override
    public void onActivateCardSuccess(Card card, Account account) {

    }

    @Override
    public void onRenewCardFailed(HashMap<String, String> errorCodes, Card card, Account account) {

    }

    @Override
    public void onRenewCardSuccess(Card card, Account account) {

    }

    @Override
    public void onCloseCardFailed(HashMap<String, String> errorCodes, Card card, Account account) {

    }

    @Override
    public void onCloseCardSuccess(Card card, Account account) {

    }

    @Override
    public void onCardsListFailed(HashMap<String, String> errorCodes, Account account) {

    }

    @Override
    public void onCardsListSuccess(CardList cardList, Account account) {

    }

    @Override
    public void onChangeCardLimitsFailed(HashMap<String, String> errorCodes, String cardId, String cardLimits) {

    }

    @Override
    public void onChangeCardLimitsSuccess(String cardId, String cardLimits) {

    }

    @Override
    public void onChangeCardPermissionsFailed(HashMap<String, String> errorCodes, String cardId, String cardPermissions) {

    }

    @Override
    public void onChangeCardPermissionsSuccess(String cardId, String cardPermissions) {

    }

    @Override
    public void onBlockCardFailed(HashMap<String, String> errorCodes, Card card, Account account) {

    }

    @Override
    public void onBlockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onUnblockCardFailed(HashMap<String, String> errorCodes, Card card, Account account) {

    }

    @Override
    public void onUnblockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets a later step of the flow close this screen: when the repository's close flag is set
        // on return, the activity finishes. A resumed fragment is attached, so getActivity() is
        // non-null here.
        if(CardRepository.INSTANCE.getCloseCardOrderingFlow()){
            getActivity().finish();
        }
    }

    @Override
    public void onCardDeliveryCountriesListFailed(HashMap<String, String> errorCodes) {

    }

    @Override
    public void onCardDeliveryCountriesListSuccess() {
        // Reloads the list and rebuilds the adapter so newly fetched countries appear. This also
        // resets the selection to the card address country.
        initCountriesList();
        initList();
    }
}
