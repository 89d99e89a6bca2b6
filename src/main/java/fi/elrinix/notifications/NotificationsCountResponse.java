/*
 * Gson shape of the new-notifications count reply: a result plus a data object whose count is kept
 * as a string.
 */
package fi.elrinix.notifications;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.Result;

public class NotificationsCountResponse {

    public class NotificationsCount {

        @SerializedName("newNotificationsCount")
        public String newNotificationsCount;
    }

    public static class NotificationsCountData {

        @SerializedName("result")
        public Result result;

        @SerializedName("data")
        public NotificationsCount data;

        /**
         * Reads through data directly, so data must be present in the parsed reply.
         */
        public String getNewNotificationsCount() {
            return data.newNotificationsCount;
        }

        public Result getResult() {
            return result;
        }
    }
}
