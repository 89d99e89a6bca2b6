package fi.elrinix.card;

import com.google.gson.annotations.SerializedName;

/**
 * Name of the card holder as the card list returns it ("cardHolder").
 */
public class CardHolder {

	@SerializedName("givenName")
	public String givenName;

	@SerializedName("surname")
	public String surname;

	public String getGivenName() {
		return givenName;
	}

	public String getSurname() {
		return surname;
	}
}
