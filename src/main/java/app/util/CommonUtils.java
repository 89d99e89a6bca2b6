package app.util;

/**
 * Small string helpers shared across the app. Only the members that the ID-checker SDK calls are here; the other
 * parts add theirs.
 */
public final class CommonUtils {
    private CommonUtils() {}

    /** A StringBuilder that starts with the given text, for chained appends. */
    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }
}
