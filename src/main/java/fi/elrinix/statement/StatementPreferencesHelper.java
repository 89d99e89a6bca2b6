/*
 * Keeps per-user onboarding flags in a map keyed by a user identifier string and round-trips the
 * whole object through Gson for storage. fromJson returns an empty helper for empty input and for
 * any parse exception; toJson writes the map under its field name, which fromJson reads back.
 */
package fi.elrinix.statement;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class StatementPreferencesHelper {

    public HashMap<String, Boolean> statementOnboardingSeen;

    public StatementPreferencesHelper(HashMap<String, Boolean> statementOnboardingSeen) {
        this.statementOnboardingSeen = statementOnboardingSeen;
    }

    public StatementPreferencesHelper() {
        statementOnboardingSeen = new HashMap<>();
    }

    public static StatementPreferencesHelper fromJson(String json) {
        StatementPreferencesHelper statementPreferencesHelper = new StatementPreferencesHelper(new HashMap<>());

        if (TextUtils.isEmpty(json)) {
            return statementPreferencesHelper;
        }

        // Parse exceptions are swallowed, and the empty helper built above is returned instead.
        try {
            statementPreferencesHelper = new Gson().fromJson(json, StatementPreferencesHelper.class);

        } catch (Exception e) {

            //empty
        }

        return statementPreferencesHelper;
    }

    public boolean isStatementOnboardingSeenByUser(String userMsisdn) {
        // A missing key counts as not seen, and the null check keeps a missing entry from being
        // unboxed.
        return statementOnboardingSeen.get(userMsisdn) != null && statementOnboardingSeen.get(userMsisdn);
    }

    public void setStatementOnboardingSeenByUser(String userMsisdn, boolean isStatementOnboardingSeen) {
        statementOnboardingSeen.put(userMsisdn, isStatementOnboardingSeen);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
