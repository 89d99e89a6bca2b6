/*
 * Gson model holding the list of country code strings read from the JSON field deliveryCountries.
 */
package fi.elrinix.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardCountriesList {

    @SerializedName("deliveryCountries")
    public ArrayList<String> countryCodes;

    public ArrayList<String> getCountryCodes() {
        return countryCodes;
    }
}
