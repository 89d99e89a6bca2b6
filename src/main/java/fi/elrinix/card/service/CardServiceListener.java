package fi.elrinix.card.service;

import fi.elrinix.card.Card;
import fi.elrinix.card.CardList;
import fi.elrinix.card.VirtualCard;
import fi.elrinix.card.network.CardResponse;
import fi.elrinix.data.Account;
import fi.elrinix.service.BaseServiceListener;

import java.util.HashMap;

/**
 * Interface CardServiceListener
 */

public interface CardServiceListener extends BaseServiceListener {


    //
    // Public
    //

    public void onActivateCardFailed (HashMap<String, String> resultData, Card card, Account account);
    /**
     * Each operation reports through a success and failure pair. Failures carry a resultData map,
     * and the card and account sent in are handed back so the listener can tell which request
     * ended.
     */
    public void onActivateCardSuccess (Card card, Account account);

    public void onBlockCardFailed (HashMap<String, String> resultData, Card card, Account account);
    public void onBlockCardSuccess (Card card, Account account);

    /**
     * 3DS callbacks carry no card or account, so the listener has to track which request is
     * pending.
     */
    public void onCancel3DsRequestFailed (HashMap<String, String> resultData);
    public void onCancel3DsRequestSuccess ();

    public void onCardDeliveryCountriesListFailed (HashMap<String, String> resultData);
    public void onCardDeliveryCountriesListSuccess ();

    public void onCardsListFailed (HashMap<String, String> resultData, Account account);
    public void onCardsListSuccess (CardList cardList, Account account);

    /**
     * The transaction and request ids come back on both outcomes so a result can be matched to its
     * request.
     */
    public void onChangeCardLimitsSuccess (String transactionId, String requestId);
    public void onChangeCardLimitsFailed (HashMap<String, String> resultData, String transactionId, String requestId);

    public void onChangeCardPermissionsSuccess (String transactionId, String requestId);
    public void onChangeCardPermissionsFailed (HashMap<String, String> resultData, String transactionId, String requestId);

    public void onCloseCardFailed (HashMap<String, String> resultData, Card card, Account account);
    public void onCloseCardSuccess(Card card, Account account);

    public void onConfirm3DsRequestSuccess ();
    public void onConfirm3DsRequestFailed(HashMap<String, String> resultData);

    public void onGetCardsAvailableForOrderingSuccess (CardResponse.GetAvailableCardsToOrderResponse.Data resultData);
    public void onGetCardsAvailableForOrderingFailed (HashMap<String, String> resultData);

    public void onGet3DsDetailsSuccess (CardResponse.Get3DsDetailsResponse.Data resultData);
    public void onGet3DsDetailsFailed(HashMap<String, String> resultData);

    public void onOrderCardFailed (HashMap<String, String> resultData, Card card, Account account);
    public void onOrderCardSuccess (Card card, Account account);

    public void onOrderVirtualCardSuccess (String orderId);
    public void onOrderVirtualCardFailed (HashMap<String, String> resultData);

    public void onRenewCardFailed (HashMap<String, String> resultData, Card card, Account account);
    public void onRenewCardSuccess (Card card, Account account);

    public void onRequestVirtualCardDetailsSuccess (VirtualCard card, Card parent, Account account);
    public void onRequestVirtualCardDetailsFailed (HashMap<String, String> resultData, Card parent, Account account);

    /**
     * Unlike the other failure callbacks, this one takes transactionId first and resultData
     * second.
     */
    public void onRequestCardPinSuccess (String transactionId, int result, String pin);
    public void onRequestCardPinFailed (String transactionId, HashMap<String, String> resultData);

    public void onUnblockCardFailed (HashMap<String, String> resultData, Card card, Account account);
    public void onUnblockCardSuccess (Card card, Account account);

}
