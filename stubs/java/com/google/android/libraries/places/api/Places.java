/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, the older Autocomplete API that the
 * sign-up address screen calls; Maven Central serves only 6.x, which no longer has it). Places autocomplete is a
 * Google web service that cannot be had here: only the members the app calls, and the autocomplete screen
 * answers that the service is not available, so the user types the address by hand.
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import java.util.Locale;

public final class Places {
    private static boolean initialized;

    private Places() {}

    public static synchronized boolean isInitialized() { return initialized; }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) { initialized = true; }
}
