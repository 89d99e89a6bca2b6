/*
 * Stores, per user id, whether the money planning onboarding has been seen, and round-trips that
 * map through Gson. fromJson rebuilds the helper from a stored string, the two accessors read and
 * update the map, and toJson produces the string to store again. The map field has no serialized
 * name, so its JSON key is the field name itself, e.g. {"plannigOnboardingSeen":{"u1":true}}.
 */
package fi.elrinix.moneyplanning;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Helper for money planning preferences, serialized to and from JSON.
 */
public class MoneyPlanningPreferencesHelper {

    public HashMap<String, Boolean> plannigOnboardingSeen = new HashMap<>();

    public MoneyPlanningPreferencesHelper() {}

    public MoneyPlanningPreferencesHelper(HashMap<String, Boolean> plannigOnboardingSeen) {
        this.plannigOnboardingSeen = plannigOnboardingSeen;
    }

    /**
     * The helper with an empty map made first is the fallback for both the empty check and a
     * failed parse; on success Gson's result replaces it.
     */
    public static MoneyPlanningPreferencesHelper fromJson(String json) {
        MoneyPlanningPreferencesHelper moneyPlanningPreferencesHelper = new MoneyPlanningPreferencesHelper(new HashMap<String, Boolean>());
        //If is empty return the fresh new helper
        if (TextUtils.isEmpty(json)) {
            return moneyPlanningPreferencesHelper;
        }

        try {
            moneyPlanningPreferencesHelper = new Gson().fromJson(json, MoneyPlanningPreferencesHelper.class);
        } catch (Exception e) {
            //Catch the exception but return the fresh new helper
        }

        return moneyPlanningPreferencesHelper;
    }

    public boolean isPlanningOnboardingSeenByUser(String userId) {
        // A user with no entry, or a null value, reads as false; the null check keeps the Boolean
        // from being unboxed when it is absent.
        return plannigOnboardingSeen.get(userId) != null ? plannigOnboardingSeen.get(userId) : false;
    }

    public void setPlanningOnboardingSeenByUser(String userId, boolean seen) {
        plannigOnboardingSeen.put(userId, seen);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
