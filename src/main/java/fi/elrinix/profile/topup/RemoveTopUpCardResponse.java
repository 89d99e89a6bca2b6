package fi.elrinix.profile.topup;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.Result;

/**
 * Parsing class for removing top up card response.
 */
@SuppressWarnings("WeakerAccess")
public class RemoveTopUpCardResponse {
    /**
     * Data class that is retrieving the actual result.
     */
    public static class Data {
        /**
         * The outer class has no fields. Gson fills this Data class from the result and data keys.
         */
        @SerializedName("result")
        public Result result;
        /**
         * Declared as Object, so Gson builds its generic maps, lists or primitives from whatever
         * the API sends.
         */
        @SerializedName("data")
        public Object data;

        /**
         * Getter method for data.
         *
         * @return Object returned by the API.
         */
        public Object getData() {
            return data;
        }

        /**
         * Getter method for result.
         *
         * @return Result object of the request.
         */
        public Result getResult() {
            return result;
        }
    }
}
