/*
 * Click handlers for the general screen's About, Pricing and Terms entries, each passing the
 * tapped view's context and a true flag to the matching Util call.
 */
package fi.elrinix.profile.general;

import android.view.View;

import fi.elrinix.util.Util;

public class GeneralViewModel {

    public void onAboutClicked(View view) {
        Util.showAbout(view.getContext(), true);
    }

    public void onPricingClicked(View view) {
        Util.showPricing(view.getContext(), true);
    }

    public void onTermsAndConditionsClicked(View view) {
        Util.showTermsAndConditions(view.getContext(), true);
    }
}
