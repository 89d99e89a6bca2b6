/*
 * Reads the card id from the launching intent and hands it to a new CardRenewalInfoFragment when
 * the base activity asks for the fragment under FRAGMENT_TAG_CARD_RENEWAL.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

/**
 * Hosts the card renewal info fragment.
 */
public class CardRenewalInfoActivity extends BaseLayoutActivity {

    public static final String TAG = CardRenewalInfoActivity.class.getName();
    public static final String FRAGMENT_TAG_CARD_RENEWAL = TAG + ".FRAGMENT_TAG_CARD_RENEWAL";
    /**
     * Key used both for this activity's intent extra and for the fragment's argument.
     */
    public static final String ARG_CARD_ID = TAG + "ARG_CARD_ID";

    public String cardId;

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CARD_RENEWAL, R.id.container_base_layout_fragment_container);
    }

    @Override
    public Fragment createFragment(String tag) {
        if (FRAGMENT_TAG_CARD_RENEWAL.equals(tag)) {
            return CardRenewalInfoFragment.newInstance(cardId);
        }
        // Any other tag yields no fragment.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Read before super.onCreate, so cardId is already set if the base class builds the
        // fragment during that call.
        if (getIntent() != null && getIntent().getExtras() != null) {
            cardId = getIntent().getExtras().getString(ARG_CARD_ID);
        }
        super.onCreate(savedInstanceState);
    }
}
