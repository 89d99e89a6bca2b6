/*
 * Event history entry, filled by Gson, that fits into the balance-event base class. It supplies a
 * date parsed on demand, used both for display and for sorting, and uses eventNo as its paging
 * key.
 */
package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.BaseBalanceEventImpl;
import fi.elrinix.data.impl.Item;
import fi.elrinix.util.Log;

import java.util.Date;

public class EventHistory extends BaseBalanceEventImpl {
    @SerializedName("description")
    public String description;

    @SerializedName("eventDate")
    public String eventDate;

    @SerializedName("eventNo")
    public String eventNo;

    @SerializedName("eventType")
    public String eventType;

    public Date formattedDateTime;

    public EventHistory(final String eventDate) {
        this.eventDate = eventDate;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getEventNo() {
        return eventNo;
    }

    @Override
    public Date getFormattedDateTime() {
        // Parses once and caches the result; a failed parse logs a warning and leaves the field
        // null, so every later call parses again and returns null.
        if (formattedDateTime == null) {
            try {
                formattedDateTime = Item.dfServerShort.parse(eventDate);
            } catch (Exception e) {
                Log.w(this, "Failed to make date from: " + eventDate);
            }
        }
        return formattedDateTime;
    }

    @Override
    public Date getFormattedDateTimeForSorting() {
        return getFormattedDateTime();
    }

    @Override
    public String getPagingId() {
        return eventNo;
    }
}
