package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The identity-document check status of each user, keyed by user id, stored as JSON through Gson.
 */
public class IdCheckerStatusHelper {

    public HashMap<String, IdCheckerStatus> statusByUser = new HashMap<>();

    public static IdCheckerStatusHelper fromJson(String json) {
        IdCheckerStatusHelper helper = new IdCheckerStatusHelper();
        if (TextUtils.isEmpty(json)) {
            return helper;
        }
        try {
            // Unparsable JSON is ignored and the empty helper is kept.
            IdCheckerStatusHelper parsed = new Gson().fromJson(json, IdCheckerStatusHelper.class);
            if (parsed != null && parsed.statusByUser != null) {
                helper = parsed;
            }
        } catch (Exception e) {
            // empty
        }
        return helper;
    }

    public IdCheckerStatus getIdCheckerStatusByUser(String userId) {
        return statusByUser.get(userId);
    }

    public void setUserIdCheckerStatus(String userId, IdCheckerStatus status) {
        statusByUser.put(userId, status);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
