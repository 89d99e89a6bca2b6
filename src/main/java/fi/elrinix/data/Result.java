/*
 * Gson-mapped response envelope: a status string plus lists of messages, errors and info codes,
 * with isSuccess as the only check of the status.
 */
package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Result {

    public static final String STATUS_OK = "OK";

    @SerializedName("status")
    public String status;

    @SerializedName("messages")
    public ArrayList<Message> messages;

    /**
     * Errors reuse the Message shape. Each list is null when its key is absent from the JSON, so
     * callers must check for null before iterating.
     */
    @SerializedName("errors")
    public ArrayList<Message> errors;

    @SerializedName("infos")
    public ArrayList<Infos> infos;

    public boolean isSuccess() {
        // Case-sensitive and null-safe: "OK" succeeds, while "ok" or a missing status does not.
        return STATUS_OK.equals(status);
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public ArrayList<Message> getErrors() {
        return errors;
    }

    public ArrayList<Infos> getInfos() {
        return infos;
    }

    public static class Message {
        public static final String MESSAGE_TYPE_ERROR = "error";
        public static final String MESSAGE_TYPE_SUCCESS = "success";

        @SerializedName("type")
        public String type;

        @SerializedName("code")
        public String code;

        @SerializedName("message")
        public String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getType() {
            return type;
        }
    }

    public static class Infos {
        @SerializedName("code")
        public String code;

        public String getCode() {
            return code;
        }
    }
}
