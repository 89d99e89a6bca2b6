/*
 * Predicted future balance event, built either by Gson from predictDate and predictNo or through
 * the constructor from the shared event fields. Its date is parsed from predictDate with
 * Item.dfServerShort on first request and cached, and that same date serves for display and
 * sorting. predictNo is the paging key, and the description falls back from details to the
 * counterparty name.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.BaseBalanceEventImpl;
import fi.elrinix.data.impl.Item;
import fi.elrinix.util.Log;

import java.util.Date;

/**
 * Class BalanceFuture
 */

public class BalanceFuture extends BaseBalanceEventImpl {


    //
    // Members
    //

    // Information from remote
    // In GSON, IO using explicitly defined names
    public @SerializedName("predictDate")   String predictDate;
    public @SerializedName("predictNo")     String predictNo;

     // Lazily initialized information
    public Date formattedDateTime;


    //
    // Constructor
    //

    public BalanceFuture (
            String receiver,
            String amount,
            String balance,
            String currency,
            String description,
            String source,
            String sourceId,
            String predictNo,
            String predictDate,
            String filingCode)
    {
        this.counterpartyName = receiver;
        this.amount = amount;
        this.endBalance = balance;
        this.currency = currency;
        this.details = description;
        this.source = source;
        this.sourceId = sourceId;
        // predictNo is used for paging
        this.predictNo = predictNo;
        this.filingCode = filingCode;
        // send date to be converted
        this.predictDate = predictDate;
    }


    //
    // Public
    //

    @Override
    public String getDescription ()
    {
        // Empty or null details fall back to the counterparty name.
        return !TextUtils.isEmpty(details) ? details : counterpartyName;
    }

    @Override
    public Date getFormattedDateTime ()
    {
        // The parsed date is cached after the first success; on a parse failure the field stays
        // null, so the next call tries again and logs again.
        if(formattedDateTime == null)
        {
            try
            {
                formattedDateTime = Item.dfServerShort.parse(predictDate);
            }
            catch(Exception ex)
            {
                Log.w(this, "Failed to make date from: " + predictDate);
            }
        }
        return formattedDateTime;
    }

    @Override
    public Date getFormattedDateTimeForSorting ()
    {
        // Predictions have a single date, so sorting and display use the same value.
        return getFormattedDateTime();
    }

    @Override
    public String getPagingId ()
    {
        // Paging continues from the prediction number.
        return predictNo;
    }

    public String getPredictDate () { return predictDate; }
    public String getPredictNo () { return predictNo; }

}
