package fi.elrinix.card;

import com.google.gson.annotations.SerializedName;

/**
 * Full details of a card as the details request returns them (the data of
 * VirtualCardDetailsResponse): the whole card number and the CVV, shown for a short time in the
 * card centre.
 */
public class VirtualCard {

	@SerializedName("cardNumber")
	public String cardNumber;

	@SerializedName("cvv")
	public String cvv;

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCvv() {
		return cvv;
	}
}
