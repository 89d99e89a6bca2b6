/*
 * Wraps libphonenumber to parse, validate and format phone numbers, and to map between numbers,
 * region codes and country labels. Methods taking a Context parse with
 * CountriesUtil.getUserCountry as the default region, so numbers without a country code are read
 * as the user's own. Methods taking a region first reduce the input to E.164 through
 * formatNumberToE164 and parse that result. Most overloads just fetch the PhoneNumberUtil
 * singleton and delegate, ending in the three-argument formatPhoneNumber, which yields
 * international format and can mask the middle groups. Parse failures come back as null or false
 * rather than being thrown.
 */
package fi.elrinix.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Helpers for parsing, validating and formatting phone numbers with libphonenumber.
 */
public class PhoneUtils {


    @Nullable
    public static String getPhoneNumberE164(String phoneNumberStr) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberObj;
        try {
            // With no default region the input must start with '+'. A number without a country
            // code therefore fails to parse here and null is returned; a parsed but invalid number
            // also gives null.
            phoneNumberObj = phoneUtil.parse(phoneNumberStr, null);
        } catch (NumberParseException e) {
            return null;
        }
        boolean isValid = phoneUtil.isValidNumber(phoneNumberObj);
        if (!isValid) {
            return null;
        }
        return phoneUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static String getPhoneNumberE164(Phonenumber.PhoneNumber phoneNumberObj) {
        return PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * Splits labels of the form "name - type" at the last dash. "Spain - Landline" gives "Spain"
     * here and "Landline" from getLineTypeFromLabel. A label with no dash, or whose last dash is
     * its first character, comes back unchanged.
     */
    public static String getCountryNameFromLabel(String countryLabel) {
        if (countryLabel == null)
            return null;
        int layoutIndex = countryLabel.lastIndexOf('-');
        if (layoutIndex > 0)
            countryLabel = countryLabel.substring(0, layoutIndex).trim();
        return countryLabel;
    }

    public static String getLineTypeFromLabel(String countryLabel) {
        if (countryLabel == null)
            return null;
        int layoutIndex = countryLabel.lastIndexOf('-');
        if (layoutIndex > 0)
            countryLabel = countryLabel.substring(layoutIndex + 1).trim();
        return countryLabel;
    }

    public static String getCountryAbbreviationFromPhoneNumber(String phoneNumber) {
        if (phoneNumber == null)
            return null;
        int countryCodeInt;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The added '+' makes the library read the leading digits as a country calling code,
            // so "4420..." is taken as country code 44 without any default region.
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            Phonenumber.PhoneNumber phoneNumberObj = phoneUtil.parse(phoneNumber, "");
            countryCodeInt = phoneNumberObj.getCountryCode();
        } catch (NumberParseException e) {
            return null;
        }

        // Only the country calling code decides the result; the rest of the number is not
        // validated. For a code shared by several regions, the library's main region for that code
        // is returned.
        return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCodeInt);
    }

    public static String getCountryNameFromPhoneNumber(String phoneNumber) {
        if (phoneNumber == null)
            return null;
        int countryCodeInt;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            Phonenumber.PhoneNumber phoneNumberObj = phoneUtil.parse(phoneNumber, "");
            countryCodeInt = phoneNumberObj.getCountryCode();
        } catch (NumberParseException e) {
            return null;
        }


        String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCodeInt);

        return CountriesUtil.getCountryByCountryCode(regionCode);

    }

    public static String getPhoneCodeFromCountryAbbreviation(String abbreviation) {
        if (abbreviation == null)
            return null;
        String phoneCode = null;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The region is upper-cased with Locale.ROOT so "fi" and "FI" match whatever the
            // device locale. An unknown region makes the library return 0, giving "+0". Any
            // exception leaves the result null.
            int countryCode = phoneUtil.getCountryCodeForRegion(abbreviation.toUpperCase(Locale.ROOT));
            phoneCode = "+" + countryCode;
        } catch (Exception e) {
        }

        return phoneCode;
    }


    /**
     * Returns the E.164 string only when the number both parses against regionCode and passes
     * isValidNumber, otherwise null. The region-based helpers below rely on this null to reject
     * bad input.
     */
    public static String formatNumberToE164(String phoneNumber, String regionCode) {
        // Create an instance of PhoneNumberUtil.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber swissNumberProto;
        String outputStr = null;
        try {
            swissNumberProto = phoneUtil.parse(phoneNumber, regionCode);
            if (phoneUtil.isValidNumber(swissNumberProto)) {
                outputStr = phoneUtil.format(swissNumberProto,
                        PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
        }

        return outputStr;
    }

    /**
     * Linear search over two parallel arrays: the match index in countryISO picks the entry in
     * countries. Both arrays must be index-aligned, with countries at least as long. Matching is
     * exact and case-sensitive, and no match gives null.
     */
    public static String getCountryNameForRegionCode(String[] countryISO, String[] countries, String isoCode) {
        int index = 0;
        for (String s : countryISO) {
            if (isoCode.equals(s)) {
                return countries[index];
            }
            index++;
        }
        return null;
    }

    public static String getRegionCodeForCountryName(String[] countryISO, String[] countries, String countryName) {
        int index = 0;
        for (String s : countries) {
            if (countryName.equals(s)) {
                return countryISO[index];
            }
            index++;
        }
        return null;
    }

    /**
     * Returns a lower-case two-letter ISO code. It is taken from the SIM when the SIM reports one,
     * else from the current network on non-CDMA phones, else null. Any exception, such as a
     * missing telephony service, also yields null.
     */
    public static String getUserSimCardCountry(Context context) {
        String country = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                country = simCountry.toLowerCase();
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    country = networkCountry.toLowerCase();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return country;
    }

    public static String formatPhoneNumber(String phoneNumber, Context context) {
        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();
        return formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumber, context);
    }

    public static String formatPhoneNumberCensored(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj, String countryISO) {
        return formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumberObj, true);
    }

    /**
     * Cuts the "+code" prefix off the unmasked international form. For "+358 40 123 4567" with
     * country code 358, it drops 1 + 3 characters and trims, giving "40 123 4567". A null number
     * or empty countryIsoCode gives null.
     */
    public static String getNoCountryCodeFormat(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj, String countryIsoCode) {
        if (phoneNumberObj == null || TextUtils.isEmpty(countryIsoCode)) {
            return null;
        }
        String formatted = formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumberObj);
        if (phoneNumberObj.hasCountryCode() && formatted.startsWith("+")) {
            formatted = formatted.substring(String.valueOf(phoneNumberObj.getCountryCode()).length() + 1).trim();
        }
        return formatted;
    }

    public static String formatPhoneNumber(PhoneNumberUtil plphoneNumberUtiluUtil, String phoneNumber, Context context) {
        Phonenumber.PhoneNumber phoneNumberObj = parsePhoneNumber(plphoneNumberUtiluUtil, phoneNumber, context);
        return formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumberObj);
    }


    public static String getNoCountryCodeFormat(Phonenumber.PhoneNumber phoneNumberObj, String countryIsoCode) {
        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();
        return getNoCountryCodeFormat(plphoneNumberUtiluUtil, phoneNumberObj, countryIsoCode);
    }

    /**
     * Parses with the user's region as default, then checks validity. An empty or unparseable
     * string gives false.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, Context context) {
        if (parsePhoneNumber(phoneNumber, context) == null) {
            return false;
        } else {
            return PhoneNumberUtil.getInstance().isValidNumber(parsePhoneNumber(phoneNumber, context));
        }
    }

    public static Phonenumber.PhoneNumber parsePhoneNumber(String phoneNumber, Context context) {
        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();

        return parsePhoneNumber(plphoneNumberUtiluUtil, phoneNumber, context);
    }


    /**
     * Formats the number in international format without masking.
     */
    public static String formatPhoneNumber(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj) {
        return formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumberObj, false);
    }

    public static String formatPhoneNumber(Phonenumber.PhoneNumber phoneNumberObj) {
        return formatPhoneNumber(phoneNumberObj, false);
    }

    public static String formatPhoneNumber(Phonenumber.PhoneNumber phoneNumberObj, boolean mask) {
        return formatPhoneNumber(PhoneNumberUtil.getInstance(), phoneNumberObj, mask);
    }

    @Nullable
    public static String getNationalNumber(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj) {
        // Returns the national significant number. If that call raises
        // IncompatibleClassChangeError, a linkage error, it falls back to the stored national
        // number as a decimal string.
        try {
            return plphoneNumberUtiluUtil.getNationalSignificantNumber(phoneNumberObj);
        } catch (IncompatibleClassChangeError e) {
            return String.valueOf(phoneNumberObj.getNationalNumber());
        }
    }

    public static String getNationalNumber2(PhoneNumberUtil plphoneNumberUtiluUtil, String phoneNumber, Context context) {
        try {
            // Parses against the user's region and returns the national number field as text, or
            // null when parsing fails.
            return String.valueOf(plphoneNumberUtiluUtil.parse(phoneNumber, CountriesUtil.getUserCountry(context)).getNationalNumber());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * When masking, every group between the first and the last separator is replaced with 'x'.
     */
    @Nullable
    public static String formatPhoneNumber(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj, boolean mask) {
        if (phoneNumberObj == null) {
            return null;
        }
        // A number that has no country code and is invalid is not formatted internationally. It
        // comes back as its national digits, or null when the national number is zero.
        if (!phoneNumberObj.hasCountryCode() && !plphoneNumberUtiluUtil.isValidNumber(phoneNumberObj)) {
            if (phoneNumberObj.getNationalNumber() > 0) {
                return getNationalNumber(plphoneNumberUtiluUtil, phoneNumberObj);
            } else {
                return null;
            }
        }

        String formatted = plphoneNumberUtiluUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        // Masking example: "+358 40 123 4567" has no '-', so spaces are the separators. The first
        // group and its space are copied, each inner group becomes as many 'x' with its separator
        // kept, and the last group is copied, giving "+358 xx xxx 4567".
        if (mask) {
            StringBuilder maskedNumber = new StringBuilder(formatted.length());
            // Dashes take priority: a space is used only where no dash follows. A string with
            // neither is returned unmasked.
            int maskUpTo = formatted.indexOf('-');
            if (maskUpTo < 0) {
                maskUpTo = formatted.indexOf(' ');
            }

            if (maskUpTo >= 0) {
                maskedNumber.append(formatted.substring(0, maskUpTo + 1));
                int start = maskUpTo;

                // start holds the index of the last separator written. Each pass writes 'x' for
                // every character strictly between it and the next separator, then copies that
                // separator. The loop ends when no further separator is found.
                while (maskUpTo >= 0) {
                    int searchFrom = start + 1;
                    maskUpTo = formatted.indexOf('-', searchFrom);
                    if (maskUpTo < 0) {
                        maskUpTo = formatted.indexOf(' ', searchFrom);
                    }

                    if (maskUpTo >= start) {
                        while (start < maskUpTo - 1) {
                            start++;
                            maskedNumber.append('x');
                        }

                        start++;
                        maskedNumber.append(formatted.charAt(start));
                    }
                }

                // start now points at the last separator, so the final group after it is kept in
                // the clear.
                start++;
                formatted = maskedNumber.append(formatted.substring(start)).toString();
            }
        }


        return formatted;
    }


    public static String getPhoneNumberString(String phoneNumber, Context context) {

        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();

        return getPhoneNumberString(plphoneNumberUtiluUtil, phoneNumber, context);
    }

    public static String getPhoneNumberString(Phonenumber.PhoneNumber phoneNumberObj) {

        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();

        return getPhoneNumberString(plphoneNumberUtiluUtil, phoneNumberObj);
    }

    public static String getApiPhoneNumberString(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj) {
        if (phoneNumberObj == null) {
            return null;
        }
        return getPhoneNumberString(plphoneNumberUtiluUtil, phoneNumberObj);
    }


    public static String getApiPhoneNumberString(Phonenumber.PhoneNumber phoneNumberObj) {

        final PhoneNumberUtil plphoneNumberUtiluUtil = PhoneNumberUtil.getInstance();

        return getApiPhoneNumberString(plphoneNumberUtiluUtil, phoneNumberObj);
    }


    public static String getPhoneNumberString(PhoneNumberUtil plphoneNumberUtiluUtil, String phoneNumber, Context context) {
        Phonenumber.PhoneNumber phoneNumberObj = parsePhoneNumber(plphoneNumberUtiluUtil, phoneNumber, context);
        return getPhoneNumberString(plphoneNumberUtiluUtil, phoneNumberObj);
    }

    /**
     * All getPhoneNumberString and getApiPhoneNumberString paths end here, so their string form is
     * the unmasked international format.
     */
    public static String getPhoneNumberString(PhoneNumberUtil plphoneNumberUtiluUtil, Phonenumber.PhoneNumber phoneNumberObj) {
        return formatPhoneNumber(plphoneNumberUtiluUtil, phoneNumberObj);
    }


    public static Phonenumber.PhoneNumber parsePhoneNumber(PhoneNumberUtil plphoneNumberUtiluUtil, String phoneNumber, Context context) {
        Phonenumber.PhoneNumber phoneNumberObj = null;
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            // The default region comes from CountriesUtil.getUserCountry, so input without a '+'
            // is read as a national number of the user's country. Empty input or a parse failure
            // returns null.
            phoneNumberObj = plphoneNumberUtiluUtil.parse(phoneNumber, CountriesUtil.getUserCountry(context));
        } catch (NumberParseException e) {
        }
        return phoneNumberObj;
    }


    @Nullable
    public static String getNationalNumber(PhoneNumberUtil plphoneNumberUtiluUtil, String countryISO, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            // The number is first normalised to E.164 in countryISO. When that step returns null
            // for an invalid number, parsing the null input throws and the method returns null.
            return getNationalNumber(plphoneNumberUtiluUtil, plphoneNumberUtiluUtil.parse(getInterNationalNumber(plphoneNumberUtiluUtil, countryISO, phoneNumber), countryISO));
        } catch (NumberParseException e) {
            return null;
        }

    }

    @Nullable
    public static String getInterNationalNumber(PhoneNumberUtil plphoneNumberUtiluUtil, String countryISO, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Returns null for empty input; otherwise returns the E.164 result of formatNumberToE164
        // for countryISO, which is itself null when the number is invalid.
        return formatNumberToE164(number, countryISO);
    }


    /**
     * True only when the number normalises to E.164 in countryISO and the parsed result is valid.
     * An empty, unparseable or invalid number gives false.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, String countryISO, PhoneNumberUtil plphoneNumberUtiluUtil) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        try {
            Phonenumber.PhoneNumber phoneNumberObj = plphoneNumberUtiluUtil.parse(getInterNationalNumber(plphoneNumberUtiluUtil, countryISO, phoneNumber), countryISO);
            if (phoneNumberObj != null) {
                return plphoneNumberUtiluUtil.isValidNumber(phoneNumberObj);
            }
        } catch (NumberParseException e) {
        }
        return false;
    }


    public static String getValidPhoneNumber(String phoneNumber, String countryISO, PhoneNumberUtil plphoneNumberUtiluUtil) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            // The input goes through Util.trimAllWhitespace before normalising. The result is
            // E.164, or null when the input is empty, does not parse or is invalid.
            Phonenumber.PhoneNumber phoneNumberObj = plphoneNumberUtiluUtil.parse(getInterNationalNumber(plphoneNumberUtiluUtil, countryISO, Util.trimAllWhitespace(phoneNumber)), countryISO);
            if (phoneNumberObj != null && plphoneNumberUtiluUtil.isValidNumber(phoneNumberObj)) {
                return plphoneNumberUtiluUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
        }
        return null;
    }
}
