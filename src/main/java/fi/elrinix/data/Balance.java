/*
 * Gson-mapped balance snapshot of one account: amounts, reservations, goals, savings and
 * credit-line state. Monetary values are kept as the strings received, and only the reserved
 * amounts have helpers that convert them to double. Credit blocking is derived from the
 * credit-line status code rather than from the deserialized flag.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Class Balance
 */

public class Balance {


    //
    // Members
    //

    public @SerializedName("accountStatus")     String accountStatus;
    /**
     * Amounts stay as strings; callers parse them where they need numbers.
     */
    public @SerializedName("available")         String available;
    public @SerializedName("balance")           String balance;
    public @SerializedName("currency")          String currency;
    public @SerializedName("goals")             ArrayList<Goal> goals;
    public @SerializedName("limit")             String limit;
    public @SerializedName("reserved")          String reserved;
    public @SerializedName("reservedGoals")     String reservedGoals;
    public @SerializedName("reservations")      ArrayList<Reservation> reservations;
    public @SerializedName("reservedOther")     String reservedOther;
    public @SerializedName("reservedSavings")   String reservedSavings;
    public @SerializedName("savings")           ArrayList<Saving> savings;
    public @SerializedName("statusReasonCode")  String statusReasonCode;
    public @SerializedName("totalFunds")        String totalFunds;

    // Credit
    public @SerializedName("appUpgradeNeededForCredit") boolean appUpgradeNeededForCredit;
    /**
     * Filled by Gson but not read by isCreditBlocked, which decides from creditLineStatusCode
     * instead.
     */
    public @SerializedName("creditBlocked")             boolean creditBlocked;
    public @SerializedName("creditLineStatusCode")      String creditLineStatusCode;
    public @SerializedName("creditLineAmount")          String creditLineAmount;
    public @SerializedName("usedCreditAmount")          String usedCreditAmount;
    public @SerializedName("reservedCreditAmount")      String reservedCreditAmount;
    public @SerializedName("availableCreditAmount")     String availableCreditAmount;


    //
    // Public
    //

    public String getAccountStatus () { return accountStatus; }
    public String getAvailable () { return available; }
    public String getBalance () { return balance; }
    public String getCurrency () { return currency; }
    public ArrayList<Goal> getGoals () { return goals; }
    public String getLimit () { return limit; }
    public String getReserved () { return reserved; }
    public String getReservedGoals () { return reservedGoals; }
    public String getReservedOther () { return reservedOther; }
    public String getReservedSavings () { return reservedSavings; }
    public ArrayList<Saving> getSavings () { return savings; }
    public String getStatusReasonCode () { return statusReasonCode; }
    public String getTotalFunds () { return totalFunds; }

    /**
     * Returns 0 for a null or empty string, otherwise parses it, so "12.50" gives 12.5; a
     * non-numeric string makes Double.valueOf throw NumberFormatException.
     */
    public double getReservedAsDADouble ()
    {
        if(!TextUtils.isEmpty(reserved))
            return Double.valueOf(reserved);
        else
            return 0;
    }
    /**
     * Same rule for reservedOther: empty or null gives 0, any other text is parsed and may throw.
     */
    public double getReservedOtherAsDouble ()
    {
        if(!TextUtils.isEmpty(reservedOther))
            return Double.valueOf(reservedOther);
        else
            return 0;
    }

    // Credit
    public String getCreditLineStatusCode () { return creditLineStatusCode; }
    public String getCreditLineAmount () { return creditLineAmount; }
    public String getUsedCreditAmount () { return usedCreditAmount; }
    public String getReservedCreditAmount () { return  reservedCreditAmount; }
    public String getAvailableCreditAmount () { return availableCreditAmount;}
    public boolean isAppUpgradeNeededForCredit () { return appUpgradeNeededForCredit; }
    /**
     * True only for status "B" in either case; calling on the literal makes a null code return
     * false instead of throwing.
     */
    public boolean isCreditBlocked () { return "B".equalsIgnoreCase(creditLineStatusCode); }

    /**
     * The only setter, letting callers replace the status reason after deserialization.
     */
    public void setStatusReasonCode (String statusReasonCode)
    {
        this.statusReasonCode = statusReasonCode;
    }

}
