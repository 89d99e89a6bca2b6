/*
 * Gson-mapped entry pairing a customer id hash with a hash, read from the keys "customerIdHash"
 * and "hash"; each stays null when absent.
 */
package fi.elrinix.service.contacts;

import com.google.gson.annotations.SerializedName;

public class ContactsHashDataItem {
    @SerializedName("customerIdHash")
    public String customerIdHash;
    @SerializedName("hash")
    public String hash;

    public String getCustomerIdHash() {
        return customerIdHash;
    }

    public String getHash() {
        return hash;
    }
}
