/*
 * Holds one received payment against a claim as Gson fills it from JSON fields. All values stay
 * strings; getAmountAsDouble converts amount and treats null or empty text as 0.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClaimReceiving {

    @SerializedName("entryDate")
    public String entryDate;

    @SerializedName("entryTime")
    public String entryTime;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("details")
    public String details;

    @SerializedName("paidAmount")
    public String paidAmount;

    @SerializedName("cptyName")
    public String cptyName;

    @SerializedName("cptyIban")
    public String cptyIban;

    public String getAmount() {
        return amount;
    }

    public double getAmountAsDouble() {
        // Text that Double.valueOf cannot parse throws NumberFormatException.
        return TextUtils.isEmpty(amount) ? 0d : Double.valueOf(amount);
    }

    public String getCurrency() {
        return currency;
    }

    public String getCptyName() {
        return cptyName;
    }
}
