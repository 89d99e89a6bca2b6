/*
 * Base for items that Gson parses from server JSON: currency, view type, attachment flag and
 * external files, plus shared date formats for reading server dates. dfServerShort and
 * dfServerLong are set to UTC in the static block, while dfServerShortWithoutTimeZone keeps the
 * JVM default zone. Comparable is used raw, so subclasses compare against Object. Each subclass
 * supplies getPagingId.
 */
package fi.elrinix.data.impl;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.ExternalFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.SimpleTimeZone;

public abstract class Item implements Comparable {

    public static final SimpleDateFormat dfServerShort = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Same pattern as dfServerShort, but no zone is set, so dates are read in the JVM default zone
     * instead of UTC.
     */
    public static final SimpleDateFormat dfServerShortWithoutTimeZone = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dfServerLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        dfServerShort.setTimeZone(new SimpleTimeZone(0, "UTC"));
        dfServerLong.setTimeZone(new SimpleTimeZone(0, "UTC"));
    }

    @SerializedName("currency")         public String currency;
    @SerializedName("viewType")         public String viewType;
    @SerializedName("hasAttachment")    public boolean hasAttachment;
    @SerializedName("externalFiles")    public ArrayList<ExternalFile> externalFiles;

    public ArrayList<String> attachmentUrls;

    public String getCurrency(){
        return currency;
    }

    /**
     * A null view type is returned as "", so callers can compare it without a null check.
     */
    public String getViewType() {
        return viewType == null ? "" : viewType;
    }

    public boolean hasAttachment() {
        return hasAttachment;
    }

    public ArrayList<String> getAttachmentUrls() {
        return attachmentUrls;
    }

    public void setAttachmentUrls(ArrayList<String> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public ArrayList<ExternalFile> getExternalFiles() {
        return externalFiles;
    }

    public abstract String getPagingId();
}
