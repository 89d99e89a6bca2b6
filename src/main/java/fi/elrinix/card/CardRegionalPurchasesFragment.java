/*
 * Lets the user switch EU and non-EU purchases on or off for the card selected in CardRepository.
 * onCreateView reads that card, seeds a CardRegionalPurchasesViewModel with its two flags and
 * binds the two switches. A user tap makes the view model call onRegionalPurchasesOptionsChanged,
 * which stores the wanted flags and opens PinCodeTransactionActivity with request code 3. The
 * returned PIN reaches password(), which sends changeCardPermissions; success reloads the card
 * list, and failure or a cancelled PIN resets the switches. The card service listener lives from
 * onCreateView to onDestroy, the authentication listener from onResume to onStop, and the view
 * model callback from onResume to onPause.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.databinding.CardRegionalPurchasesBinding;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.security.PasswordActionIF;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.util.Log;
import fi.elrinix.util.TargetActionIF;
import fi.elrinix.util.UIUtil;
import fi.elrinix.view.components.SubMenuToggleComponent;

import java.util.ArrayList;
import java.util.HashMap;

public class CardRegionalPurchasesFragment extends BaseFragment implements CardLimitsActionsIF, CardServiceListener, PasswordActionIF, AuthenticationServiceListener, TargetActionIF {
    public static final String LOG_TAG = CardRegionalPurchasesFragment.class.getName();
    public static final String FRAGMENT_TAG_CHANGE_PURCHASES_DIALOG = CardRegionalPurchasesFragment.class.getName() + ".FRAGMENT_TAG_CHANGE_PURCHASES_DIALOG";

    /**
     * Bundle keys for the pending flags, so a choice made before the PIN screen opens survives if
     * this fragment is recreated meanwhile.
     */
    public static final String STATE_PERMISSION_EU = CardRegionalPurchasesFragment.class.getName() + ".STATE_PERMISSION_EU";
    public static final String STATE_PERMISSION_WORLD = CardRegionalPurchasesFragment.class.getName() + ".STATE_PERMISSION_WORLD";

    public CardRegionalPurchasesBinding regionalPurchasesBinding;
    public CardRegionalPurchasesViewModel regionalPurchasesViewModel;

    /**
     * Card being edited: read from CardRepository in onCreateView and replaced in
     * onCardsListSuccess. While it is null, password() sends nothing, and every reset turns both
     * switches off.
     */
    public Card mCard;

    /**
     * Values the user asked for, waiting on PIN entry: set in onRegionalPurchasesOptionsChanged,
     * sent by password(), kept across recreation through onSaveInstanceState and onCreate.
     */
    public boolean permissionEu;
    public boolean permissionWorld;

    /**
     * Listeners are attached on the main looper only after 150 ms, so any check changes made to
     * the switches before then never reach the view model. Each listener passes the button itself,
     * so the view model can tell a user press from a programmatic setChecked.
     */
    private void initCheckChangeListeners(CardRegionalPurchasesViewModel viewModel) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                regionalPurchasesBinding.eu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        viewModel.onEuChecked(buttonView, isChecked);
                    }
                });

                regionalPurchasesBinding.world.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        viewModel.onWorldChecked(buttonView, isChecked);
                    }
                });
            }
        }, 150);
    }

    public static CardRegionalPurchasesFragment newInstance() {
        return new CardRegionalPurchasesFragment();
    }

    /**
     * Error dialog with the standard title, the given message and a single OK button; every other
     * dialog slot is left null.
     */
    private void showErrorDialog(String message) {
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(
                getString(R.string.dialog_error__title),
                message,
                null,
                getString(R.string.btn_ok),
                null,
                null,
                null,
                null);
        messageDialog.show(getFragmentManager(), "showMessageDialog");
    }

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return BaseFragment.HomeButtonType.BACK;
    }

    @Override
    public String getTitle() {
        return getString(R.string.regional_purchases);
    }

    @Override
    public void actionNegative(int requestCode) {

    }

    @Override
    public void actionOnTitleClick(int requestCode) {

    }

    @Override
    public void actionPositive(int requestCode) {
        getActivity().finish();
    }

    /**
     * Only an OK result for request code 3 that carries the PIN extra goes on to password(). An OK
     * result for any other request code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                if (data != null && data.getExtras() != null) {
                    if (data.hasExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE)) {
                        password(data.getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE));
                    }
                }
            }
        } else {
            // Any result other than OK, such as backing out of the PIN screen, puts both switches
            // back to the card's stored flags. These setChecked calls are not presses, so the view
            // model updates its state without asking for a PIN again. Example: the card allows EU,
            // the user turns EU off and then cancels, and the EU switch goes back on.
            regionalPurchasesBinding.eu.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowEu());
            regionalPurchasesBinding.world.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowNonEu());
        }
    }

    @Override
    public void onCardsListSuccess(CardList cardsList, Account provision) {
        // Called for every card list load. mCard is replaced only by the repository's selected
        // card with the same id, so a list loaded for another card leaves this screen as it is.
        Card selectedCard = CardRepository.INSTANCE.getSelectedCard();

        if (this.mCard != null && selectedCard != null && this.mCard.getCardId() != null && this.mCard.getCardId().equals(selectedCard.getCardId())) {
            this.mCard = selectedCard;

            // Guards against the callback arriving before onCreateView has built the binding.
            if (regionalPurchasesBinding != null) {
                regionalPurchasesBinding.eu.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowEu());
                regionalPurchasesBinding.world.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowNonEu());
            }
        }
    }

    @Override
    public void onChangeCardPermissionsFailed(HashMap<String, String> errors, String accountId, String cardId) {
        // The switches are reset before the card id check, so a failure reported for any card also
        // undoes a pending toggle here.
        regionalPurchasesBinding.eu.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowEu());
        regionalPurchasesBinding.world.setChecked(mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowNonEu());

        // Only a failure for this card hides the progress dialog and shows an error. The error map
        // is turned into text by UIUtil.getErrorText, and a null map gets the generic permissions
        // message.
        if (this.mCard == null || this.mCard.getCardId() == null || !this.mCard.getCardId().equals(cardId)) {
            return;
        }

        setProgressDialogVisible(getActivity(), false);

        if(errors != null) {
            showErrorDialog(UIUtil.getErrorText(errors, getActivity()));
        } else {
            showErrorDialog(getString(R.string.error_purchases_permissions_change));
        }
    }

    @Override
    public void onChangeCardPermissionsSuccess(String accountId, String cardId) {
        // Success for another card is ignored. The switches are not touched here; they pick up the
        // new flags in onCardsListSuccess once the reload for the selected account comes back.
        if (this.mCard == null || this.mCard.getCardId() == null || !this.mCard.getCardId().equals(cardId)) {
            return;
        }

        setProgressDialogVisible(getActivity(), false);

        customService.getCardService().getCardsList(customService.getAccountService().getSelectedAccount());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the pending flags; a missing key gives false.
        if (savedInstanceState != null) {
            this.permissionEu = savedInstanceState.getBoolean(STATE_PERMISSION_EU, false);
            this.permissionWorld = savedInstanceState.getBoolean(STATE_PERMISSION_WORLD, false);
        }

        UIUtil.changeStatusBarItemsColorMode(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_card_regional_purchases, container, false);
        View regionalPurchasesView = rootView.findViewById(R.id.card_regional_purchases);

        // The card and view model are rebuilt on every view creation, so the switches start from
        // the repository's current selection.
        mCard = CardRepository.INSTANCE.getSelectedCard();

        // A null card or null permissions seed both flags as false.
        regionalPurchasesViewModel = new CardRegionalPurchasesViewModel(this, mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowEu(), mCard != null && mCard.getPermissions() != null && mCard.getPermissions().isAllowNonEu());
        regionalPurchasesBinding = CardRegionalPurchasesBinding.bind(regionalPurchasesView);
        regionalPurchasesBinding.setRegionalPurchases(regionalPurchasesViewModel);

        // Registers for card service results, including the permission change callbacks; the
        // matching removal is in onDestroy.
        customService.getCardService().addListener(this);

        initCheckChangeListeners(regionalPurchasesViewModel);

        return rootView;
    }

    @Override
    public void onDestroy() {
        customService.getCardService().removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onForgotPasswordClicked() {
        showForgotPasswordDialog();
    }

    @Override
    public void onLogoutFailed(int errorCode) {
        Log.d(LOG_TAG, "onLogoutFailed(" + errorCode + ")");
    }

    @Override
    public void onPasswordResetFailed(int errorCode) {
        Log.d(LOG_TAG, "onPasswordResetFailed");
        // getString needs an attached fragment, so nothing is shown once the activity is gone.
        if (getActivity() == null) {
            return;
        }

        UIUtil.showCustomToast(getActivity(), getString(R.string.error_password_reset_failed), Toast.LENGTH_LONG, isOptionsMenuEnabled());
    }

    @Override
    public void onPasswordResetSuccess() {
        Log.d(LOG_TAG, "onPasswordResetSuccess");
        UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_LONG, isOptionsMenuEnabled());
    }

    @Override
    public void onPause() {
        // Without a callback, toggles made while paused only update the view model's state and do
        // not start the PIN screen; onResume attaches it again.
        regionalPurchasesViewModel.setCardLimitsActionsIF(null);
        super.onPause();
    }

    /**
     * Called by the view model after a user tap, with both switch states. The flags are stored
     * before the activity check, so they are saved even if the PIN screen cannot open now.
     */
    @Override
    public void onRegionalPurchasesOptionsChanged(boolean allowEU, boolean allowNonEU) {
        this.permissionEu = allowEU;
        this.permissionWorld = allowNonEU;

        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        // Asks the PIN screen to return the entered PIN in its result, which onActivityResult
        // hands to password().
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onStop.
        customService.getAuthenticationService().addListener(this);
        regionalPurchasesViewModel.setCardLimitsActionsIF(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_PERMISSION_EU, this.permissionEu);
        outState.putBoolean(STATE_PERMISSION_WORLD, this.permissionWorld);
    }

    @Override
    public void onStop() {
        customService.getAuthenticationService().removeListener(this);

        super.onStop();
    }

    /**
     * Both flags are always sent, not just the one that changed. Example: the card allows EU but
     * not non-EU, the user turns non-EU on, and the request carries allowEu true and allowNonEu
     * true. The progress dialog shown here is hidden by the success or failure callback for this
     * card.
     */
    @Override
    public void password(String password) {
        if (mCard != null) {
            setProgressDialogVisible(getActivity(), true);

            CardPermissions.CardPermissionsBuilder permissionsBuilder = new CardPermissions.CardPermissionsBuilder();
            permissionsBuilder.setPermissionAllowEu(this.permissionEu);
            permissionsBuilder.setPermissionAllowNonEu(this.permissionWorld);

            customService.getCardService().changeCardPermissions(
                    customService.getAccountService().getSelectedAccount().getAccountId(),
                    mCard.getCardId(),
                    permissionsBuilder.build());
        } else {
            // With no card to change, only a short general error toast is shown.
            UIUtil.showCustomToast(getActivity(), R.string.error_message_general, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
        }
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public int getToolbarTextColor() {
        // The toolbar text uses the same color as the toolbar background.
        return getToolbarBackgroundColor();
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // The fragment's root view is offered as the parent for a toolbar.
        return (ViewGroup) getView();
    }

    /**
     * The callbacks from here to the end of the class are required by the implemented interfaces
     * and do nothing on this screen.
     */
    @Override
    public void saveChangesClicked(Card card, boolean plasticCard, ArrayList<CardLimit> changedLimitsList) {}

    @Override
    public void onAcceptTosForManualSignupFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onAcceptTosForManualSignupSuccess() {}

    @Override
    public void onAccountTerminateSuccess() {}

    @Override
    public void onActivateCardFailed(HashMap<String, String> errors, Card card, Account provision) {}

    @Override
    public void onActivateCardSuccess(Card card, Account provision) {}

    @Override
    public void onAuthenticateIdCardFailed() {}

    @Override
    public void onAuthenticateIdCardSuccess() {}

    @Override
    public void onBlockCardFailed(HashMap<String, String> errors, Card card, Account provision) {}

    @Override
    public void onBlockCardSuccess(Card card, Account provision) {}

    @Override
    public void onCardDeliveryCountriesListFailed(HashMap<String, String> errors) {}

    @Override
    public void onCardDeliveryCountriesListSuccess() {}

    @Override
    public void onCardsListFailed(HashMap<String, String> errors, Account provision) {}

    @Override
    public void onChangeCardLimitsFailed(HashMap<String, String> errors, String accountId, String cardId) {}

    @Override
    public void onChangeCardLimitsSuccess(String accountId, String cardId) {}

    @Override
    public void onCloseCardFailed(HashMap<String, String> errors, Card card, Account provision) {}

    @Override
    public void onCloseCardSuccess(Card card, Account provision) {}

    @Override
    public void onContaclessOptionChanged(boolean b) {}

    @Override
    public void onEmailResendSuccess() {}

    @Override
    public void onLoginFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onLoginSuccess() {}

    @Override
    public void onOrderCardFailed(HashMap<String, String> errors, Card mCard, Account mProvision) {}

    @Override
    public void onOrderCardSuccess(Card newCard, Account mProvision) {}

    @Override
    public void onPasswordChangeFailed(HashMap<String, String> errors) {}

    @Override
    public void onPasswordChangeSuccess() {}

    @Override
    public void onRegisterNewTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onRegisterNewTwoFactorPhoneSuccess(String phone) {}

    @Override
    public void onRegisterRecoveryPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onRegisterRecoveryPhoneSuccess(String phone) {}

    @Override
    public void onRemovePhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onRemovePhoneSuccess(String phone) {}

    @Override
    public void onRenewCardFailed(HashMap<String, String> errors, Card mCard, Account provision) {}

    @Override
    public void onRenewCardSuccess(Card card, Account provision) {}

    @Override
    public void onSignUpFailed(int errorCode, HashMap<String, String> errors, int updatedFlag) {}

    @Override
    public void onSignUpSuccess(int newStatus) {}

    @Override
    public void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess() {}

    @Override
    public void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess() {}

    @Override
    public void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(TwoFactorSEPATrustData trustData) {}

    @Override
    public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors) {}

    @Override
    public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess() {}

    @Override
    public void onUnblockCardFailed(HashMap<String, String> errors, Card card, Account provision) {}

    @Override
    public void onUnblockCardSuccess(Card card, Account provision) {}

    @Override
    public void onUpgradeFailed() {}

    @Override
    public void onUpgradeSuccess() {}

    @Override
    public void onVerifyNewRecoveryPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onVerifyNewRecoveryPhoneSuccess(String phone) {}

    @Override
    public void onVerifyNewTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onVerifyNewTwoFactorPhoneSuccess(String phone) {}

    @Override
    public void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(String phone) {}

    @Override
    public void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(String phone) {}

    @Override
    public void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int errorCode, HashMap<String, String> errors, String phone) {}

    @Override
    public void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(String phone) {}
}
