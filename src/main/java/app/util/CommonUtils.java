package app.util;

import android.text.TextUtils;

import fi.elrinix.data.ProfileV2;

/**
 * String building shared by the app's classes (fragment tags, argument keys, log lines), and the sign-up step check
 * of ProfileV2.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * @return true when the profile's current sign-up step is the given one (case ignored)
     */
    public static boolean isCurrentSignupStep(ProfileV2 profile, String step) {
        return profile != null && profile.getSignup() != null
                && !TextUtils.isEmpty(profile.getSignup().getCurrentStep())
                && profile.getSignup().getCurrentStep().equalsIgnoreCase(step);
    }

    /** @return the class's full name followed by the suffix, built in the given builder */
    public static String appendClassName(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getName()).append(suffix).toString();
    }

    /** @return the class's simple name followed by the suffix, built in the given builder */
    public static String appendSimpleClassName(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getSimpleName()).append(suffix).toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /** @return a builder that holds the text, for more appends */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /** @return a builder that holds the text, for more appends */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** @return a builder that holds the values one after the other, for more appends */
    public static StringBuilder buildMixed(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            builder.append(value);
        }
        return builder;
    }
}
