/*
 * Hosts the renewal address confirmation fragment for one card, whose id comes from the launching
 * intent. The id is read before super.onCreate runs, so it is already set if the base class builds
 * the fragment during that call.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class CardRenewalAddressConfirmationActivity extends BaseLayoutActivity {

    public static final String TAG = CardRenewalAddressConfirmationActivity.class.getName();
    public static final String FRAGMENT_TAG_CARD_RENEWAL_ADDRESS = TAG + ".FRAGMENT_TAG_CARD_RENEWAL_ADDRESS";
    public static final String ARG_CARD_ID = TAG + "ARG_CARD_ID";

    public String cardId;

    @Override
    public Fragment createFragment(String fragmentTag) {
        if (FRAGMENT_TAG_CARD_RENEWAL_ADDRESS.equals(fragmentTag)) {
            // Creates the fragment with the card id read in onCreate.
            return CardRenewalAddressConfirmationFragment.newInstance(cardId);
        }

        // Unknown tags get no fragment.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras, cardId stays null and the fragment is created with null.
            cardId = getIntent().getExtras().getString(ARG_CARD_ID);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CARD_RENEWAL_ADDRESS, R.id.container_base_layout_fragment_container);
    }
}
