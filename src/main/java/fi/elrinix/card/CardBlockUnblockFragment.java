/*
 * Screen controller that blocks or unblocks the card currently selected in CardRepository.
 * onCreateView fetches that card, wraps it in a CardBlockUnblockViewModel that calls back into
 * this fragment through CardBlockUnblockIF, binds the layout and registers with the card service,
 * which onDestroy undoes. A block request first disables both buttons and marks the card blocked;
 * the service result then either finishes the activity or restores the saved status and re-enables
 * the buttons. An unblock request leaves the card untouched until success sets it active and
 * finishes, while failure only shows a dialog offering contact support.
 */
package fi.elrinix.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.activity.ContactSupportActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.databinding.CardBlockUnblockBinding;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.TextButtonMessageDialog;
import fi.elrinix.pin.PinCodeVerificationIF;
import fi.elrinix.util.TargetActionIF;

import java.util.ArrayList;
import java.util.HashMap;

public class CardBlockUnblockFragment extends BaseFragment implements CardLimitsActionsIF, CardServiceListener,
        CardBlockUnblockIF, PinCodeVerificationIF,TargetActionIF {

    // *************************************************************************************************
    // INSTANCE MEMBERS
    // *************************************************************************************************

    // ViewModel
    public CardBlockUnblockViewModel blockUnblockViewModel ;


    // LAYOUT
    public CardBlockUnblockBinding blockUnblockBinding;



    // DATA MODEL:
    public Card mCard;

    // Status held before a block request, put back if the request fails.
    private String mStatusBeforeBlock;

    // *************************************************************************************************
    // STATIC MEMBERS
    // *************************************************************************************************


    public static final int REQUEST_DIALOG__BLOCK_CARD = 800;
    public static final int REQUEST_DIALOG__UNBLOCK_CARD = 801;

    // *************************************************************************************************
    // INSTANCE METHODS
    // *************************************************************************************************

    private void showCardBlockedMessageDialog(final String title, String message) {

        // Dialog with the given title and message, one OK button and an extra text line whose tap,
        // handled by the listener below, opens contact support.
        TextButtonMessageDialog messageDialog = TextButtonMessageDialog.Companion.newInstance(title, message,
                getResources().getString(R.string.card_block_unlock__unblock_dialog_extra_text), null,
                getResources().getString(R.string.btn_ok), null,null,
                null, null);

        // Tapping the extra text opens the contact support screen
        messageDialog.setOnTextButtonMessageDialogExtraTextClickListener(new TextButtonMessageDialog.OnTextButtonMessageDialogExtraTextClickListener() {
            @Override
            public void onTextButtonMessageDialogExtraTextClicked() {
                startActivity(new Intent(getActivity(), ContactSupportActivity.class));
            }
        });

        messageDialog.show(getFragmentManager(), "showCardBlockedMessageDialog");
    }

    private void showMessageDialog(final String title, String message, final String positiveButton, final String negativeButton, int requestCode) {

        // Plain dialog with a single OK button, showing the caller's title and message.
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(title, message, null,
                getString(R.string.btn_ok), null, null,
              null, null);
        messageDialog.show(getFragmentManager(), "showErrorDialog");
    }

    // -------------------------------------------------------------------------------------------------
    // CardBlockUnblockFragment. BUTTON ACTIONS ----------------------------------------------------------

    @Override
    public void actionPositive(int requestCode) {

        // Only request code 0 closes the hosting activity; every other code is ignored.
        if (requestCode == 0)
            getActivity().finish();
    }

    @Override
    public void actionNegative(int requestCode) {
    }

    @Override
    public void actionOnTitleClick(int i) {

    }

    @Override
    public void pinCodeVerified(boolean verificationSuccessful, int requestId) {

    }

    // -------------------------------------------------------------------------------------------------
    // CardLimitsActionsIF (implements)
    @Override
    public void saveChangesClicked(final Card card, boolean isPermissionsEnabled, ArrayList<CardLimit> cardLimitsArrayList) {
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public String getTitle() {
        // Any status other than A, compared ignoring case and including a null status, gives the
        // blocked title; mCard must already have been set by onCreateView.
        if (Card.STATUS__ACTIVE.equalsIgnoreCase(mCard.getStatus()))
            return getString(R.string.card_block_unblock__title_unblocked);
        else
            return getString(R.string.card_block_unblock__title_blocked);
    }


    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {

        // The root view inflated in onCreateView hosts the toolbar.
        return (ViewGroup)getView();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


    }

    // *************************************************************************************************
    // STATIC METHODS
    // *************************************************************************************************

    public static CardBlockUnblockFragment newInstance() {
        return new CardBlockUnblockFragment();
    }

    // *************************************************************************************************
    // LIFECYCLE METHODS
    // *************************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_block_unblock, container, false);

        // The binding attaches to this inner view, while the fragment still returns the whole
        // inflated root.
        View v = view.findViewById(R.id.card_block_unblock);

        // Set mCard to the selected card
        mCard = CardRepository.INSTANCE.getSelectedCard();

        // View model
        blockUnblockViewModel = new CardBlockUnblockViewModel(mCard, this);

        blockUnblockBinding = CardBlockUnblockBinding.bind(v);
        blockUnblockBinding.setBlockUnblock(blockUnblockViewModel);

        // LISTENERS
        customService.getCardService().addListener(this);

        return view;

    }

    @Override
    public void onDestroy() {

        // Removes the listener added in onCreateView, so the card service stops calling into this
        // fragment once it is destroyed.
        customService.getCardService().removeListener(this);
        super.onDestroy();


    }


    // *************************************************************************************************
    // CARDSERVICE LISTENER
    // *************************************************************************************************


    // BLOCK CARD
    @Override
    public void onBlockCardFailed(HashMap<String, String> errorDetails, Card card, Account account) {

        // Block failure undoes what blockCard did: both buttons become usable again, and the
        // status saved before the request goes back onto the card and the view model, so for
        // example B returns to A and canBlock and canUnblock flip back.
        blockUnblockBinding.btnBlockCard.enableButtonComponent();

        blockUnblockBinding.btnUnblockCard.enableButtonComponent();

        mCard.setStatus(mStatusBeforeBlock);
        blockUnblockViewModel.setCardStatus(mCard.getStatus());

        showMessageDialog(
                getString(R.string.msg_title_unable_to_unblock_superblocked_vard),
                getString(R.string.msg_unable_to_unblock_superblocked_vard),
                getString(R.string.btn_ok), null, REQUEST_DIALOG__BLOCK_CARD);

    }

    @Override
    public void onBlockCardSuccess(Card card, Account account) {

        // No status update is needed, since blockCard already set B; the screen just closes.
        getActivity().finish();
    }

    // UNBLOCK CARD
    @Override
    public void onUnblockCardFailed(HashMap<String, String> errorDetails, Card card, Account account) {

        // unblockCard changed neither the status nor the buttons, so a failed unblock only needs
        // the dialog, which offers contact support.
        showCardBlockedMessageDialog(
                getString(R.string.msg_title_unable_to_unblock_superblocked_vard),
                getString(R.string.msg_unable_to_unblock_superblocked_vard));
    }

    @Override
    public void onUnblockCardSuccess(Card card, Account account) {

        // The literal equals Card.STATUS__ACTIVE; the view model gets the new status too, so
        // canBlock turns true and canUnblock false.
        mCard.setStatus("A");

        blockUnblockViewModel.setCardStatus(mCard.getStatus());

        getActivity().finish();

    }

    @Override public void onContaclessOptionChanged(boolean b) {}

    @Override public void onRegionalPurchasesOptionsChanged(boolean b, boolean b1) {}


    // *************************************************************************************************
    // CARD BLOCK/UNBLOCK INTERFACE
    // *************************************************************************************************


    @Override
    public void blockCard() {

        // DISABLE BUTTONS


        blockUnblockBinding.btnBlockCard.disableButtonComponent();
        // The buttons stay disabled until the failure callback re-enables them; on success the
        // activity finishes instead.
        blockUnblockBinding.btnUnblockCard.disableButtonComponent();
        // The old status must be saved before it is overwritten, so that onBlockCardFailed can
        // restore it.
        mStatusBeforeBlock = mCard.getStatus();
        mCard.setStatus(Card.STATUS__BLOCKED);

        // Optimistic update: the view shows the card as blocked before the service answers.
        blockUnblockViewModel.setCardStatus(mCard.getStatus());
        // The request carries the account selected in the account service; its outcome arrives
        // through this fragment's CardServiceListener callbacks.
        customService.getCardService().blockCard(mCard, customService.getAccountService().getSelectedAccount());

    }

    @Override
    public void unblockCard() {

        // Unlike blockCard, nothing changes locally here, and the buttons stay enabled while the
        // request runs.
        customService.getCardService().unblockCard(mCard, customService.getAccountService().getSelectedAccount());


    }

    @Override
    public void closeCard() {


    }


}
