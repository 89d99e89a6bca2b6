/*
 * Posted or reserved account transaction with counterparty, reference, tag and comment state,
 * mapped by Gson or built by the constructors. Dates are parsed with Item.dfServerLong: the
 * display time prefers entryTime and falls back to reservationTime, while the sorting time prefers
 * reservationTime and falls back to entryTime. Both of those are re-parsed on every call, whereas
 * the separate reservation time is parsed once and cached. filingCode is both the paging key and
 * the identity used by equals.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.BaseBalanceEventImpl;
import fi.elrinix.data.impl.Item;
import fi.elrinix.tag.TagEntity;
import fi.elrinix.util.Log;

import java.util.Date;

/**
 * Class BalanceHistory
 */

public class BalanceHistory extends BaseBalanceEventImpl {
    /**
     * Log tag for the date-parse warnings below.
     */
    public static final String TAG = BalanceHistory.class.getSimpleName();


    //
    // Members
    //

    // Information from remote
    // In GSON, IO using explicitly defined names
    public @SerializedName("entryDate")     String entryDate;
    public @SerializedName("entryTime")     String entryTime;
    public @SerializedName("reservationTime")     String reservationTime;
    public @SerializedName("cptyCustomerId")     String cptyCustomerId;
    public @SerializedName("cptyIban")      String cptyIban;
    public @SerializedName("refNumber")     String refNumber;
    public @SerializedName("reason")        String reason;
    public @SerializedName("reservationId") String reservationId;
    public @SerializedName("creditAmount")  String creditAmount;

    // Tag
    public TagEntity tag;

    // Say whether comment can be added/modified/deleted
    public boolean canBeCommented;
    // comment id for this entry
    public String commentId;

    // Parsed dates; the reservation time is lazily initialized
    public Date formattedDateTime;
    public Date formattedDateForSorting;
    public Date formattedReservationTime;


    //
    // Constructor
    //

    public BalanceHistory (
            String receiver,
            String amount,
            String balance,
            String currency,
            String description,
            String source,
            String sourceId,
            String filingCode,
            String entryTime,
            String entryDate,
            String cptyIban,
            String refNumber)
    {
        this.counterpartyName = receiver;
        this.amount = amount;
        this.endBalance = balance;
        this.currency = currency;
        this.details = description;
        this.source = source;
        this.sourceId = sourceId;
        // these are used for paging
        this.filingCode = filingCode;
        // send date to be converted
        this.entryTime = entryTime;
        this.entryDate = entryDate;
        this.cptyIban = cptyIban;

        this.refNumber = refNumber;
    }

    /**
     * Builds an entry holding only the two date strings, with every amount and descriptive field
     * left null.
     */
    public BalanceHistory (String entryDate, String reservationTime) {
        // send date to be converted for sorting
        this.entryDate = entryDate;
        this.reservationTime = reservationTime;
    }


    //
    // Public
    //

    @Override
    public boolean equals (Object o)
    {
        // Equal only to another BalanceHistory with the same filingCode; an entry whose filingCode
        // is null equals nothing, not even itself.
        if(o instanceof BalanceHistory)
        {
            if(filingCode != null)
                return filingCode.equals(((BalanceHistory) o).filingCode);
        }
        return false;
    }

    @Override
    public String getDescription ()
    {
        // Fallback chain is details, then refNumber, then counterpartyName, then cptyIban, which
        // is returned even if null or empty.
        if(!TextUtils.isEmpty(details))
            return details;
        if(!TextUtils.isEmpty(refNumber))
            return refNumber;
        if(!TextUtils.isEmpty(counterpartyName))
            return counterpartyName;
        else
            return cptyIban;
    }

    @Override
    public Date getFormattedDateTime ()
    {
        try
        {
            // Prefers entryTime and uses reservationTime only when entryTime is empty; if parsing
            // fails, the field keeps whatever date an earlier call stored, or null.
            if(TextUtils.isEmpty(entryTime))
                formattedDateTime = Item.dfServerLong.parse(reservationTime);
            else
                formattedDateTime = Item.dfServerLong.parse(entryTime);
        }
        catch(Exception ex)
        {
            Log.w(TAG, "Failed to make date");
        }
        return formattedDateTime;
    }

    @Override
    public Date getFormattedDateTimeForSorting ()
    {
        try
        {
            // Opposite preference to getFormattedDateTime: with both times present, display shows
            // the entry time but sorting uses the reservation time.
            if(TextUtils.isEmpty(reservationTime))
                formattedDateForSorting = Item.dfServerLong.parse(entryTime);
            else
                formattedDateForSorting = Item.dfServerLong.parse(reservationTime);
        }
        catch(Exception ex)
        {
            Log.w(TAG, "Failed to make date sorting");
        }
        return formattedDateForSorting;
    }

    public Date getFormattedReservationTime ()
    {
        String methodName = TAG + ".getFormattedReservationTime()";
        // An empty reservation time yields null without parsing; otherwise the first successful
        // parse is cached and later calls reuse it.
        if(TextUtils.isEmpty(reservationTime))
            return null;
        if(formattedReservationTime == null)
        {
            try
            {
                formattedReservationTime = Item.dfServerLong.parse(reservationTime);
            }
            catch(Exception ex)
            {
                Log.w(TAG, "Failed to make date from: " + reservationTime);
            }
        }
        return formattedReservationTime;
    }

    @Override
    public String getPagingId ()
    {
        // Paging continues from the filing code, the same value equals compares.
        return filingCode;
    }

    public String getRefNumber () {
        return refNumber;
    }

    public String getEntryTime () {
        return entryTime;
    }

    public String getEntryDate () {
        return entryDate;
    }

    public String getCptyCustomerId () { return cptyCustomerId; }
    public String getCptyIban () { return cptyIban; }
    public String getCreditAmount () {  return creditAmount;  }
    public String getReason () {  return reason;  }
    public String getReservationId () {  return reservationId;  }

    public String getReservationTime () { return reservationTime; }
    /**
     * An entry counts as a reservation whenever it has a non-empty reservationId, regardless of
     * its times.
     */
    public boolean isReservation ()
    {
        return !TextUtils.isEmpty(getReservationId());
    }

    public void setEntryDate (String entryDate) {
        // Drops the cached sorting date before storing the new entry date; the next sorting call
        // recomputes it from the time fields.
        formattedDateForSorting = null;
        this.entryDate = entryDate;
    }

    public TagEntity getTag () {  return tag;  }

    public void setTag (TagEntity tag) {  this.tag = tag;  }

    /**
     * Sets the numeric tagId field of the base class, which is separate from the TagEntity held in
     * tag.
     */
    public void setTagId (long tagId) { this.tagId = tagId; }

    public void setReservationTime (String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCommentId () { return commentId; }

    public void setCommentId (String commentId) {
        this.commentId = commentId;
    }

    public void setReason (String reason) { this.reason = reason; }

    public void setReservationId (String reservationId) { this.reservationId = reservationId; }

    public boolean isCanBeCommented () {
        return canBeCommented;
    }

    public void setCanBeCommented (boolean canBeCommented) {  this.canBeCommented = canBeCommented;  }

}
