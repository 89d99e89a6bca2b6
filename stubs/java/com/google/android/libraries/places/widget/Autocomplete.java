/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, the older Autocomplete API that the
 * sign-up address screen calls; Maven Central serves only 6.x, which no longer has it). Places autocomplete is a
 * Google web service that cannot be had here: only the members the app calls, and the autocomplete screen
 * answers that the service is not available, so the user types the address by hand.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    private Autocomplete() {}

    public static final class IntentBuilder {
        private String country;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {}

        public IntentBuilder setTypeFilter(TypeFilter filter) { return this; }

        public IntentBuilder setCountry(String country) { this.country = country; return this; }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra("country", country);
        }
    }

    /** The stand-in never finds a place. */
    public static Place getPlaceFromIntent(Intent intent) { return null; }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(AutocompleteActivity.RESULT_ERROR, intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
