/*
 * Carries the incoming active claim count as the raw JSON string that Gson reads, without parsing
 * it.
 */
package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

public class ClaimsSummary {

    @SerializedName("incomingActiveCount")
    public String incomingActiveCount;

    public String getIncomingActiveCount() {
        return incomingActiveCount;
    }
}
