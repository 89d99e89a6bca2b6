/*
 * Shows one active payment card, picked by the page index in its arguments, and runs the card
 * center actions for it. fetchCardList asks the card service for the account's cards.
 * onCardsListSuccess then picks the active card at fragmentPosition, pushes it into the view model
 * and binding, and may process a pending push notification by opening the matching screen. Most
 * actions copy the selected card into the CardRepository singleton before starting another
 * activity. PIN-guarded actions go through PinCodeTransactionActivity and return to
 * onActivityResult. The service listener is added in onViewCreated and removed in onDestroyView,
 * and activation-dialog flags are shared through CardRepository across pages.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardOrderingActivity;
import fi.elrinix.card.cardordering.CardPromoActivity;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.security.CardSecureOnlinePaymentActivity;
import fi.elrinix.card.security.CardSecurityGreetingReviewDialog;
import fi.elrinix.card.security.CardSecuritySetupPromoActivity;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.databinding.CardCenterBinding;
import fi.elrinix.dialog.EnterPinDialog;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.ShowPinDialog;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.push.NotificationData;
import fi.elrinix.util.CopyTextUtil;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.util.HashMap;
import java.util.List;

public class CardCenterFragment extends BaseFragment implements CardServiceListener,
        CardCenterActionsIF, MessageDialogFragment.MessageDialogFragmentListener, TextInputDialog.TextInputDialogListener {
    public static final String TAG = CardCenterFragment.class.getSimpleName();

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; results whose
     * code is not RESULT_OK are ignored there.
     */
    public static final int ACTIVITY__ORDER_NEW_CARD = 559;
    public static final int ACTIVITY__RENEW_CARD = 560;
    public static final int ACTIVITY__SHOW_DETAILS_CARD = 561;
    public static final int ACTIVITY__SHOW_CARD_PIN = 571;
    public static final int REQUEST_CODE__SHOW_3DS_SETUP = 128;

    /**
     * Argument keys are prefixed with the class's simple name and are read back in onCreateView.
     */
    public static final String ARG_POSITION = CardCenterFragment.class.getSimpleName() + ".ARG_POSITION";
    public static final String ARG_NOTIFICATION_TYPE = CardCenterFragment.class.getSimpleName() + ".ARG_NOTIFICATION_TYPE";
    public static final String ARG_NOTIFICATION_DATA = CardCenterFragment.class.getSimpleName() + ".ARG_NOTIFICATION_DATA";

    public CardCenterViewModel centerViewModel;
    public CardCenterBinding cardCenterBinding;
    public ShowPinDialog cardPinDialog;

    /**
     * The card at this page's position among the active cards, or null when there are none; it is
     * replaced only by updateSelectedCard.
     */
    public Card selectedCard;
    /**
     * The host activity cast in onAttach; it stays null when the host does not implement the
     * interface, which is why callers check it.
     */
    public CardCenterFragmentActionsIF fragmentActionsIF;
    public boolean isNewCardOrdered;
    /**
     * Zero-based index into the active card list that decides which card this page shows and which
     * shared callbacks it reacts to.
     */
    public int fragmentPosition;
    /**
     * Holds a non-empty notification type or null; processNotification sets it to null after
     * acting, so a notification is handled at most once per view.
     */
    public String notificationType;
    public NotificationData notificationData;
    /**
     * The digits entered in the last-four-digits dialog, held from the activateCard request until
     * onActivateCardSuccess clears it.
     */
    public String tempActivationCode;
    /**
     * Set by userIsChangingView; onPause then hides card details and onStart refetches the list
     * and resets it to false.
     */
    public boolean isUserChangingView = false;
    /**
     * Mirrors setUserVisibleHint; onRequestCardPinSuccess uses it so only the visible page opens
     * the PIN dialog.
     */
    public boolean isVisibleToUser = false;
    /**
     * Time of the last onCardsListSuccess call, used to drop results that arrive closer together
     * than CardCenterActivity.minUpdateInterval.
     */
    public long lastUpdateTimeFromCardListSuccess = 0L;

    @Override
    public void userHasNotReceivedCardOrPin() {
    }

    /**
     * Adds the card id extra only when a card is selected; with no card the renewal intent goes
     * out without it.
     */
    private void addCardIdToRenewalIntent(Intent renewIntent) {
        if (selectedCard != null) {
            renewIntent.putExtra(CardRenewalInfoActivity.ARG_CARD_ID, selectedCard.getCardId());
        }
    }

    /**
     * Only processNotification calls this, after its non-empty check, so the string switch never
     * gets a null type; only the three renewal types add an extra.
     */
    private void addExtraParametersToIntent(Intent nextIntent) {
        switch (notificationType) {
            case "renewCardFirst":
                addCardIdToRenewalIntent(nextIntent);
                break;
            case "renewCardSecond":
                addCardIdToRenewalIntent(nextIntent);
                break;
            case "renewCardThird":
                addCardIdToRenewalIntent(nextIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The two 3DS-related types are handled by whichever page shows the card named in the
     * notification. Every other type is handled only by page 0, so a notification opens a single
     * screen even though every page receives the list.
     */
    private boolean canProcessNotification() {
        if ("notEnrolledIn3ds".equalsIgnoreCase(notificationType) ||
                "cardPaymentFailedEcommDisabled".equalsIgnoreCase(notificationType)) {
            return isSelectedCardTheSameAsInNotification(notificationData, selectedCard);
        } else {
            return fragmentPosition == 0;
        }
    }

    /**
     * Returns null unless the account profile has card renewal enabled; processNotification then
     * opens no screen for renewal notifications.
     */
    private Class getRenewalClass() {
        if (customService != null && customService.getAccountService().getProfile() != null &&
                customService.getAccountService().getProfile().isCardRenewal()) {
            return CardRenewalInfoActivity.class;
        }
        return null;
    }

    /**
     * The result comes back asynchronously through onCardsListSuccess or the other
     * CardServiceListener callbacks, because this fragment registers as a listener.
     */
    private void fetchCardList() {
        customService.getCardService().getCardsList(customService.getAccountService().getSelectedAccount());
    }

    /**
     * A renewed card skips the "did you receive it" question and goes straight to the
     * last-four-digits dialog.
     */
    @Override
    public void activateCard() {
        if (centerViewModel != null && centerViewModel.isRenewedCard()) {
            showEnterLastFourDigitsDialog();
        } else {
            showActivateCardArrivedAskingDialog();
        }
    }

    /**
     * Forces the passcode even when fingerprint is on, because the passcode is sent back in the
     * result and startVirtualCardDetailsRequest passes it to the details request.
     */
    @Override
    public void askPinToShowCardDetails() {
        Intent intent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED, true);
        startActivityForResult(intent, ACTIVITY__SHOW_DETAILS_CARD);
    }

    /**
     * On RESULT_OK, onActivityResult calls showCardPin; the PIN itself arrives later in
     * onRequestCardPinSuccess.
     */
    @Override
    public void askPinToShowCardPin() {
        Intent intent = new Intent(getActivity(), PinCodeTransactionActivity.class);
        intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_passcode_to_view_card_pin);
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
        startActivityForResult(intent, ACTIVITY__SHOW_CARD_PIN);
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    /**
     * Maps a notification type to the screen that fixes the reported problem. Renewal types depend
     * on the profile through getRenewalClass, and unknown types give null, which opens nothing.
     */
    private Class getNextClassToOpenByNotificationType(String notificationType) {
        Class nextClass;
        switch (notificationType) {
            case "cardPaymentFailedCashLimit":
            case "cardPaymentFailedEcommLimit":
            case "cardPaymentFailedPurchaseLimit":
                nextClass = CardLimitsActivity.class;
                break;
            case "cardPaymentFailedEuDisabled":
            case "cardPaymentFailedNonEuDisabled":
                nextClass = CardRegionalPurchasesActivity.class;
                break;
            case "cardPaymentFailedContactlessDisabled":
                nextClass = CardContactlessPermissionActivity.class;
                break;
            case "cardPaymentFailedCardBlocked":
                nextClass = CardBlockUnblockActivity.class;
                break;
            case "renewCardFirst":
                nextClass = getRenewalClass();
                break;
            case "renewCardSecond":
                nextClass = getRenewalClass();
                break;
            case "renewCardThird":
                nextClass = getRenewalClass();
                break;
            case "notEnrolledIn3ds":
            case "cardPaymentFailedEcommDisabled":
                nextClass = CardSecuritySetupPromoActivity.class;
                break;
            default:
                nextClass = null;
                break;
        }

        return nextClass;
    }

    @Override
    public String getTitle() {
        return getString(R.string.card_center);
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.screen_card_center_primary;
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.white;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    /**
     * Every page receives this callback, so the card count decides who shows the error. With one
     * card only page 0 shows it. With several cards page 1 shows it, or any page when the host
     * reports one active card. With no card list nothing is shown.
     */
    @Override
    public void onActivateCardFailed(HashMap<String, String> errorMap, Card card, Account account) {
        if (customService.getCardService().getCardList() != null) {
            if (customService.getCardService().getCardList().getCards().size() == 1) {
                if (fragmentPosition == 0) {
                    showErrorDialog(UIUtil.getErrorText(errorMap, getActivity()));
                }
            } else if (customService.getCardService().getCardList().getCards().size() > 1) {
                if (fragmentPosition == 1 || fragmentActionsIF.getActiveCardsCount() == 1) {
                    showErrorDialog(UIUtil.getErrorText(errorMap, getActivity()));
                }
            }
        }
    }

    /**
     * Only the page whose selected card matches the activated card, by exact id, clears the
     * pending-success id in CardRepository and shows the success flow.
     */
    @Override
    public void onActivateCardSuccess(Card card, Account account) {
        tempActivationCode = null;

        if (null != selectedCard && TextUtils.equals(selectedCard.getCardId(), card.getCardId())) {
            CardRepository.INSTANCE.setCardIdNotSeenActivateCardSuccess(null);
            showActivateCardSuccessView(card);
        }
    }

    /**
     * Any call within the interval of the previous one is dropped, and it still moves the
     * timestamp forward. For example, with a 1000 ms interval, calls at 0, 500 and 1200 ms leave
     * only the first processed, because 1200 - 500 < 1000.
     */
    @Override
    public void onCardsListSuccess(CardList cardList, Account account) {
        if (System.currentTimeMillis() - lastUpdateTimeFromCardListSuccess < CardCenterActivity.minUpdateInterval) {
            lastUpdateTimeFromCardListSuccess = System.currentTimeMillis();
            return;
        }
        lastUpdateTimeFromCardListSuccess = System.currentTimeMillis();

        // A null or empty list leaves the current card and view as they are.
        if (isNoCardsExist(cardList)) {
            return;
        }

        // Stored before updateSelectedCard runs, because that method passes this flag to the view
        // model.
        isNewCardOrdered = CardHelper.isNewCardOrdered(cardList);

        List<Card> activeCards = CardHelper.getActiveCards(cardList);

        // Only page 0 reports the active list to the host, so the host gets one update per list
        // instead of one per page.
        if (fragmentActionsIF != null && fragmentPosition == 0) {
            fragmentActionsIF.updateCardsList(activeCards, fragmentPosition);
        }

        // The loop amounts to taking activeCards.get(fragmentPosition) when the index is in range.
        // With two active cards, page 2 gets no update and keeps its previous card.
        if (activeCards.size() > 0) {
            for (int i = 0; i < activeCards.size(); i++) {
                if (fragmentPosition == i) {
                    updateSelectedCard(activeCards.get(i));
                }
            }
        } else {
            // With no active cards, page 0 shows the empty state and returns before any
            // notification handling; other pages go on to canProcessNotification.
            if (fragmentPosition == 0) {
                updateSelectedCard(null);
                return;
            }
        }

        // Runs after the selected card is updated, because canProcessNotification compares the
        // notification's card id with selectedCard.
        if (canProcessNotification()) {
            processNotification();
        }
    }

    @Override
    public void onCloseCardFailed(HashMap<String, String> errorMap, Card card, Account account) {
        showErrorDialog(UIUtil.getErrorText(errorMap, getActivity()));
    }

    @Override
    public void onRequestCardPinFailed(String cardId, HashMap<String, String> errorMap) {
        // The PIN request is shared by all pages, so only the page showing that card, matched
        // case-insensitively, reports the failure.
        if (selectedCard != null && selectedCard.getCardId().equalsIgnoreCase(cardId)) {
            showErrorDialog(UIUtil.getErrorText(errorMap, getActivity()));
        }
    }

    @Override
    public void onRequestCardPinSuccess(String pin, int expires, String cardId) {
        // Pages that are not visible ignore the PIN, so the dialog opens once, on the page the
        // user is looking at.
        if (!isVisibleToUser) {
            return;
        }
        if (cardId != null && cardId.equalsIgnoreCase(selectedCard.getCardId())) {
            // The dialog is kept in a field so onResume can close it and the PIN does not stay on
            // screen after the user leaves and returns.
            cardPinDialog = ShowPinDialog.Companion.newInstance(getString(R.string.card_center__show_pin_dialog_title),
                    getString(R.string.card_center__show_pin_dialog_content), pin, expires);
            cardPinDialog.show(getFragmentManager(), "showCardPinDialog");
        }
    }

    @Override
    public void onRequestVirtualCardDetailsFailed(HashMap<String, String> errorMap, Card selectedCard, Account account) {
        showErrorDialog(UIUtil.getErrorText(errorMap, getActivity()));
    }

    @Override
    public void onRequestVirtualCardDetailsSuccess(VirtualCard virtualCard, Card card, Account account) {
        // Details are only handed to the view model, which draws them; without a view model the
        // result is dropped.
        if (centerViewModel == null) return;

        centerViewModel.updateVirtualCard(virtualCard);
    }

    /**
     * The edit actions share one pattern: the card reaches the next screen through CardRepository
     * rather than through intent extras, so it is stored right before the activity starts.
     */
    @Override
    public void editCardLimits() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CardLimitsActivity.class));
    }

    @Override
    public void changeCardPin() {
        // Purely informational: the dialog has no buttons wired to a listener, and no PIN change
        // request is made here.
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(
                getString(R.string.card_center__change_pin_dialog_title),
                getString(R.string.card_center__change_pin_dialog_content),
                null, null,
                null, null,
                null, null);
        messageDialog.show(getFragmentManager(), "showCardPinChangeDialog");
    }

    @Override
    public void blockUnblockCard(String cardFlag) {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CardBlockUnblockActivity.class));
    }

    @Override
    public void closeCard() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CloseCardActivity.class));
    }

    @Override
    public void copyCardNumber(String cardNumber) {
        // A detached fragment has no activity to copy to the clipboard or show the toast with, so
        // the copy is skipped.
        if (getActivity() == null) return;
        CopyTextUtil.INSTANCE.copyTextAndShowToast(getActivity(), getString(R.string.card_number_copied), cardNumber);
    }

    @Override
    public void editContactlessPaymentsPermissions() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CardContactlessPermissionActivity.class));
    }

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.CardCentre;
    }

    @Override
    public void editMasterCardAutoUpdatePermissions() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), MasterCardAutoUpdateActivity.class));
    }

    @Override
    public void editPurchaseRegions() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CardRegionalPurchasesActivity.class));
    }

    @Override
    public void editSecureOnlinePaymentsPermissions() {
        setSelectedCardToCardRepository();
        startActivity(new Intent(getActivity(), CardSecureOnlinePaymentActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY__ORDER_NEW_CARD:
                // After ordering a card, this page switches to the new card's tab only when its
                // selected card is closed; otherwise it returns without doing anything.
                if (selectedCard == null ||
                        !Card.STATUS__CLOSED.equalsIgnoreCase(selectedCard.getStatus())) {
                    return;
                }
                break;
            default:
                break;
        }
        if (requestCode == ACTIVITY__ORDER_NEW_CARD) {
            if (fragmentActionsIF != null) {
                fragmentActionsIF.selectNewCardTab();
            }
        } else if (requestCode == ACTIVITY__SHOW_DETAILS_CARD) {
            // The passcode entered in PinCodeTransactionActivity comes back in the result data and
            // is used to request the virtual card details.
            startVirtualCardDetailsRequest(data);
        } else if (requestCode == ACTIVITY__SHOW_CARD_PIN) {
            showCardPin();
        } else if (requestCode == REQUEST_CODE__SHOW_3DS_SETUP) {
            // After 3DS setup, the shown flag is reset so showCardActivatedDialog runs for the
            // repository's card, and the list is refetched to pick up changed permissions.
            CardRepository.INSTANCE.setCardActivatedDialogShown(false);
            if (CardRepository.INSTANCE.getSelectedCard() != null) {
                showCardActivatedDialog(CardRepository.INSTANCE.getSelectedCard());
            }
            fetchCardList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = null;
        if (context instanceof Activity){
            activity = (Activity) context;
        }
        if (activity != null){
            try {
                fragmentActionsIF = (CardCenterFragmentActionsIF) activity;
            } catch (ClassCastException e){
                Log.e(TAG, "onAttach: " + e.getMessage());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are required here; an empty notification type is turned into null so later
        // checks only need to handle null.
        fragmentPosition = getArguments().getInt(ARG_POSITION);
        notificationType = TextUtils.isEmpty(getArguments().getString(ARG_NOTIFICATION_TYPE)) ? null : getArguments().getString(ARG_NOTIFICATION_TYPE);
        notificationData = (NotificationData) getArguments().get(ARG_NOTIFICATION_DATA);

        View rootView = inflater.inflate(R.layout.fragment_card_center, container, false);
        View centerContent = rootView.findViewById(R.id.card_center);
        // The view model calls back into this fragment for user actions, and the binding observes
        // the view model. The list fetch then fills the view once the callback arrives.
        centerViewModel = new CardCenterViewModel(getActivity(), customService.getAccountService());
        centerViewModel.setCardCenterActionsIF(this);
        cardCenterBinding = CardCenterBinding.bind(centerContent);
        cardCenterBinding.setCard(centerViewModel);
        fetchCardList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with addListener in onViewCreated, so callbacks stop reaching a fragment whose
        // view is gone.
        customService.getCardService().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Card details are hidden only when the user moved away on purpose, as marked by
        // userIsChangingView.
        if (centerViewModel != null && isUserChangingView) {
            centerViewModel.hideDetailsIfNeeded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cards on every resume; a result arriving within the throttle interval of
        // an earlier one is dropped in onCardsListSuccess.
        fetchCardList();

        if (cardPinDialog != null) {
            // Closes any PIN dialog still open from before the pause, so a revealed PIN is not
            // shown again after returning.
            cardPinDialog.closeDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches only when returning from a user-initiated view change, then clears the flag so
        // the next start does not refetch.
        if (isUserChangingView) {
            fetchCardList();
        }
        isUserChangingView = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customService.getCardService().addListener(this);
    }

    @Override
    public void orderNewCard() {
        startNewCardOrdering();
    }

    @Override
    public void onOrderCardFailed(HashMap<String, String> errorMap, Card card, Account account) {
    }

    @Override
    public void onOrderCardSuccess(Card card, Account account) {
    }

    private void processNotification() {
        // The card is stored for the target screen before it opens. The argument is cleared so a
        // recreated view does not replay the notification, and the field is cleared so later list
        // updates do not replay it.
        if (!TextUtils.isEmpty(notificationType)) {
            setSelectedCardToCardRepository();
            Class openClass = getNextClassToOpenByNotificationType(notificationType);
            resetNotificationTypeArgument();

            if (openClass != null) {
                Intent intent = new Intent(getActivity(), openClass);
                addExtraParametersToIntent(intent);
                startActivity(intent);
            }
            notificationType = null;
        }
    }

    @Override
    public void renewCard(String cardID) {
        Intent renewIntent = new Intent(getActivity(), CardRenewalInfoActivity.class);
        renewIntent.putExtra(CardRenewalInfoActivity.ARG_CARD_ID, cardID);
        startActivityForResult(renewIntent, ACTIVITY__RENEW_CARD);
        // Replaces the default activity transition with a fade for the renewal screen.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void resetNotificationTypeArgument() {
        if (!TextUtils.isEmpty(getArguments().getString(ARG_NOTIFICATION_TYPE))) {
            // Writes null only when a type is stored, so onCreateView reads null on view
            // recreation.
            getArguments().putString(ARG_NOTIFICATION_TYPE, null);
        }
    }

    private void setSelectedCardToCardRepository() {
        CardRepository.INSTANCE.setSelectedCard(selectedCard);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hides card details as soon as the page stops being visible, for example when swiping to
        // another card.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (centerViewModel != null && !isVisibleToUser) {
            centerViewModel.hideDetailsIfNeeded();
        }
    }

    private void show3dsSetup(Card card) {
        // Records the card id and suppresses the greeting review dialog. When the 3DS screen
        // returns RESULT_OK, onActivityResult shows the activated dialog for the repository card.
        CardRepository.INSTANCE.setCardActivatedDialogShownCardId(card.getCardId());
        CardRepository.INSTANCE.setSkipReviewGreetingTextDialog(true);
        Intent intent = new Intent(getActivity(), CardSecuritySetupPromoActivity.class);
        startActivityForResult(intent, REQUEST_CODE__SHOW_3DS_SETUP);
    }

    private void showActivateCardArrivedAskingDialog() {
        // Only the lower button moves on to the last-four-digits step; the other button callbacks
        // do nothing, which leaves the card inactive.
        MessageDialog dialog = MessageDialog.Companion.newInstance(
                getString(R.string.card_activation__dialog_title),
                getString(R.string.did_you_receive_your_plastic_card_and_pin),
                getString(R.string.card_activation__btn__not_yet),
                getString(R.string.card_activation__btn__yep_got_it),
                null, null,
                null, null);
        dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onCloseButtonClicked() {

            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                showEnterLastFourDigitsDialog();
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });

        dialog.show(getFragmentManager(), "showActivateCardDialog");
    }

    private void showActivateCardSuccessView(Card card) {
        // Cards of type "MW_D" go through the 3DS setup screen first; all other cards get the
        // activated dialog at once.
        if ("MW_D".equalsIgnoreCase(card.getType())) {
            show3dsSetup(card);
        } else {
            showCardActivatedDialog(card);
        }
    }

    private void showCardActivatedDialog(Card card) {
        // Marks the dialog as shown and clears the pending card id, so updateSelectedCard does not
        // show it again on the next list refresh.
        CardRepository.INSTANCE.setCardActivatedDialogShown(true);
        CardRepository.INSTANCE.setCardActivatedDialogShownCardId(null);
        String message = null;
        MessageDialog dialog = null;

        // The greeting-review variant is used only when e-commerce is allowed and a greeting text
        // is stored; otherwise a plain dialog is shown. In both, the lower button leads to the
        // passcode flow that reveals the card PIN.
        if (card.getPermissions().isAllowEcomm() &&
                !TextUtils.isEmpty(CardRepository.INSTANCE.getSelectedCardGreetingText())) {
            message = getString(R.string.card_activation_dialog__content_with_3ds);
            dialog = CardSecurityGreetingReviewDialog.Companion.newInstance(getString(R.string.card_activation_dialog__title_done),
                    message,
                    CardRepository.INSTANCE.getSelectedCardGreetingText(), null,
                    getResources().getString(R.string.btn_check_my_pin), null, null,
                    null, null);
        } else {
            message = getString(R.string.card_activation_dialog__content_without_3ds);
            dialog = MessageDialog.Companion.newInstance(getString(R.string.card_activation_dialog__title_done),
                    message,
                    null, getResources().getString(R.string.btn_check_my_pin),
                    null, null,
                    null, null);
        }

        dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onCloseButtonClicked() {

            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                askPinToShowCardPin();
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });

        dialog.show(getFragmentManager(), "showReviewDialog");
    }

    private void showCardPin() {
        // Relies on selectedCard being set; the request goes through CardRepository, and its
        // result reaches onRequestCardPinSuccess or onRequestCardPinFailed.
        CardRepository.INSTANCE.requestCardPin(customService, selectedCard.getCardId());
    }

    private void showEnterLastFourDigitsDialog() {
        EnterPinDialog enterPinDialog = EnterPinDialog.Companion.newInstance(getString(R.string.card_activation__dialog_title_pin),
                getString(R.string.please_enter_cards_last_four_numbers_to_accept_tos),
                null, true, null, getString(R.string.btn_continue), null,
                null, null, null);

        enterPinDialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onCloseButtonClicked() {

            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                // The entered digits are sent as the activation code; the outcome arrives in
                // onActivateCardSuccess or onActivateCardFailed.
                tempActivationCode = enterPinDialog.getCustomContentData();

                customService.getCardService().activateCard(selectedCard, customService.getAccountService().getSelectedAccount(), tempActivationCode);
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });

        enterPinDialog.show(getFragmentManager(), "showEnterLast4DigitsDialog");
    }

    private void showErrorDialog(String message) {
        // One-button error dialog whose listener is left unset, so pressing the button only closes
        // it.
        MessageDialog errorDialog = MessageDialog.Companion.newInstance(
                getString(R.string.dialog_error__title),
                message,
                null, getString(R.string.btn_ok),
                null, null,
                null, null);

        errorDialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void showInformativeDialog(String title, String message) {
        // Same single-button layout as the error dialog, but with a caller-supplied title and a
        // "got it" label.
        MessageDialog errorDialog = MessageDialog.Companion.newInstance(
                title,
                message,
                null, getString(R.string.got_it),
                null, null,
                null, null);

        errorDialog.show(getFragmentManager(), "showInfoDialog");
    }

    @Override
    public void showDebitCardConditions() {
        // The second argument is passed as true to both terms helpers.
        Util.showDebitCardTermsAndConditions(getActivity(), true);
    }

    @Override
    public void showVirtualCardConditions() {
        Util.showVirtualCardTermsAndConditions(getActivity(), true);
    }

    @Override
    public void userIsChangingView() {
        // Called before the user navigates elsewhere, so onPause hides details and onStart
        // refetches the list.
        isUserChangingView = true;
    }

    private void startNewCardOrdering() {
        if (getActivity() != null) {
            Intent intent = null;
            // The repository flag chooses between the promo flow and the direct ordering screen;
            // both report back under ACTIVITY__ORDER_NEW_CARD.
            if (CardRepository.INSTANCE.getStartOrderNewDebitCardFlow()) {
                intent = new Intent(getActivity(), CardPromoActivity.class);
            } else {
                intent = new Intent(getActivity(), CardOrderingActivity.class);
            }
            startActivityForResult(intent, ACTIVITY__ORDER_NEW_CARD);
        }
    }

    private void startVirtualCardDetailsRequest(Intent data) {
        // Without extras the passcode cannot be read, so the details request is not sent.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String pinCode = data.getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE);

        customService.getCardService().requestVirtualCardDetails(selectedCard,
                customService.getAccountService().getSelectedAccount(), pinCode);
    }

    private void updateSelectedCard(@Nullable Card card) {
        this.selectedCard = card;
        // The view model is updated and rebound on every call. setUserHasAnyCard is set to true
        // even when the card is null.
        centerViewModel.setCard(this.selectedCard);
        centerViewModel.setUserHasAnyCard(true);
        centerViewModel.setIsNewCardOrdered(isNewCardOrdered);
        cardCenterBinding.setCard(centerViewModel);

        // Show review greeting message at end of activation
        if (card != null && !TextUtils.isEmpty(CardRepository.INSTANCE.getCardIdNotSeenActivateCardSuccess()) &&
                card.getCardId().equalsIgnoreCase(CardRepository.INSTANCE.getCardIdNotSeenActivateCardSuccess())) {
            // First branch: a card id pending activation success is stored in CardRepository. It
            // is shown now that this card is loaded, and cleared so the success flow runs once.
            CardRepository.INSTANCE.setCardIdNotSeenActivateCardSuccess(null);
            showActivateCardSuccessView(this.selectedCard);
        } else
            if (card != null && !CardRepository.INSTANCE.isCardActivatedDialogShown() &&
                card.getCardId().equalsIgnoreCase(CardRepository.INSTANCE.getCardActivatedDialogShownCardId())) {
            // Second branch: shows the activated dialog again when CardRepository marks it pending
            // for this card and not yet shown, such as the card id recorded by show3dsSetup.
            showCardActivatedDialog(this.selectedCard);
        }
    }

    /**
     * Page without a notification; onCreateView then reads null for both notification arguments.
     */
    public static CardCenterFragment newInstance(int index) {
        CardCenterFragment page = new CardCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, index);
        page.setArguments(bundle);
        return page;
    }

    public static CardCenterFragment newInstance(int index, String notificationType, NotificationData notificationData) {
        CardCenterFragment page = new CardCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, index);
        bundle.putString(ARG_NOTIFICATION_TYPE, notificationType);
        // NotificationData goes into the bundle as Serializable and is read back with a cast in
        // onCreateView.
        bundle.putSerializable(ARG_NOTIFICATION_DATA, notificationData);
        page.setArguments(bundle);
        return page;
    }

    private boolean isSelectedCardTheSameAsInNotification(NotificationData notificationData, Card selectedCard) {
        // Ids are compared case-insensitively. The notification also applies only while the card
        // still disallows e-commerce, so it is skipped once that permission is on.
        return notificationData != null && selectedCard != null &&
                notificationData.getCardId().equalsIgnoreCase(selectedCard.getCardId()) &&
                !selectedCard.getPermissions().isAllowEcomm();
    }

    private boolean isNoCardsExist(CardList cardList) {
        // Treats a null list, a null card collection and an empty collection alike as "no cards".
        return cardList == null || cardList.getCards() == null || cardList.getCards().size() == 0;
    }
}
