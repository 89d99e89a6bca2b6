/*
 * Bindable state for the block/unblock screen: card details are read straight from the selected
 * card, and block/unblock availability comes from a status copy that only setCardStatus changes.
 * Clicks are forwarded to the CardBlockUnblockIF given at construction.
 */
package fi.elrinix.card;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import fi.elrinix.util.DateUtilKt;
import fi.elrinix.util.UIUtil;

public class CardBlockUnblockViewModel extends BaseObservable {


    // *************************************************************************************************
    // INSTANCE MEMBERS
    // *************************************************************************************************

    public Card selectedCard;
    public CardBlockUnblockIF blockUnblockIF;
    public String cardStatus;

     public CardBlockUnblockViewModel(final Card selectedCard, CardBlockUnblockIF blockUnblockIF) {

        this.selectedCard = selectedCard;
        // The status is copied once here; later changes on the card reach the view only through
        // setCardStatus.
        cardStatus  = selectedCard.getStatus();

        this.blockUnblockIF = blockUnblockIF;
    }


    // Only an active card can be blocked
    @Bindable
    public boolean getCanBlock() {

        // The literal equals Card.STATUS__ACTIVE; with the literal as receiver, a null status
        // gives false instead of throwing.
        return "A".equalsIgnoreCase(cardStatus);

    }

    // Only a blocked card can be unblocked
    @Bindable
    public boolean getCanUnblock() {

        return Card.STATUS__BLOCKED.equalsIgnoreCase(cardStatus);
    }

    @Bindable
    public String getCardExpiryDate() {

        return DateUtilKt.getExpireDateUtil(selectedCard.getExpiryDate());

    }

    @Bindable
    public String getCardNumber() {

        return UIUtil.getHiddenCardNumber(selectedCard.getCardNumber());

    }

    @Bindable
    public  String getCardType() {
        return selectedCard.getType();
    }

    @Bindable
    public String getNameOnCard() {
        return selectedCard.getCardHolderName();
    }


    // *************************************************************************************************
    // EVENT HANDLERS
    // *************************************************************************************************

    public void onClickBlockCard(View view) {

        // With a null interface the click does nothing.
        if (blockUnblockIF != null)
            blockUnblockIF.blockCard();

    }


    public void onClickUnblockCard(View view) {

        if (blockUnblockIF != null)
            blockUnblockIF.unblockCard();

    }




    public void setCardStatus(final String cardStatus) {


        this.cardStatus = cardStatus;

        // notifyChange refreshes every bindable at once; for example, a change from A to B turns
        // canBlock false and canUnblock true.
        notifyChange();
    }





}
