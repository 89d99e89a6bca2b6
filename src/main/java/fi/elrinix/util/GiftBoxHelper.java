/*
 * Keeps a clicked flag per gift box, keyed by a string, and converts that map to and from JSON
 * with Gson so it can be stored as a single string.
 */
package fi.elrinix.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class GiftBoxHelper {

    public HashMap<String,Boolean> statuses = new HashMap<>();

    public GiftBoxHelper(){}

    public GiftBoxHelper (HashMap<String,Boolean> statuses) {
        this.statuses = statuses;
    }

    public static GiftBoxHelper fromJson(String json) {

        GiftBoxHelper helper = new GiftBoxHelper(new HashMap<String, Boolean>());

        // Null or empty input returns a helper with an empty map.
        if (TextUtils.isEmpty(json)) {
            return helper;
        }

        Gson gson = new Gson();
        try {
            // If parsing throws, the exception is swallowed and the empty helper made above is
            // returned.
            helper = gson.fromJson(json, GiftBoxHelper.class);
        } catch (Exception exception) {

        }

        return helper;
    }

    public boolean isGiftBoxClickedByUser(String giftBoxNumber){
        // A box with no entry counts as not clicked, so an empty map reports false for every box.
        return statuses.get(giftBoxNumber) == null ? false : statuses.get(giftBoxNumber).booleanValue();
    }


    public void setGiftBoxClickedByUser(final String giftBoxNumber, final boolean isClicked) {
        this.statuses.put(giftBoxNumber, isClicked);
    }

    public String toJson () {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
