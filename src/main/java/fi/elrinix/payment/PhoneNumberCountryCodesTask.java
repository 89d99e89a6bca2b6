/*
 * Builds a list of countries on a background thread and sorts it by name. Each country has an ISO
 * code that appears in CountriesUtil.EEACountryCodes, plus its display name and its international
 * calling code. doInBackground runs loadCountryCodes, and onPostExecute passes the result on the
 * main thread to the optional callback. loadCountryCodes can also be called directly and runs
 * synchronously.
 */
package fi.elrinix.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import fi.elrinix.util.CountriesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhoneNumberCountryCodesTask extends
        AsyncTask<Void, Void, List<PhoneNumberCountryCodesTask.Country>> {

    public final Context mContext;
    @Nullable
    public final PhoneCountryCodesTaskIF mPhoneCountryCodesTaskIF;

    public PhoneNumberCountryCodesTask(Context context, @Nullable PhoneCountryCodesTaskIF phoneCountryCodesTaskIF) {
        mContext = context;
        this.mPhoneCountryCodesTaskIF = phoneCountryCodesTaskIF;
    }

    public List<Country> loadCountryCodes() {
        final List<String> eeaCountries = Arrays.asList(CountriesUtil.EEACountryCodes);

        final List<Country> countryCodes = new ArrayList<>();
        // Iterates the two-letter codes the platform knows and keeps only those in the EEA list,
        // so a code in that list that Locale does not report is never added.
        for (String isoCode : Locale.getISOCountries()) {
            // exclude countries not in eea list
            if (!eeaCountries.contains(isoCode.toUpperCase())) {
                continue;
            }

            // The display name is in the device's default locale, so names and their sort order
            // follow the user's language.
            final Locale loc = new Locale("", isoCode);
            // libphonenumber returns 0 for a region it does not support, which would give +0;
            // otherwise a calling code such as 358 becomes +358.
            String countryCallingCode = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCode);
            Country country = new Country(isoCode, loc.getDisplayCountry(), countryCallingCode);
            countryCodes.add(country);
        }

        Collections.sort(countryCodes);

        return countryCodes;
    }

    @Override
    public List<Country> doInBackground(Void... params) {
        return loadCountryCodes();
    }

    @Override
    public void onPostExecute(List<Country> phoneCountryCodesList) {

        // The callback is nullable; without one, the built list is dropped.
        if (mPhoneCountryCodesTaskIF != null){
            mPhoneCountryCodesTaskIF.countryCodesListCompiled(phoneCountryCodesList);
        }
    }

    public interface PhoneCountryCodesTaskIF{
        void countryCodesListCompiled(List<Country> countries);
    }

    public static class Country implements Comparable {
        public final String countryCode;
        public final String countryName;
        public final String countryCallingCode;

        public Country(String countryCode, String countryName, String countryCallingCode) {
            this.countryCode = countryCode;
            this.countryName = countryName;
            this.countryCallingCode = countryCallingCode;
        }

        /**
         * Orders by countryName using String's case-sensitive natural order. It returns 1 for a
         * non-Country argument, so this sorts after it, and -1 when this name is null, so this
         * sorts first.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            if (!(o instanceof Country)) {
                return 1;
            } else if (this.countryName == null) {
                return -1;
            }
            return this.countryName.compareTo(((Country) o).countryName);
        }

        @Override
        public String toString() {
            // Falls back to the ISO code when the name is empty; the name Finland with +358 gives
            // Finland (+358).
            return (TextUtils.isEmpty(countryName) ? countryCode : countryName) + " (" + countryCallingCode + ")";
        }
    }
}
