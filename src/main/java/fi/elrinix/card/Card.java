package fi.elrinix.card;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Card data parsed with Gson from the API; any field absent from the JSON stays null, or false for
 * isRenewed.
 */
public class Card {

	/**
	 * Status codes as sent in the status field; this code compares them ignoring case.
	 */
	public static String STATUS__ORDERED = "O";
	public static String STATUS__ACTIVE = "A";
	public static String STATUS__BLOCKED = "B";
	public static String STATUS__CLOSED = "C";
	public static String STATUS__RENEWAL = "R";
	public static String STATUS__NAME_CHECK = "P";
	/**
	 * The only two-letter code, so status length is not fixed at one.
	 */
	public static String STATUS__SUPER_BLOCKED = "SB";

	/*
	 * Card ID that is used in all communication with the API regarding the Card.
	 */
	@SerializedName("cardId")
	public String cardId;

	/*
	 * Optional card number in readable format
	 */
	@SerializedName("cardNumber")
	public String cardNumber;

	/*
	 * Optional type of the card
	 */
	@SerializedName("type")
	public String type;

	/*
	Card Holder NAME
	 */
	@SerializedName("cardHolderName")
	public String cardHolderName;

	@SerializedName("permissions")
	public CardPermissions permissions;

	/*
	 * Optional card status. Possible values: O - ORDERED, P - NAME CHECK, A - ACTIVE, B - BLOCKED, C - CLOSED,
	 * R - RENEWAL, SB - SUPER BLOCKED
	 */
	@SerializedName("status")
	public String status;

	/*
	 * Optional expiry date of the card
	 */
	@SerializedName("expiryDate")
	public String expiryDate;

	/*
	 * Optional renewal date of the card
	 */
	@SerializedName("renewalDate")
	public String renewalDate;

	/*
	 * Optional boolean that indicates if the card has been renewed or not
	 */
	@SerializedName("isRenewed")
	public boolean isRenewed;

	/*
	Country code for physical card delivery
	 */
	@SerializedName("countryCode")
	public String countryCode;

	/*
	Delivery city of issued card
	 */
	@SerializedName("city")
	public String city;

	/*
	Physical card delivery address
	 */
	@SerializedName("address")
	public String address;

	/*
	Delivery zip code of issued card
	 */
	@SerializedName("zip")
	public String zip;

	/*
	Delivery method of issued card
	 */
	@SerializedName("deliveryMethod")
	public String deliveryMethod;

	@SerializedName("estimatedDelivery")
	public String estimatedDelivery;

	@SerializedName("maxMonthlyLimit")
	public String maxMonthlyLimit;

	/**
	 * May be null when the response has no limits; getLimitByType allows for that.
	 */
	@SerializedName("limits")
	public ArrayList<CardLimit> limits;

	/**
	 * Sets only the identity and delivery fields; status, number, dates, limits and permissions
	 * stay unset until their setters run.
	 */
	public Card(String cardId, String cardHolderName, String countryCode, String city, String address, String zip) {
		this.cardId = cardId;
		this.cardHolderName = cardHolderName;
		this.countryCode = countryCode;
		this.city = city;
		this.address = address;
		this.zip = zip;
	}

	public String getAddress() {
		return address;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public String getEstimatedDelivery() {
		return estimatedDelivery;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Returns the first limit whose type matches ignoring case, or null when limits is null or
	 * nothing matches.
	 */
	@Nullable
	public CardLimit getLimitByType(String type) {

		if (limits != null) {

			for (CardLimit limit : limits) {

				// Null entries are skipped, but type itself must be non-null or this throws.
				if (limit != null && type.equalsIgnoreCase(limit.getLimitType()))
					return limit;

			}

		}
		return null;
	}

	public ArrayList<CardLimit> getLimits() {
		return limits;
	}

	public String getMaxMonthlyLimit() {
		return maxMonthlyLimit;
	}

	public CardPermissions getPermissions() {
		return permissions;
	}

	public String getRenewalDate() {
		return renewalDate;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getZip() {
		return zip;
	}

	/**
	 * False both when the card is not renewed and when the field was missing.
	 */
	public boolean isRenewed() {
		return isRenewed;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public void setEstimatedDelivery(String estimatedDelivery) {
		this.estimatedDelivery = estimatedDelivery;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setLimits(ArrayList<CardLimit> limits) {
		this.limits = limits;
	}

	public void setMaxMonthlyLimit(String maxMonthlyLimit) {
		this.maxMonthlyLimit = maxMonthlyLimit;
	}

	public void setPermissions(CardPermissions permissions) {
		this.permissions = permissions;
	}

	public void setRenewalDate(String renewalDate) {
		this.renewalDate = renewalDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
