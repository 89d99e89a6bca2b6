/*
 * Backs a residency address form. Four observable text fields hold city, street, house/apartment
 * and zip code, and the continue click asks the transition callback to advance with the RESIDENCY
 * step code. It can also build a country list from the ISO country codes, sorted by display name,
 * with the user's own country placed in front.
 */
package fi.elrinix.registration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import fi.elrinix.util.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ResidencyViewModel {

    public Context mContext;
    public RegistrationViewTransitionIF mViewTransitionIF;

    /**
     * Each field starts with a null value until something sets it.
     */
    public ObservableField<String> city = new ObservableField<>();
    public ObservableField<String> street = new ObservableField<>();
    public ObservableField<String> houseAndApartment = new ObservableField<>();
    public ObservableField<String> zipCode = new ObservableField<>();

    public ResidencyViewModel(Context context, RegistrationViewTransitionIF viewTransitionIF) {
        mContext = context;
        mViewTransitionIF = viewTransitionIF;
    }

    public void populateCountries() {
    }

    public void onClickContinue(View view) {
        mViewTransitionIF.nextStep(RegistrationViewTransitionIF.REGISTRATION_STEP__RESIDENCY);
    }

    private ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        String[] countryCodes = Locale.getISOCountries();

        for (String countryCode : countryCodes) {
            // An empty language gives a locale for the country alone, so getDisplayCountry names
            // it in the default locale's language.
            String displayName = new Locale("", countryCode).getDisplayCountry();
            countries.add(new Country(countryCode, displayName));
        }

        Collections.sort(countries);

        // The SIM country is preferred. A null result falls back to the configuration locale's
        // country, and an empty result adds nothing at the top.
        String userCountry = PhoneUtils.getUserSimCardCountry(mContext);
        if (null == userCountry) {
            userCountry = mContext.getResources().getConfiguration().locale.getCountry();
        }

        if (!TextUtils.isEmpty(userCountry)) {
            String userCountryName = new Locale("", userCountry).getDisplayCountry();
            // This is added after sorting, so the user's country sits at index 0 and also keeps
            // its sorted position. For example, a SIM country of FI puts that entry first and
            // again where its name falls alphabetically.
            countries.add(0, new Country(userCountry, userCountryName));
        }

        return countries;
    }

    public static class Country implements Comparable<Object> {

        public final String countryCode;
        public final String displayName;

        public Country(String countryCode, String displayName) {
            this.countryCode = countryCode;
            this.displayName = displayName;
        }

        @Override
        public int compareTo(@NonNull Object obj) {
            if (!(obj instanceof Country)) {
                return 1;
            }
            if (displayName == null) {
                return -1;
            }
            return displayName.compareTo(((Country) obj).displayName);
        }

        @NonNull
        @Override
        public String toString() {
            // TextUtils.isEmpty covers null too, so a missing or empty name shows the country code
            // instead.
            return TextUtils.isEmpty(displayName) ? countryCode : displayName;
        }
    }
}
