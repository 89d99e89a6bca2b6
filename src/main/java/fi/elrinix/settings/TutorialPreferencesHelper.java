/*
 * Keeps a flag per menu id recording whether it was tapped, and converts the whole object to and
 * from JSON with Gson so the flags can be stored as a single string.
 */
package fi.elrinix.settings;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class TutorialPreferencesHelper {

    public HashMap<String, Boolean> navTutorialDone;

    public TutorialPreferencesHelper() {
        navTutorialDone = new HashMap<>();
    }

    public TutorialPreferencesHelper(HashMap<String, Boolean> navTutorialDone) {
        this.navTutorialDone = navTutorialDone;
    }

    /**
     * Null or empty input, or a parse exception, returns the fresh instance with an empty map.
     */
    public static TutorialPreferencesHelper fromJson(String json) {
        TutorialPreferencesHelper permissionOptions = new TutorialPreferencesHelper(new HashMap<String, Boolean>());
        if (TextUtils.isEmpty(json)) return permissionOptions;

        try {
            permissionOptions = new Gson().fromJson(json, TutorialPreferencesHelper.class);
        } catch (Exception ignored) {
        }
        return permissionOptions;
    }

    public boolean isMenuTappedByUser(String webId) {
        // A missing id reads as false; the null check keeps a missing Boolean from being unboxed.
        return navTutorialDone.get(webId) != null ? navTutorialDone.get(webId) : false;
    }

    public void setMenuTappedByUser(String webId, boolean isTapped) {
        navTutorialDone.put(webId, isTapped);
    }

    /**
     * Gson serialises the public map field, which is the shape fromJson reads back.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

}
