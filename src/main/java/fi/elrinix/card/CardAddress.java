package fi.elrinix.card;

import com.google.gson.annotations.SerializedName;

/**
 * Address that cards are delivered to, as the card list returns it ("address"). It prefills the
 * ordering and renewal forms.
 */
public class CardAddress {

	@SerializedName("address")
	public String streetAddress;

	@SerializedName("city")
	public String city;

	@SerializedName("zip")
	public String zip;

	@SerializedName("countryCode")
	public String countryCode;

	public String getStreetAddress() {
		return streetAddress;
	}

	public String getCity() {
		return city;
	}

	public String getZip() {
		return zip;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
