/*
 * Gson-mapped payload holding two item lists, read from the JSON keys "added" and "removed"; a key
 * missing from the JSON leaves its list null.
 */
package fi.elrinix.service.contacts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactsHashData {
    @SerializedName("added")
    public ArrayList<ContactsHashDataItem> added;
    @SerializedName("removed")
    public ArrayList<ContactsHashDataItem> removed;

    public ArrayList<ContactsHashDataItem> getAdded() {
        return added;
    }

    public ArrayList<ContactsHashDataItem> getRemoved() {
        return removed;
    }
}
