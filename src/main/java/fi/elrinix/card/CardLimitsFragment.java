/*
 * Lets the user change a card's cash withdrawal, purchase and online purchase limits. The view
 * model reports a save through saveChangesClicked, which stores the card and new limits and opens
 * the PIN confirmation activity with request code 3. A successful result rebuilds the limits with
 * CardLimitBuilder and sends them to the card service. The service answers through
 * onChangeCardLimitsSuccess or onChangeCardLimitsFailed, which hide the progress indicator,
 * refresh the view model and show a dialog. The card service listener is held from onCreateView to
 * onDestroy, the authentication listener from onResume to onPause.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.databinding.CardLimitsBinding;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CardLimitsFragment extends BaseFragment implements CardLimitsActionsIF, CardServiceListener, AuthenticationServiceListener {

    public static final String LOG_TAG = CardLimitsFragment.class.getName();
    public Card mCard;
    /**
     * Set in saveChangesClicked and read once the save succeeds to choose between the below-usage
     * notice and the plain success dialog.
     */
    public boolean mLimitsSmallerThanCurrentUsage;
    /**
     * Limits waiting for PIN confirmation; read by saveLimits, copied into mCard on success and
     * set to null on failure.
     */
    public ArrayList<CardLimit> newLimits;
    public CardLimitsViewModel limitsViewModel;

    public static CardLimitsFragment newInstance() {
        return new CardLimitsFragment();
    }

    @Override
    public String getTitle() {
        return getTitleByCardType();
    }

    public Card getSelectedCard() {
        return mCard;
    }

    private String getTitleByCardType() {
        // Only the type MW_V, compared ignoring case, gets the virtual card title; a null card or
        // any other type gets the physical card title.
        return getString(mCard != null && "MW_V".equalsIgnoreCase(mCard.getType()) ? R.string.card_limits__title__virtual_card : R.string.card_limits__title__physical_card);
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Limits are saved only after the PIN has been confirmed
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Any other result, such as leaving the PIN screen, sends nothing; newLimits stays set
            // until the next save attempt replaces it.
            saveLimits();
        }
    }

    private void saveLimits() {
        // Each pending limit goes to the builder setter for its type, matched ignoring case; an
        // entry of any other type is not sent.
        CardLimit.CardLimitBuilder builder = new CardLimit.CardLimitBuilder();
        for (CardLimit newLimit : newLimits) {
            if (CardLimit.TYPE__CASH_WITHDRAWAL.equalsIgnoreCase(newLimit.getLimitType())) {
                builder.setWithdrawalLimit(newLimit.getLimit(), newLimit.getUsed());
            } else if (CardLimit.TYPE__PURCHASES.equalsIgnoreCase(newLimit.getLimitType())) {
                builder.setPurchasesLimit(newLimit.getLimit(), newLimit.getUsed());
            } else if (CardLimit.TYPE__ONLINE_PURCHASES.equalsIgnoreCase(newLimit.getLimitType())) {
                builder.setOnlinePurchasesLimit(newLimit.getLimit(), newLimit.getUsed());
            }
        }

        // The progress indicator stays visible until one of the change-limits callbacks hides it.
        showProgressBar(true);
        // The request uses the account currently selected in the account service together with the
        // stored card's id.
        customService.getCardService().changeCardLimits(customService.getAccountService().getSelectedAccount().getAccountId(), mCard.getCardId(), builder.build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_limits, container, false);
        View cardLimitsView = view.findViewById(R.id.card_limits);

        // The card comes from the shared repository, since newInstance passes no arguments to the
        // fragment.
        mCard = CardRepository.INSTANCE.getSelectedCard();

        limitsViewModel = new CardLimitsViewModel(getActivity(), mCard, customService.getAccountService().getSelectedAccount(), this);
        CardLimitsBinding binding = CardLimitsBinding.bind(cardLimitsView);
        binding.setCardLimits(limitsViewModel);

        // Registered here and removed only in onDestroy, so change-limits results still arrive
        // while the PIN activity covers this screen.
        customService.getCardService().addListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        customService.getCardService().removeListener(this);
        super.onDestroy();
    }

    private MessageDialog getDialog(String title, String message) {
        // Only the fourth argument, the 'got it' label, is set; every other optional argument is
        // passed as null.
        return MessageDialog.Companion.newInstance(title,
                message,
                null,
                getString(R.string.btn_got_it),
                null,
                null,
                null,
                null);
    }

    private void showDialog(String title, String message) {
        MessageDialog dialog = getDialog(title, message);
        dialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void showProgressBar(boolean showProgress) {
        setProgressDialogVisible(getActivity(), showProgress);
    }

    @Override
    public void onLogoutFailed(int errorCode) {
        Log.d(LOG_TAG, "onLogoutFailed(" + errorCode + ")");
    }

    @Override
    public void onPause() {
        // Paired with the addListener in onResume; onStop removes it again as well.
        customService.getAuthenticationService().removeListener(this);
        super.onPause();
    }

    @Override
    public void onPasswordResetSuccess() {
        Log.d(LOG_TAG, "onPasswordResetSuccess");
        UIUtil.showCustomToast(getActivity(), "", 1, isOptionsMenuEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (customService != null) {
            // The selected card is read again each time the screen returns to the foreground, so a
            // card cleared from the repository in the meantime closes the screen.
            mCard = CardRepository.INSTANCE.getSelectedCard();

            customService.getAuthenticationService().addListener(this);

            if (mCard == null) {
                // Without an attached activity there is nothing to finish, so the method returns
                // early.
                if (getActivity() == null) {
                    return;
                }

                getActivity().finish();
            }
        }
    }

    @Override
    public void onStop() {
        customService.getAuthenticationService().removeListener(this);

        super.onStop();
    }

    @Override
    public void onPasswordResetFailed(int errorCode) {
        Log.d(LOG_TAG, "onPasswordResetFailed");
        if (getActivity() == null) {
            return;
        }

        // Failed to reset password
        UIUtil.showCustomToast(getActivity(), getString(R.string.error_password_reset_failed), 1, isOptionsMenuEnabled());
    }

    @Override
    public void saveChangesClicked(Card card, boolean limitsSmallerThanCurrentUsage, ArrayList<CardLimit> limitsArrayList) {
        // Kept in fields because the PIN step runs in another activity and these values are needed
        // again in onActivityResult and the success callback.
        mCard = card;
        mLimitsSmallerThanCurrentUsage = limitsSmallerThanCurrentUsage;
        newLimits = limitsArrayList;

        Intent requestPinIntent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        // Request code 3 is the value onActivityResult checks before saving.
        startActivityForResult(requestPinIntent, 3);
    }

    private void showChangesUnsavedDialog(HashMap<String, String> errorKeys) {
        String message = UIUtil.getErrorText(errorKeys, getActivity());

        // An unauthorized error shows the error dialog with an empty message instead of the text
        // UIUtil built.
        if (errorKeys != null && errorKeys.containsKey("err.security.unauthorized")) {
            message = "";
        }

        String title = getString(R.string.error);
        showDialog(title, message);
    }

    private void showChangesSavedDialog() {
        MessageDialog dialog = getDialog(getString(R.string.card_limits__dialog_title__limits_saved),
                getString(R.string.changes_saved_successfully));
        dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {

            @Override
            public void onMessageDialogLowerButtonClicked() {
                // The lower button finishes the whole activity, leaving the limits screen after a
                // save.
                CardLimitsFragment.this.getActivity().finish();
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {
                // Do nothing
            }

            @Override
            public void onDialogDismissed() {
                // Do nothing
            }

            @Override
            public void onCloseButtonClicked() {
                // Do nothing
            }
        });
        dialog.show(getFragmentManager(), "showChangesSavedDialog");
    }

    private void showLimitsSmallerThanCurrentUsageDialog() {
        // The save did succeed, so the saved title is kept; this dialog has no click listener, so
        // the activity stays open.
        String title = getString(R.string.card_limits__dialog_title__limits_saved);
        String message = getString(R.string.one_or_more_of_your_card_limits_is_below_current_month_usage__);
        showDialog(title, message);
    }

    @Override
    public void onChangeCardLimitsSuccess(String cardId, String cardType) {
        showProgressBar(false);

        // The local card gets the confirmed limits straight away, before the card list reload
        // below has returned.
        mCard.setLimits(newLimits);
        limitsViewModel.setCard(mCard);

        if (mLimitsSmallerThanCurrentUsage) {
            showLimitsSmallerThanCurrentUsageDialog();
        } else {
            showChangesSavedDialog();
        }

        // Asks the card service to reload the card list for the selected account so it reflects
        // the new limits.
        customService.getCardService().getCardsList(customService.getAccountService().getSelectedAccount());
    }

    @Override
    public void onChangeCardLimitsFailed(HashMap<String, String> errorKeys, String cardId, String cardType) {
        showProgressBar(false);
        // The pending limits are dropped and the unchanged card is handed back to the view model
        // before the error dialog is shown.
        newLimits = null;
        limitsViewModel.setCard(mCard);

        showChangesUnsavedDialog(errorKeys);
    }

    @Override
    public void onContaclessOptionChanged(boolean enabled) {
    }

    @Override
    public void onRegionalPurchasesOptionsChanged(boolean firstOption, boolean secondOption) {
    }

}
