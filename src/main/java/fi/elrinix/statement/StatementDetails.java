package fi.elrinix.statement;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped totals of credited and debited amounts, held as strings under the JSON keys of the
 * same names.
 */
public class StatementDetails {

    @SerializedName("totalCreditedAmount")
    public String totalCreditedAmount;

    @SerializedName("totalDebitedAmount")
    public String totalDebitedAmount;

    public String getTotalCreditedAmount() {
        return totalCreditedAmount;
    }

    public String getTotalDebitedAmount() {
        return totalDebitedAmount;
    }

}
