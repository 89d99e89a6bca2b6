package fi.elrinix.profile.topup;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.Result;

import java.util.ArrayList;

/**
 * Parsing class for displaying user's top up cards.
 */
@SuppressWarnings("WeakerAccess")
public class TopUpCardsListResponse {
    /**
     * Data class that is retrieving the actual result.
     */
    public static class CardsListData {
        @SerializedName("result")
        public Result result;
        /**
         * Gson fills this list from the data array. It stays null when the key is absent.
         */
        @SerializedName("data")
        public ArrayList<TopUpCard> data;

        /**
         * Getter method for cards.
         *
         * @return List of parsed cards.
         */
        public ArrayList<TopUpCard> getCards() {
            // Returns the field itself, so a caller that changes the list also changes this
            // response.
            return this.data;
        }

        /**
         * Getter method for result.
         *
         * @return Result object of the request.
         */
        public Result getResult() {
            return this.result;
        }
    }
}
