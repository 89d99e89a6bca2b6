package fi.elrinix.profile.topup;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * This class is used for parsing response for fetching user's
 * top up cards.
 */
@SuppressWarnings("WeakerAccess")
public class TopUpCard {
    /**
     * Only "master_card" is matched. Any other type, including null, is shown as Visa.
     */
    public static final String CARD_TYPE_VISA = "visa";
    public static final String CARD_TYPE_MASTER = "master_card";

    @SerializedName("cardNumber")
    public String cardNumber;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("expiry")
    public String expiry;
    @SerializedName("expired")
    public boolean expired;
    /**
     * Boxed, so a missing id stays null rather than becoming 0.
     */
    @SerializedName("topupCardId")
    public Long topupCardId;

    /**
     * Getter method for card number.
     *
     * @return Card number.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Getter method for card type.
     *
     * @return Card type.
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * Getter method for expiry date.
     *
     * @return Not formatted expiry date.
     */
    public String getExpiry() {
        return expiry;
    }

    /**
     * Getter method to check whether the card is expired.
     *
     * @return Boolean to indicate whether the card is expired.
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Getter method for top up card id.
     *
     * @return Card ID used to identify the card.
     */
    public Long getTopUpCardId() {
        return topupCardId;
    }

    /**
     * String representation of the card details.
     *
     * @return Card type followed by the masked card number.
     */
    public String cardDetailsToString() {
        // For example, "master_card" with cardNumber "1234" gives "MASTERCARD •••• •••• ••••
        // 1234". cardNumber is appended unchanged, and a null prints as "null".
        String cardType = CARD_TYPE_MASTER.equals(this.cardType) ? "MASTERCARD" : "VISA";

        return cardType + " •••• •••• •••• " + this.cardNumber;
    }

    /**
     * String representation of the card number with masked groups.
     *
     * @return Card number prefixed with masked digit groups.
     */
    public String cardNumberToString() {
        return "•••• •••• •••• " + this.cardNumber;
    }

    /**
     * String representation of the card name.
     *
     * @return Card's type in a human readable format.
     */
    public String cardTypeToString() {
        // Same mapping as above, but in mixed case for display.
        return CARD_TYPE_MASTER.equals(this.cardType) ? "Mastercard" : "Visa";
    }

    @NonNull
    @Override
    public String toString() {
        // Short form with one masked group, for example "VISA **** 1234".
        String cardType = CARD_TYPE_MASTER.equals(this.cardType) ? "MASTER" : "VISA";

        return cardType + " **** " + this.cardNumber;
    }
}
