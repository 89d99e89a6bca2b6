/*
 * Gson shape of a notifications list reply: a result plus the data array of notifications, a list
 * of the kind the adapter's setNotifications merges in.
 */
package fi.elrinix.notifications;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.Result;

import java.util.ArrayList;

public class NotificationsListResponse {

    public static class NotificationsListData {

        @SerializedName("result")
        public Result result;

        @SerializedName("data")
        public ArrayList<Notification> data;

        public ArrayList<Notification> getNotificationsList() {
            return data;
        }

        public Result getResult() {
            return result;
        }
    }
}
