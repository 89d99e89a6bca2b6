package app.util;

/**
 * String building helpers shared by the app and its SDKs.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * A builder that already holds start.
     */
    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }
}
