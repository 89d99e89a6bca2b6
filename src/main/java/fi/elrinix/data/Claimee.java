/*
 * Holds one counterparty's share of a claim, with its status, amounts and contact details as
 * strings filled by Gson. Claim reads status and amount to compute declined progress and the
 * cancelled or declined state, and uses claimId for lookups. The contact helpers pick the first
 * non-empty value among name, email and phone for display. Serializable lets instances pass
 * through Java serialization.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Claimee implements Serializable {

    @SerializedName("claimId")
    public String claimId;

    @SerializedName("cptyName")
    public String cptyName;

    @SerializedName("cptyEmail")
    public String cptyEmail;

    @SerializedName("cptyPhone")
    public String cptyPhone;

    @SerializedName("cptyCustomerId")
    public String cptyCustomerId;

    @SerializedName("status")
    public String status;

    @SerializedName("response")
    public String response;

    @SerializedName("paidAmount")
    public String paidAmount;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("paidTime")
    public String paidTime;

    @SerializedName("publicUrl")
    public String publicUrl;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getClaimId() {
        return claimId;
    }

    public String getCptyName() {
        return cptyName;
    }

    public String getCptyEmail() {
        return cptyEmail;
    }

    public String getCptyPhone() {
        return cptyPhone;
    }

    public String getCptyCustomerId() {
        return cptyCustomerId;
    }

    public String getStatus() {
        return status;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public float getPaidAmountAsFloatUniversal() {
        // Null or empty paidAmount gives 0f; the value is parsed as a float, not a double as in
        // the Claim getters.
        return TextUtils.isEmpty(paidAmount) ? 0f : Float.valueOf(paidAmount);
    }

    public String getResponse() {
        return response;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getCptyNameOrEmailOrPhone() {
        return TextUtils.isEmpty(cptyName) ? TextUtils.isEmpty(cptyEmail) ? cptyPhone : cptyEmail : cptyName;
    }

    public String getCptyNameWithEmailOrPhone() {
        // When a name and a contact both exist, shows the name with the contact in parentheses, so
        // name X and email e give "X (e)"; otherwise returns the first non-empty value among name,
        // email and phone.
        return !TextUtils.isEmpty(cptyName) && !TextUtils.isEmpty(getCptyEmailOrPhone()) ? (cptyName + " (" + getCptyEmailOrPhone() + ")") : getCptyNameOrEmailOrPhone();
    }

    public String getCptyEmailOrPhone() {
        // Returns "" rather than null when neither email nor phone is set.
        return !TextUtils.isEmpty(cptyEmail) ? cptyEmail : !TextUtils.isEmpty(cptyPhone) ? cptyPhone : "";
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCptyEmail(String cptyEmail) {
        this.cptyEmail = cptyEmail;
    }

    public void setCptyPhone(String cptyPhone) {
        this.cptyPhone = cptyPhone;
    }
}
