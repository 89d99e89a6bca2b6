/*
 * Monthly spending limit and its current usage as mapped by Gson, with the currency accepted from
 * either of two JSON keys.
 */
package fi.elrinix.dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * Class CustomerLimit
 */

public class CustomerLimit {


    //
    // Members
    //

    public @SerializedName("currency")          String currency;
    /**
     * Alternate currency key, read only as the fallback in getCurrency; setCurrency writes the
     * currency field alone.
     */
    public @SerializedName("ccy")               String ccy;
    public @SerializedName("monthlyLimit")      float monthlyLimit;
    public @SerializedName("monthlyActual")     float monthlyActual;


    //
    // Public
    //

    public String getCurrency ()
    {
        // Falls back to ccy when currency is missing
        return (currency == null) ? ccy : currency;
    }
    public float getMonthlyActual () { return monthlyActual; }
    public float getMonthlyLimit () { return monthlyLimit; }

    public void setCurrency (String currency) { this.currency = currency; }
    public void setMonthlyActual (float monthlyActual) { this.monthlyActual = monthlyActual; }
    public void setMonthlyLimit (float monthlyLimit) {  this.monthlyLimit = monthlyLimit;  }

}
