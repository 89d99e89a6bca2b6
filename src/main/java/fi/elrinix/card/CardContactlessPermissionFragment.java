/*
 * Lets the user turn contactless payments on or off for the card selected in CardRepository, with
 * a PIN check for each change. onCreateView binds a CardContactlessPaymentsViewModel, seeded from
 * the card's permissions, to the switch, and onResume hands this fragment to it as
 * CardLimitsActionsIF. onContaclessOptionChanged stores the wanted state and opens
 * PinCodeTransactionActivity. An OK result carrying a PIN leads to password, which asks the card
 * service to change the permission. Success reloads the card list and rebuilds the view model,
 * while a failure or a cancelled PIN entry makes the view model undo the change.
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
import fi.elrinix.databinding.CardContactlessPermissionBinding;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.security.PasswordActionIF;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.util.Log;
import fi.elrinix.util.TargetActionIF;
import fi.elrinix.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CardContactlessPermissionFragment extends BaseFragment implements CardLimitsActionsIF,
        CardServiceListener,
        PasswordActionIF,
        AuthenticationServiceListener,
        TargetActionIF {

    public static final String FRAGMENT_TAG_CHANGE_LIMITS_DIALOG =
            CardContactlessPermissionFragment.class.getName()
            + ".FRAGMENT_TAG_CHANGE_LIMITS_DIALOG";
    /**
     * Bundle key that keeps permissionAllowContactless across recreation of the fragment. This way
     * the state chosen before the PIN screen is still known when its result arrives.
     */
    public static final String STATE_PERMISSION_CONTACTLESS =
            CardContactlessPermissionFragment.class.getName()
            + ".STATE_PERMISSION_CONTACTLESS";
    public static final String LOG_TAG = CardContactlessPermissionFragment.class.getName();

    public CardContactlessPermissionBinding cardContactlessPermissionBinding;
    /**
     * The card being edited. Service callbacks are matched against its card ID, and it is replaced
     * by the repository's selected card when a reloaded list still holds the same ID.
     */
    public Card mCard;
    public CardContactlessPaymentsViewModel paymentsViewModel;
    /**
     * The state the user asked for, kept between the switch change and the PIN result. password
     * sends this value rather than reading the view model.
     */
    public boolean permissionAllowContactless;

    /**
     * Attaches the switch listener 150 ms later through a Handler on the calling thread's looper.
     * Any switch change made before then, such as the state the binding sets while the view is
     * built, reaches no listener. Calling this again replaces the earlier listener.
     */
    private void initCheckChangeListeners(final CardContactlessPaymentsViewModel viewModel) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardContactlessPermissionBinding.contactless
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // A revert that the view model made itself asks for no new PIN.
                                if (isChecked != viewModel.isContactlessOn()) {
                                    viewModel.onChecked(buttonView, isChecked);
                                }
                            }
                        });
            }
        }, 150);
    }

    public static CardContactlessPermissionFragment newInstance() {
        return new CardContactlessPermissionFragment();
    }

    private void showErrorDialog(String message) {
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(
                getString(R.string.dialog_error__title), message, null,
                getString(R.string.btn_ok), null, null, null, null);
        messageDialog.show(getFragmentManager(), "showMessageDialog");
    }

    /**
     * Finishes the hosting activity whatever the request code is.
     */
    @Override
    public void actionPositive(int requestCode) {
        getActivity().finish();
    }

    @Override
    public void actionNegative(int requestCode) {
    }

    @Override
    public void actionOnTitleClick(int requestCode) {
    }

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return BaseFragment.HomeButtonType.BACK;
    }

    @Override
    public String getTitle() {
        return getString(R.string.contactless_payments);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code of the PIN confirmation started in onContaclessOptionChanged()
        if (Activity.RESULT_OK == resultCode && 3 == requestCode) {
            // An OK result without the PIN extra does nothing: no request is sent and the switch
            // is not reverted.
            if (null != data && null != data.getExtras() && data.hasExtra(
                    PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE)) {
                String pin =
                        data.getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE);
                password(pin);
            }
        } else if (3 == requestCode) {
            paymentsViewModel.changeContactlessPaymentFailed();
        }
    }

    @Override
    public void onCardsListSuccess(CardList cardList, Account account) {
        final Card cardSelected = CardRepository.INSTANCE.getSelectedCard();
        // Only a list whose selected card has the same ID as the card on screen refreshes the
        // view; any other list is ignored.
        if (mCard != null && cardSelected != null && mCard.getCardId() != null && mCard
                .getCardId().equals(cardSelected.getCardId())) {
            mCard = cardSelected;
            if (cardContactlessPermissionBinding != null) {
                // A new view model is built from the reloaded permissions, so the switch shows the
                // server's state after a change. A missing permissions object reads as disabled.
                paymentsViewModel = new CardContactlessPaymentsViewModel(this,
                        mCard.getPermissions() != null && mCard.getPermissions()
                                .isContactlessEnabled());
                cardContactlessPermissionBinding.setContactlessPayments(paymentsViewModel);
                initCheckChangeListeners(paymentsViewModel);
            }
        }
    }

    @Override
    public void onChangeCardPermissionsFailed(HashMap<String, String> error, String networkCPFName,
                                              String cardId) {
        // The switch is reverted even when the failure belongs to another card. The progress and
        // error dialogs below are shown only for this card's ID.
        if (paymentsViewModel != null) {
            paymentsViewModel.changeContactlessPaymentFailed();
        }
        if ((mCard != null && mCard.getCardId() != null && mCard.getCardId().equals(cardId))) {
            setProgressDialogVisible(getActivity(), false);
            // A null error map falls back to a generic contactless error message.
            if (error != null) {
                showErrorDialog(UIUtil.getErrorText(error, getActivity()));
            } else {
                showErrorDialog(getString(R.string.error_contactless_permission_change));
            }
        }
    }

    @Override
    public void onChangeCardPermissionsSuccess(String cardNetworkCPFName, String cardId) {
        if ((mCard != null && mCard.getCardId() != null && mCard.getCardId().equals(cardId))) {
            setProgressDialogVisible(getActivity(), false);
            // Reloading the card list for the selected account leads to onCardsListSuccess, which
            // redraws the switch from fresh data.
            customService.getCardService().getCardsList(
                    customService.getAccountService().getSelectedAccount());
        }
    }

    @Override
    public void onContaclessOptionChanged(boolean isAllowed) {
        permissionAllowContactless = isAllowed;
        // Without an activity no PIN screen can start, although the wanted state has already been
        // stored above.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        // Request code 3 ties this launch to onActivityResult. The extra asks the PIN screen to
        // return the entered PIN in its result intent.
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start permissionAllowContactless stays false until the user changes the
        // switch.
        if (savedInstanceState != null) {
            permissionAllowContactless =
                    savedInstanceState.getBoolean(STATE_PERMISSION_CONTACTLESS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_contactless_permission, container, false);
        View cardLimitsContainer = view.findViewById(R.id.card_contactless_permission);
        // With no selected card the view model starts with contactless off, and password later
        // shows a general error instead of sending a request.
        mCard = CardRepository.INSTANCE.getSelectedCard();
        paymentsViewModel = new CardContactlessPaymentsViewModel(this,
                mCard != null && mCard.getPermissions() != null && mCard.getPermissions()
                        .isContactlessEnabled());
        cardContactlessPermissionBinding = CardContactlessPermissionBinding.bind(cardLimitsContainer);
        cardContactlessPermissionBinding.setContactlessPayments(paymentsViewModel);
        // This listener is registered here and removed in onDestroy, so permission and card-list
        // callbacks still arrive while the fragment is paused.
        customService.getCardService().addListener(this);
        initCheckChangeListeners(paymentsViewModel);
        return view;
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
    public void onLogoutFailed(int errorResId) {
        Log.d(LOG_TAG, "onLogoutFailed(" + errorResId + ")");
    }

    @Override
    public void onPasswordResetFailed(int errorResId) {
        Log.d(LOG_TAG, "onPasswordResetFailed");
        if (getActivity() == null) {
            return;
        }
        UIUtil.showCustomToast(getActivity(), getString(R.string.error_password_reset_failed),
                Toast.LENGTH_LONG, isOptionsMenuEnabled());
    }

    @Override
    public void onPasswordResetSuccess() {
        Log.d(LOG_TAG, "onPasswordResetSuccess");
        UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_LONG, isOptionsMenuEnabled());
    }

    @Override
    public void onPause() {
        // Clears the view model's link to this fragment while paused; onResume sets it again.
        paymentsViewModel.setCardLimitsActionsIF(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The authentication listener added here is removed in onStop.
        customService.getAuthenticationService().addListener(this);
        paymentsViewModel.setCardLimitsActionsIF(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putBoolean(STATE_PERMISSION_CONTACTLESS, permissionAllowContactless);
    }

    @Override
    public void onStop() {
        customService.getAuthenticationService().removeListener(this);
        super.onStop();
    }

    @Override
    public void password(String password) {
        if (mCard != null) {
            // The progress dialog stays up until onChangeCardPermissionsSuccess or
            // onChangeCardPermissionsFailed hides it for this card's ID.
            setProgressDialogVisible(getActivity(), true);
            CardPermissions.CardPermissionsBuilder builder =
                    new CardPermissions.CardPermissionsBuilder();
            // Only the contactless flag is set on the builder.
            builder.setPermissionAllowContactLess(permissionAllowContactless);
            // getSelectedAccount() must return an account at this point, because the request is
            // addressed by that account's ID and this card's ID.
            customService.getCardService().changeCardPermissions(
                    customService.getAccountService().getSelectedAccount().getAccountId(), mCard.getCardId(),
                    builder.build());
        } else {
            UIUtil.showCustomToast(getActivity(), R.string.error_message_general, Toast.LENGTH_SHORT,
                    isOptionsMenuEnabled());
        }
    }

    @Override
    public void saveChangesClicked(Card card, boolean allow3DSecure,
                                   ArrayList<CardLimit> cardLimits) {
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public void onRegionalPurchasesOptionsChanged(boolean isDomesticPurchasesOn,
                                                  boolean isForeignPurchasesOn) {
    }
}
