package fi.elrinix.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class Validator {

    /**
     * Matches only lowercase letters, so an address containing uppercase fails this pattern.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN =
            Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$");
    /**
     * Allows one run of letters or digits, optionally followed by a single hyphen or whitespace
     * and a second run. "a-b" and "a b" match, while "a b c" and any apostrophe do not.
     */
    public static final Pattern FIRSTNAME_PATTERN =
            Pattern.compile("^[\\p{L}0-9]+((-|\\s)[\\p{L}0-9]+)?$");
    public static final Pattern LASTNAME_PATTERN =
            Pattern.compile("^[\\p{L}0-9]+((-|\\s)[\\p{L}0-9]+)?$");
    /**
     * Every check returns OK or one of the distinct REASON codes, so callers compare the result
     * against OK.
     */
    public static final int OK = 1;
    public static final int REASON_GENERAL_ERROR = -1;
    //Password validation, lengthwise, or not "", null.
    public static final int PASSWORD_MAX_LENGTH = 255;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int REASON_PASSWORD_EMPTY = 2;
    public static final int REASON_PASSWORD_TOO_LONG = 6;
    public static final int REASON_PASSWORD_TOO_SHORT = 7;
    public static final int REASON_PASSWORD_INVALID = 24;
    //Email validation constants.
    public static final int REASON_EMAIL_FORMAT_INVALID = 5;
    public static final int REASON_EMAIL_EMPTY = 9;
    //Age validation constants.
    public static final int REASON_AGE_FAILED = 8;
    //PSTN validation, lengthwise, or not "", null.
    public static final int PSTN_MAX_LENGTH = 20;
    public static final int PSTN_MIN_LENGTH = 6;
    public static final int REASON_PSTN_TOO_LONG = 10;
    public static final int REASON_PSTN_TOO_SHORT = 11;
    public static final int REASON_PSTN_EMPTY = 12;
    //Firstname validation, lengthwise, or not "", null.
    public static final int FIRSTNAME_MAX_LENGTH = 50;
    public static final int FIRSTNAME_MIN_LENGTH = 1;
    public static final int REASON_FIRSTNAME_TOO_SHORT = 13;
    public static final int REASON_FIRSTNAME_TOO_LONG = 14;
    public static final int REASON_FIRSTNAME_EMPTY = 17;
    public static final int REASON_FIRSTNAME_INVALID = 22;
    //Lastname validation, lengthwise, or not "", null.
    public static final int LASTNAME_MAX_LENGTH = 50;
    public static final int LASTNAME_MIN_LENGTH = 1;
    public static final int REASON_LASTNAME_TOO_SHORT = 15;
    public static final int REASON_LASTNAME_TOO_LONG = 16;
    public static final int REASON_LASTNAME_EMPTY = 18;
    public static final int REASON_LASTNAME_INVALID = 23;
    //Email validation, lengthwise, and validity.
    public static final int REASON_EMAIL_TOO_SHORT = 4;
    public static final int REASON_EMAIL_TOO_LONG = 3;

    /**
     * Email validation method.
     *
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isEmailValid(String email) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(email))
            return REASON_EMAIL_EMPTY;
        else {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                return REASON_EMAIL_FORMAT_INVALID;
            else
                return OK;
        }
    }

    /**
     * First Name validation method.
     *
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isFirstNameValid(String value) {
        if ((value == null) || (value.length() == 0)) {
            return REASON_FIRSTNAME_EMPTY;
        } else if (value.length() < FIRSTNAME_MIN_LENGTH) {
            return REASON_FIRSTNAME_TOO_SHORT;
        } else if (value.length() > FIRSTNAME_MAX_LENGTH) {
            return REASON_FIRSTNAME_TOO_LONG;
        } else if (!FIRSTNAME_PATTERN.matcher(value).matches()) {
            return REASON_FIRSTNAME_INVALID;
        } else {
            return OK;
        }
    }

    /**
     * Last Name validation method.
     *
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isLastNameValid(String value) {
        if ((value == null) || (value.length() == 0)) {
            return REASON_LASTNAME_EMPTY;
        } else if (value.length() < LASTNAME_MIN_LENGTH) {
            return REASON_LASTNAME_TOO_SHORT;
        } else if (value.length() > LASTNAME_MAX_LENGTH) {
            return REASON_LASTNAME_TOO_LONG;
        } else if (!LASTNAME_PATTERN.matcher(value).matches()) {
            return REASON_LASTNAME_INVALID;
        } else {
            return OK;
        }
    }

    /**
     * Password validation method.
     *
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isPasswordValid(String password) {
        // Only length is checked, and the inclusive range is 6 to 255. Content is not inspected.
        if (password == null || password.length() == 0)
            return REASON_PASSWORD_EMPTY;
        else {
            if (password.length() < PASSWORD_MIN_LENGTH)
                return REASON_PASSWORD_TOO_SHORT;
            if (password.length() > PASSWORD_MAX_LENGTH)
                return REASON_PASSWORD_TOO_LONG;
            else
                return OK;
        }
    }

    /**
     * Phone number/PSTN validation method.
     *
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isPstnValid(String pstn) {
        // Length is measured after normalizing, within an inclusive range of 6 to 20. "12 34 56"
        // becomes "123456" and passes. Input made only of separators becomes "" and is reported as
        // too short, not empty.
        if (TextUtils.isEmpty(pstn)) {
            return REASON_PSTN_EMPTY;
        } else {
            pstn = normalizePhoneNumber(pstn);
            if (pstn.length() < PSTN_MIN_LENGTH) {
                return REASON_PSTN_TOO_SHORT;
            } else if (pstn.length() > PSTN_MAX_LENGTH) {
                return REASON_PSTN_TOO_LONG;
            } else {
                return OK;
            }
        }
    }

    /**
     * Removes spaces, hyphens and brackets: () and [].
     *
     * @param pstn the pstn/phone no. to sort out.
     * @return- normalized PSTN.
     */
    public static String normalizePhoneNumber(String pstn) {
        if (pstn == null) {
            return null;
        }
        // Deleting shifts later chars left. The idx-- re-checks the same index, so adjacent
        // separators are all removed, e.g. "(1)-[2]" becomes "12".
        StringBuffer sb = new StringBuffer(pstn);
        for (int idx = 0; idx < sb.length(); idx++) {
            char c = sb.charAt(idx);
            if (c == ' ' || c == '(' || c == ')' || c == '[' || c == ']' || c == '-') {
                sb.deleteCharAt(idx);
                idx--;
            }
        }
        return sb.toString();
    }

    /**
     * Age validation.
     *
     * @param age    - age of the user.
     * @param minAge - minimum allowed age.
     * @return - Valid or invalid attached to the reason for failure.
     */
    public static int isAgeRestrictionPassed(int age, int minAge) {
        // An age equal to minAge passes.
        if (age >= minAge)
            return OK;
        else
            return REASON_AGE_FAILED;
    }

}
