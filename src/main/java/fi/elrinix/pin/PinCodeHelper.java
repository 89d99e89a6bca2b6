package fi.elrinix.pin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Whether the PIN is asked, per customer id, kept as JSON in the app's preferences. A customer with nothing stored is
 * asked.
 */
public class PinCodeHelper {

    @SerializedName("pinCodeAsking")
    private HashMap<String, Boolean> pinCodeAsking = new HashMap<>();

    /** An empty helper when nothing is stored yet. */
    public static PinCodeHelper fromJson(String json) {
        PinCodeHelper helper = json == null ? null : new Gson().fromJson(json, PinCodeHelper.class);
        return helper != null ? helper : new PinCodeHelper();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isPinCodeAskingEnabled(String customerId) {
        Boolean enabled = pinCodeAsking.get(customerId);
        return enabled == null || enabled;
    }

    public void saveAccountPinCodeAsking(String customerId, boolean enabled) {
        pinCodeAsking.put(customerId, enabled);
    }
}
