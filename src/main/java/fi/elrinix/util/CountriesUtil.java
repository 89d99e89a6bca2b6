package fi.elrinix.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import fi.elrinix.payment.PhoneNumberCountryCodesTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country names and ISO 3166 codes in the device's language, the user's country and the app's language.
 */
public final class CountriesUtil {

    /** The countries of the European Economic Area, whose phone numbers the app takes. */
    public static final String[] EEACountryCodes = {
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV",
            "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE"};

    private CountriesUtil() {
    }

    /** A country for a picker: its code, and its name, which the picker shows and sorts by. */
    public static class Country implements Comparable<Country> {
        private final String countryCode;
        private final String countryName;

        public Country(String countryCode, String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        @Override
        public int compareTo(@NonNull Country other) {
            return String.valueOf(countryName).compareToIgnoreCase(String.valueOf(other.countryName));
        }

        @Override
        public String toString() {
            return countryName;
        }
    }

    /**
     * @return the name of the country, e.g. "Finland" for "FI" (any case); null for an empty code
     */
    public static String getCountryByCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        return new Locale("", countryCode.toUpperCase(Locale.ROOT)).getDisplayCountry();
    }

    /**
     * @return the ISO code of the country with this name (case ignored), or null
     */
    public static String getCountryCodeByCountryName(String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return null;
        }
        for (String code : Locale.getISOCountries()) {
            if (countryName.trim().equalsIgnoreCase(new Locale("", code).getDisplayCountry())) {
                return code;
            }
        }
        return null;
    }

    /**
     * @return the names of all countries, sorted
     */
    public static List<String> getAllCountries() {
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry();
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * @return the code of the user's country: the SIM's (or network's) country, else the device language's country
     */
    public static String getUserCountry(Context context) {
        String country = context == null ? null : PhoneUtils.getUserSimCardCountry(context);
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }

    /**
     * @return the position of the user's country in the calling-code list, or 0
     */
    public static int getCountryCodeIndex(Context context, List<PhoneNumberCountryCodesTask.Country> countries) {
        String userCountry = getUserCountry(context);
        for (int i = 0; countries != null && i < countries.size(); i++) {
            if (userCountry.equalsIgnoreCase(countries.get(i).countryCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the position of the country with this code in the list, or 0
     */
    public static int getCountryIndex(String countryCode, List<Country> countries) {
        for (int i = 0; countryCode != null && countries != null && i < countries.size(); i++) {
            if (countryCode.equalsIgnoreCase(countries.get(i).getCountryCode())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the locale of the language the user chose for the app, else that of the app's resources
     */
    public static Locale getAppLocale(Context context) {
        String language = SharedPrefHelper.getPreferredLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            return new Locale(language);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
