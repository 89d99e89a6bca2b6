/*
 * Shows the delivery address form for renewing one card and, after PIN confirmation, sends the
 * renewal request. On view creation it registers as a card service listener and loads the card,
 * the card list and the country list. It then fills the city, street and postal code fields from
 * the card list's address and preselects that address's country in the spinner. The renew button
 * starts a PIN activity with request code 3, and a RESULT_OK for that code copies the form into
 * the card and calls renewCard. A success callback shows a dialog, and pressing or cancelling it
 * finishes the hosting activity with RESULT_OK.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.activity.ContactSupportActivity;
import fi.elrinix.adapter.StyledArrayAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.ForwardToCustomerServiceDialogFragment;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.util.CountriesUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.CustomDialog;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.EditTextWithHintComponent;
import fi.elrinix.view.components.SubMenuComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardRenewalAddressConfirmationFragment extends BaseFragment
        implements CardServiceListener, MessageDialogFragment.MessageDialogFragmentListener, CustomDialog.CustomDialogActionsIF, ForwardToCustomerServiceDialogFragment.ForwardToCustomerServiceIF {

    /**
     * Tag under which the renewal success dialog is shown.
     */
    public static final String TAG_DIALOG_RENEWED = "TAG_DIALOG_RENEWED";

    /**
     * Name-change dialog opened from the holder name row, kept so neutralButtonPressed and
     * forwardToCustomerService can dismiss it; null until that row is tapped.
     */
    public ForwardToCustomerServiceDialogFragment dialog;

    public StyledArrayAdapter adapter;
    /**
     * Backs the spinner adapter, so spinner positions index straight into this list, which
     * populateCardData relies on.
     */
    public List<CountriesUtil.Country> countries;
    /**
     * Supplies the address that prefills the form and preselects the country.
     */
    public CardList cardList;
    /**
     * Card looked up by cardId; the form values are written into this object in place, and it is
     * then passed to renewCard.
     */
    public Card card;
    public String cardId;

    public Spinner spinnerCountry;
    public EditTextWithHintComponent etCity;
    public EditTextWithHintComponent etStreetHouse;
    public EditTextWithHintComponent etPostalCode;

    public static CardRenewalAddressConfirmationFragment newInstance(String cardId) {
        CardRenewalAddressConfirmationFragment fragment = new CardRenewalAddressConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(CardRenewalAddressConfirmationActivity.ARG_CARD_ID, cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The id is read only when the argument is present; otherwise cardId keeps its previous
        // value.
        if (getArguments().get(CardRenewalAddressConfirmationActivity.ARG_CARD_ID) != null) {
            cardId = getArguments().getString(CardRenewalAddressConfirmationActivity.ARG_CARD_ID);
        }

        View view = inflater.inflate(R.layout.fragment_card_renewal_address_confirmation, container, false);

        // Registering here routes card service callbacks, including onRenewCardSuccess and
        // onCardDeliveryCountriesListSuccess, to this fragment until onDestroy removes it.
        if (customService != null) {
            customService.getCardService().addListener(this);
            card = customService.getCardService().getCardById(cardId);
            cardList = customService.getCardService().getCardList();
            countries = customService.getCardService().getCountries();
        }

        // Views are looked up and filled only when a card list was loaded; otherwise
        // spinnerCountry stays null, and both the country callback and orderCard skip their work
        // because they check it.
        if (cardList != null) {
            SubMenuComponent subMenuComponent = view.findViewById(R.id.component_name);
            etCity = view.findViewById(R.id.etCity);
            etStreetHouse = view.findViewById(R.id.etStreetHouse);
            etPostalCode = view.findViewById(R.id.etPostalCode);
            // Tapping this separate view forwards the click to the spinner, opening the country
            // dropdown.
            final View className = view.findViewById(R.id.hacked_dropdown_button);
            spinnerCountry = view.findViewById(R.id.spinnerCountry);

            className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    spinnerCountry.performClick();
                }
            });

            // Must run after spinnerCountry is assigned, because initList sets its adapter and
            // selection.
            initList();

            subMenuComponent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog = ForwardToCustomerServiceDialogFragment.newInstance(getString(R.string.title__name_has_changed),
                            getString(R.string.if_you_would_like_to_have_a_new_name__), null, null, getContext().getString(R.string.btn_ok_got_it));
                    // The fragment registers as both the actions and the forwarding listener, so
                    // the dialog's neutral button and its forward action call back into
                    // neutralButtonPressed and forwardToCustomerService.
                    dialog.setActionsIF(CardRenewalAddressConfirmationFragment.this);
                    dialog.setForwardToCustomerServiceIF(CardRenewalAddressConfirmationFragment.this);
                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }
            });


            // The holder name is only displayed in a menu row; populateCardData reads back just
            // the country and the three address fields.
            subMenuComponent.setText(card.getCardHolderName());
            etCity.setText(cardList.getCardAddress().getCity());
            etStreetHouse.setText(cardList.getCardAddress().getStreetAddress());
            etPostalCode.setText(cardList.getCardAddress().getZip());
        }

        ((ButtonComponent) view.findViewById(R.id.btn_renew_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The renewal is not sent here; it waits for a successful PIN result in
                // onActivityResult.
                initPinCodeAsking();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreateView so the service stops calling back into a
        // destroyed fragment.
        customService.getCardService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.CLOSE;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.card_center__free_card_renewal);
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.screen_card_center_primary;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.screen_card_center_primary;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    /**
     * Fetches the country list in Latvian when the profile's product country is LV, and the
     * default list otherwise, then binds it to the spinner. A null or empty list leaves the
     * spinner without an adapter. The preselected index comes from CountriesUtil.getCountryIndex
     * for the card address country code.
     */
    private void initList() {
        if (customService != null) {
            if ("LV".equalsIgnoreCase(customService.getAccountService().getProfile().getProductCountry().toString())) {
                // Locale normalizes these arguments to language lv and country LV.
                countries = customService.getCardService().getCountries(new Locale("LV", "lv"));
            } else {
                countries = customService.getCardService().getCountries();
            }
        }

        if (countries != null && countries.size() > 0) {
            adapter = new StyledArrayAdapter(getActivity(), countries);
            spinnerCountry.setAdapter(adapter);
            int index = CountriesUtil.getCountryIndex(cardList.getCardAddress().getCountryCode(), countries); // preselect the card address country
            spinnerCountry.setSelection(index);
        }
    }

    private void initPinCodeAsking() {
        Intent intent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        // Request code 3 is matched in onActivityResult, which continues with orderCard.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onCardDeliveryCountriesListSuccess() {
        // The country list can arrive after the view is built, and rebuilding the spinner picks it
        // up. The null check skips this before the views exist or when no card list was loaded.
        if (spinnerCountry != null) {
            initList();
        }
    }

    @Override
    public void onCardsListSuccess(CardList cardList, Account account) {

    }

    @Override
    public void onCardsListFailed(HashMap<String, String> errorDataHashMap, Account account) {

    }

    @Override
    public void onCardDeliveryCountriesListFailed(HashMap<String, String> errorDataHashMap) {

    }

    @Override
    public void onActivateCardSuccess(Card card, Account account) {

    }

    @Override
    public void onActivateCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    @Override
    public void onBlockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onBlockCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    @Override
    public void onUnblockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onUnblockCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    @Override
    public void onCloseCardSuccess(Card card, Account account) {

    }

    @Override
    public void onCloseCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    @Override
    public void onOrderCardSuccess(Card card, Account account) {

    }

    @Override
    public void onOrderCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    @Override
    public void onChangeCardPermissionsSuccess(String cardId, String statusCode) {

    }

    @Override
    public void onChangeCardPermissionsFailed(HashMap<String, String> errorDataHashMap, String cardId, String statusCode) {

    }

    @Override
    public void onChangeCardLimitsSuccess(String cardId, String statusCode) {

    }

    @Override
    public void onChangeCardLimitsFailed(HashMap<String, String> errorDataHashMap, String cardId, String statusCode) {

    }

    @Override
    public void onRenewCardSuccess(Card card, Account account) {
        showCardRenewalSuccessDialog();
    }

    private void showCardRenewalSuccessDialog() {
        CustomMessageDialogFragment dialogFragment = CustomMessageDialogFragment.newInstance(
                getString(R.string.card_renewal__card_renewal_done),
                getString(R.string.card_renewal__once_the_renewal_is_processed_we_will_send__),
                getString(R.string.btn_ok),
                null);
        // This fragment is passed as the listener, so pressing or cancelling the dialog reaches
        // the message dialog callbacks below, which close the activity.
        Util.showDialogFragment(
                getActivity(),
                dialogFragment,
                TAG_DIALOG_RENEWED,
                CardRenewalAddressConfirmationFragment.this,
                0,
                3);
    }

    @Override
    public void onRenewCardFailed(HashMap<String, String> errorDataHashMap, Card card, Account account) {

    }

    /**
     * RESULT_OK tells the screen that started this activity that the renewal went through. Nothing
     * happens once the fragment is detached.
     */
    private void closeActivity() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled PIN entry, leaves the form open and sends nothing.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            orderCard();
        }
    }

    private void orderCard() {
        // Skips the request when no account is selected or the form views were never set up.
        if (isAccountNotNull() && spinnerCountry != null) {
            populateCardData();
            customService.getCardService().renewCard(card, customService.getAccountService().getSelectedAccount());
        }
    }

    private boolean isAccountNotNull() {
        return (customService != null
                && customService.getAccountService() != null
                && customService.getAccountService().getSelectedAccount() != null);
    }

    /**
     * Copies the form into card in place. An empty text field leaves that field of the card
     * unchanged, and so does a spinner position outside the list, such as -1 when nothing is
     * selected. For example, a city typed as " Riga " is stored as "Riga", and a country code "lv"
     * becomes "LV".
     */
    private void populateCardData() {
        int position = spinnerCountry.getSelectedItemPosition();
        if (position >= 0 && position < countries.size()) {
            final CountriesUtil.Country country = countries.get(position);
            card.setCountryCode(country.getCountryCode().toUpperCase());
        }

        if (!TextUtils.isEmpty(etCity.getText())) {
            card.setCity(etCity.getText().trim());
        }
        if (!TextUtils.isEmpty(etStreetHouse.getText())) {
            card.setAddress(etStreetHouse.getText().trim());
        }
        if (!TextUtils.isEmpty(etPostalCode.getText())) {
            card.setZip(etPostalCode.getText().trim());
        }
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int id, int buttonId, String tag) {
        // Pressing the button and cancelling the success dialog both end the screen the same way.
        closeActivity();
    }

    @Override
    public void onMessageDialogFragmentCanceled(int id, String tag) {
        closeActivity();
    }

    @Override
    public void positiveButtonPressed() {
    }

    @Override
    public void negativeButtonPressed() {
    }

    @Override
    public void neutralButtonPressed() {
        // Closes the name-change dialog held in dialog.
        dialog.dismiss();
    }

    @Override
    public void forwardToCustomerService() {
        // Dismisses the dialog first, then opens the support screen with a fade transition.
        dialog.dismiss();
        Util.startNextActivity(getActivity(), new Intent(getActivity(), ContactSupportActivity.class));
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
