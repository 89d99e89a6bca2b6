/*
 * Gson-mapped pending amount reservation, with a static lookup by source id, a numeric view of the
 * string amount, an ordering by reserveTime and a lazily parsed, cached Date of reserveTime. The
 * ordering and the Date both come from the reserveTime string.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.Item;
import fi.elrinix.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class Reservation extends Item {
    
    public static final String SOURCE_CARD = "CARD";
    public static final String SOURCE_PAYMENT = "PAYMENT";
    public static final String SOURCE_CARD_TRANS = "CARD_TRANS";
    public static final String SOURCE_SAVING = "SAVING";
    public static final String SOURCE_PERIODIC_FEE_INSTANCE = "PERIODIC_FEE_INSTANCE";

    @SerializedName("reservationId")
    public String reservationId;

    @SerializedName("sourceId")
    public String sourceId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("reason")
    public String reason;

    @SerializedName("source")
    public String source;

    @SerializedName("reserveTime")
    public String reserveTime;

    @SerializedName("cardTransEntryTime")
    public String cardTransEntryTime;

    public Date formattedDateTime;


    /**
     * Returns the first reservation whose sourceId equals the given one (case-sensitive), or null
     * for a null or empty id, a null list or no match.
     */
    @Nullable
    public static Reservation findReservation(String sourceId, ArrayList<Reservation> reservations) {
        Reservation result = null;
        if (TextUtils.isEmpty(sourceId) || reservations == null) {
            return null;
        }
        for (Reservation reservation : reservations) {
            if (sourceId.equals(reservation.getSourceId())) {
                return reservation;
            }
        }
        return result;
    }

    public double getAmountAsDouble() {
        // A null or empty amount reads as 0; otherwise the string is parsed, so "12.50" gives 12.5
        // and a non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount);
    }

    @Nullable
    @Override
    public String getPagingId() {
        return null;
    }

    /**
     * Sorts in descending order of the reserveTime strings, ignoring case: for "b" against "a"
     * compareToIgnoreCase is positive, and negating it puts "b" first. Any non-Reservation object
     * gets -1, so the Reservation comes before it.
     */
    @Override
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        else if (!(o instanceof Reservation)) {
            return -1;
        }
        Reservation r = (Reservation)o;
        int result = reserveTime.compareToIgnoreCase(r.reserveTime);
        return result * -1;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFormattedDateTime(Date formattedDateTime) {
        this.formattedDateTime = formattedDateTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getCardTransEntryTime() {
        return cardTransEntryTime;
    }

    /**
     * Parses reserveTime with Item.dfServerLong on first use and caches the Date. On a parse
     * failure it logs a warning and returns null, and it tries again on the next call because the
     * cache stays null. Once a Date is cached, setReserveTime alone does not change it.
     */
    public Date getFormattedReserveTime() {
        if (formattedDateTime == null) {
            try {
               formattedDateTime = Item.dfServerLong.parse(reserveTime);
            } catch (Exception e) {
                Log.w(this, "Failed to make date from: " + reserveTime);
            }
        }

        return formattedDateTime;
    }
}
