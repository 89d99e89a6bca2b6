/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, the older Autocomplete API that the
 * sign-up address screen calls; Maven Central serves only 6.x, which no longer has it). Places autocomplete is a
 * Google web service that cannot be had here: only the members the app calls, and the autocomplete screen
 * answers that the service is not available, so the user types the address by hand.
 */
package com.google.android.libraries.places.api.model;

public abstract class Place {
    public enum Field { ID, NAME, ADDRESS_COMPONENTS, ADDRESS, PLUS_CODE }

    /** Address component types; the app compares their lower-case names with a component's types. */
    public enum Type { FLOOR, ADMINISTRATIVE_AREA_LEVEL_1, LOCALITY, POSTAL_CODE, ROUTE, STREET_NUMBER }

    public abstract AddressComponents getAddressComponents();
}
