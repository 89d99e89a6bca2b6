/*
 * Shows a failed card payment, using a notification and its data passed as serializable arguments.
 * A view model created in onCreateView is bound to the layout and gets the notification in
 * onViewCreated. Once a card list arrives, it also gets all cards and the card whose id matches
 * the notification data. On every resume the list is taken from the card service's cache or
 * requested for the selected account, and this fragment listens to the card service between
 * onCreate and onDestroy. Navigation goes through onActionClick and onActionClickActivityResult,
 * and a successful new-card order opens the card center and closes this screen.
 */
package fi.elrinix.notifications.card_payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.Card;
import fi.elrinix.card.CardCenterActivity;
import fi.elrinix.card.CardList;
import fi.elrinix.card.VirtualCard;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.network.CardResponse;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.databinding.CardPaymentFailedBinding;
import fi.elrinix.notifications.Notification;
import fi.elrinix.push.NotificationData;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceTextView;

import java.util.HashMap;

public class CardPaymentFailedFragment extends BaseFragment implements CardServiceListener, CardPaymentFailedIF {

    public final String TAG = CardPaymentFailedFragment.class.getSimpleName();

    public static final String ARG_NOTIFICATION = CardPaymentFailedFragment.class.getName() + ".ARG_NOTIFICATION";
    public static final String ARG_NOTIFICATION_DATA = CardPaymentFailedFragment.class.getName() + ".ARG_NOTIFICATION_DATA";
    /**
     * Key for the notification in saved state; when saved state exists, onCreate prefers it over
     * the argument copy.
     */
    public static final String STATE_NOTIFICATION = CardPaymentFailedFragment.class.getName() + ".STATE_NOTIFICATION";

    public View viewRoot;

    /**
     * Request code checked in onActivityResult, where only this code together with RESULT_OK leads
     * to newCardOrderingSuccess. It is a non-final static, so changing it affects every instance.
     */
    public static int ORDER_NEW_CARD_REQUEST_CODE = 201;

    /**
     * Set in onCreate from saved state when present, otherwise from the arguments written by
     * newInstance.
     */
    public Notification notification;
    /**
     * Always read from the arguments in onCreate; when it is null, no card is selected once the
     * card list arrives.
     */
    public NotificationData notificationData;

    public CardPaymentFailedViewModel cardPaymentFailedViewModel;

    /**
     * Both objects go into the arguments bundle so the framework can recreate the fragment with
     * them. The keys must match the ones onCreate reads.
     */
    public static CardPaymentFailedFragment newInstance(Notification notification, NotificationData notificationData) {
        CardPaymentFailedFragment fragment = new CardPaymentFailedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTIFICATION_DATA, notificationData);
        args.putSerializable(ARG_NOTIFICATION, notification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return BaseFragment.HomeButtonType.CLOSE;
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
    public String getTitle() {
        return getString(R.string.title_card_payment_failed);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // Returns the inflated root, which is null until onCreateView has run.
        return (ViewGroup) viewRoot;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state wins, restoring the notification that
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            notification = (Notification) savedInstanceState.getSerializable(STATE_NOTIFICATION);
        } else {
            notification = (Notification) getArguments().getSerializable(ARG_NOTIFICATION);
        }

        // Registration here is paired with removal in onDestroy. customService is the inherited
        // service handle and may be null, in which case this fragment receives no card-service
        // callbacks.
        if (customService != null) {
            customService.getCardService().addListener(this);
        }

        notificationData = (NotificationData) getArguments().getSerializable(ARG_NOTIFICATION_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_card_payment_failed, container, false);
        // The binding attaches to the card_payment_failed sub-view rather than to the root, so the
        // view model drives only that part of the layout.
        View view = viewRoot.findViewById(R.id.card_payment_failed);

        // A fresh view model is built each time the view is created, and it receives this fragment
        // as its navigation callback.
        cardPaymentFailedViewModel = new CardPaymentFailedViewModel(getActivity(), this);
        CardPaymentFailedBinding binding = CardPaymentFailedBinding.bind(view);
        binding.setViewModel(cardPaymentFailedViewModel);

        // Must run after viewRoot is assigned, because it looks up the amount view inside it.
        drawLineMiddleOfAmount();

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        if (customService != null) {
            customService.getCardService().removeListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the view model's cards and selected card are set again each
        // time the screen returns to the foreground.
        fetchCardList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(STATE_NOTIFICATION, notification);
        // notificationData is saved as well, although onCreate always reads it back from the
        // arguments.
        outState.putSerializable(ARG_NOTIFICATION_DATA, notificationData);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is created in onCreateView, which runs before this method, so the
        // notification is pushed only after the binding exists.
        if (cardPaymentFailedViewModel != null) {
            cardPaymentFailedViewModel.setNotification(notification);
        }
    }

    private void drawLineMiddleOfAmount() {
        TypefaceTextView textView = viewRoot.findViewById(R.id.tv_amount_failed);
        // The OR keeps the view's existing paint flags and adds strike-through, so the failed
        // amount is drawn crossed out.
        textView.setPaintFlags(textView.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onActionClick(Class classTo, Bundle data) {
        // Both branches start the target through Util.startNextActivity; extras are copied only
        // when a bundle is given.
        if (data == null) {
            Util.startNextActivity(getActivity(), new Intent(getActivity(), classTo));
        } else {
            Intent intent = new Intent(getActivity(), classTo);
            intent.putExtras(data);
            Util.startNextActivity(getActivity(), intent);
        }

        // Applies a fade to the transition started just above, so it has to follow the start call.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActionClickActivityResult(Class<?> classTo, Bundle data, int requestCode) {
        Intent intent = new Intent(getActivity(), classTo);
        if (data != null) {
            intent.putExtras(data);
        }
        // Starting from the fragment rather than the activity routes the result back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and results other than RESULT_OK, are ignored.
        if (requestCode == ORDER_NEW_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                newCardOrderingSuccess();
            }
        }
    }

    private void fetchCardList() {
        if (customService != null && customService.getCardService() != null) {
            // A cached list is handled right away, as if it had just arrived. Otherwise the
            // service is asked to load the list for the selected account.
            if (customService.getCardService().getCardList() != null) {
                onCardsListSuccess(customService.getCardService().getCardList(),
                        customService.getAccountService().getSelectedAccount());
            } else {
                customService.getCardService().getCardsList(customService.getAccountService().getSelectedAccount());
            }
        }
    }

    @Override
    public void onCardsListSuccess(CardList cardList, Account account) {
        // A null list or a null card collection leaves the view model untouched.
        if (cardList != null && cardList.getCards() != null) {
            if (cardPaymentFailedViewModel != null) {
                cardPaymentFailedViewModel.setCards(cardList.getCards());
            }

            // Each card whose id equals the notification's card id becomes the selected card in
            // CardRepository and the view model's failed card. If several cards share that id, the
            // last match wins; if none matches, nothing is selected.
            for (Card card: cardList.getCards()) {
                if (notificationData != null && card.getCardId().equals(notificationData.getCardId())) {
                    CardRepository.INSTANCE.setSelectedCard(card);
                    if (cardPaymentFailedViewModel != null) {
                        cardPaymentFailedViewModel.setPaymentFailedCard(card);
                    }
                }
            }
        }
    }

    private void newCardOrderingSuccess() {
        // The host activity is finished after the card center starts, which removes this screen
        // from the back stack. The null check covers an activity that is already gone.
        Intent intent = new Intent(getContext(), CardCenterActivity.class);
        intent.putExtra(CardCenterActivity.EXTRA__RETURN_TO_DASHBOARD, true);
        startActivity(intent);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The remaining card-service callbacks are either empty or defer to the interface defaults;
     * this screen acts only on a successful card list.
     */
    @Override
    public void onBlockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onBlockCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onActivateCardSuccess(Card card, Account account) {

    }

    @Override
    public void onActivateCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onChangeCardLimitsSuccess(String url, String cardPayLoadJson) {

    }

    @Override
    public void onChangeCardLimitsFailed(HashMap<String, String> data, String url, String cardPayLoadJson) {

    }

    @Override
    public void onUnblockCardSuccess(Card card, Account account) {

    }

    @Override
    public void onUnblockCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onCloseCardSuccess(Card card, Account account) {

    }

    @Override
    public void onCloseCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onRenewCardSuccess(Card card, Account account) {

    }

    @Override
    public void onRenewCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onCardDeliveryCountriesListSuccess() {

    }

    @Override
    public void onCardDeliveryCountriesListFailed(HashMap<String, String> data) {

    }

    /**
     * A failed card list load is not reported, so the view model keeps whatever cards it already
     * had, or none.
     */
    @Override
    public void onCardsListFailed(HashMap<String, String> data, Account account) {

    }

    @Override
    public void onOrderCardSuccess(Card card, Account account) {

    }

    @Override
    public void onOrderCardFailed(HashMap<String, String> data, Card card, Account account) {

    }

    @Override
    public void onChangeCardPermissionsSuccess(String url, String cardPayLoadJson) {

    }

    @Override
    public void onChangeCardPermissionsFailed(HashMap<String, String> data, String url, String cardPayLoadJson) {

    }

    @Override
    public void onRequestVirtualCardDetailsSuccess(VirtualCard virtualCard, Card card, Account account) {
        // Calls the interface default implementation, which behaves the same as not overriding the
        // method.
        CardServiceListener.super.onRequestVirtualCardDetailsSuccess(virtualCard, card, account);
    }

    @Override
    public void onOrderVirtualCardFailed(HashMap<String, String> data) {
        CardServiceListener.super.onOrderVirtualCardFailed(data);
    }

    @Override
    public void onOrderVirtualCardSuccess(String cardId) {
        CardServiceListener.super.onOrderVirtualCardSuccess(cardId);
    }

    @Override
    public void onGetCardsAvailableForOrderingSuccess(CardResponse.GetAvailableCardsToOrderResponse.Data data) {
        CardServiceListener.super.onGetCardsAvailableForOrderingSuccess(data);
    }

    @Override
    public void onGetCardsAvailableForOrderingFailed(HashMap<String, String> data) {
        CardServiceListener.super.onGetCardsAvailableForOrderingFailed(data);
    }

    @Override
    public void onConfirm3DsRequestSuccess() {
        CardServiceListener.super.onConfirm3DsRequestSuccess();
    }

    @Override
    public void onConfirm3DsRequestFailed(HashMap<String, String> data) {
        CardServiceListener.super.onConfirm3DsRequestFailed(data);
    }

    @Override
    public void onCancel3DsRequestSuccess() {
        CardServiceListener.super.onCancel3DsRequestSuccess();
    }

    @Override
    public void onCancel3DsRequestFailed(HashMap<String, String> data) {
        CardServiceListener.super.onCancel3DsRequestFailed(data);
    }

    @Override
    public void onRequestCardPinSuccess(String cardId, int pinReminderResult, String authenticationIdToVerifyResult) {
        CardServiceListener.super.onRequestCardPinSuccess(cardId, pinReminderResult, authenticationIdToVerifyResult);
    }

    @Override
    public void onRequestCardPinFailed(String cardId, HashMap<String, String> data) {
        CardServiceListener.super.onRequestCardPinFailed(cardId, data);
    }

    @Override
    public void onRequestVirtualCardDetailsFailed(HashMap<String, String> data, Card card, Account account) {
        CardServiceListener.super.onRequestVirtualCardDetailsFailed(data, card, account);
    }

    @Override
    public void onGet3DsDetailsSuccess(CardResponse.Get3DsDetailsResponse.Data data) {
        CardServiceListener.super.onGet3DsDetailsSuccess(data);
    }

    @Override
    public void onGet3DsDetailsFailed(HashMap<String, String> data) {
        CardServiceListener.super.onGet3DsDetailsFailed(data);
    }
}
