package fi.elrinix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells what kind of payment or claim target the user typed: 1 an e-mail address, 2 a phone number, 3 an IBAN,
 * 0 none of them.
 */
public final class InputTypeChecker {

    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_EMAIL = 1;
    private static final int TYPE_PHONE_NUMBER = 2;
    private static final int TYPE_IBAN = 3;

    /** Digits with spaces, dashes, dots and brackets, optionally after "+" (or "00"). */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 ().-]*$");
    /** Country code, check digits, then up to 30 letters or digits (ISO 13616). */
    private static final Pattern IBAN = Pattern.compile("^[A-Z]{2}[0-9]{2}[A-Z0-9]{1,30}$");
    /** A phone number in international form: "+" and 7 to 15 digits. */
    private static final Pattern STRICT_PHONE = Pattern.compile("^\\+[0-9]{7,15}$");

    private InputTypeChecker() {
    }

    /**
     * Reads the text as typed: spaces inside an IBAN or a phone number are allowed, and a phone number may start
     * with "00" instead of "+".
     */
    public static int getInputType(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return TYPE_UNKNOWN;
        }
        String value = text.trim();
        if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return TYPE_EMAIL;
        }
        String compact = value.replace(" ", "").toUpperCase(Locale.ROOT);
        if (IBAN.matcher(compact).matches()) {
            return TYPE_IBAN;
        }
        if (PHONE.matcher(value).matches()) {
            return TYPE_PHONE_NUMBER;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Takes only a whole e-mail address or a phone number in international form, without spaces.
     */
    public static int getStrictInputType(String text) {
        if (TextUtils.isEmpty(text)) {
            return TYPE_UNKNOWN;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return TYPE_EMAIL;
        }
        if (STRICT_PHONE.matcher(text).matches()) {
            return TYPE_PHONE_NUMBER;
        }
        return TYPE_UNKNOWN;
    }
}
