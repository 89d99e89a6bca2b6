package fi.elrinix.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardList{
    /**
     * Gson maps the JSON keys "cards", "address" and "cardHolder". Keys absent from the JSON leave
     * the field null.
     */
    @SerializedName("cards")
    public ArrayList<Card> cards;
    
    /**
     * The JSON key is "address" although the field is cardAddress, so renaming the field does not
     * change parsing.
     */
    @SerializedName("address")
    public CardAddress cardAddress;
    
    @SerializedName("cardHolder")
    public CardHolder cardHolder;

    /**
     * @return the address
     */
    public CardAddress getCardAddress() {
        return cardAddress;
    }

    /**
     * @return the cardHolder
     */
    public CardHolder getCardHolder() {
        return cardHolder;
    }
    
    /**
     * @return the cards
     */
    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * @param cardAddress the cardAddress to set
     */
    public void setCardAddress(CardAddress cardAddress) {
        this.cardAddress = cardAddress;
    }

    /**
     * @param cardHolder the cardHolder to set
     */
    public void setCardHolder(CardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    /**
     * @param cards the cards to set
     */
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }
   
}
