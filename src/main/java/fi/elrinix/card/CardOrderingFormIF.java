/*
 * Callbacks from the card ordering form view model to the screen hosting it.
 */
package fi.elrinix.card;

import androidx.annotation.StringRes;

public interface CardOrderingFormIF {
    void orderCard(String full_house_name, String address, String city, String zip);

    void orderCardFailedLocally(@StringRes int messageResId);
}
