/*
 * Hosts the card limits screen: setupMainFragment asks the base activity to show the fragment
 * under FRAGMENT_TAG_CARD_LIMITS in the base layout container, and createFragment builds that
 * fragment when the tag is requested.
 */
package fi.elrinix.card;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;

public class CardLimitsActivity extends BaseLayoutActivity {

    public static final String FRAGMENT_TAG_CARD_LIMITS = CardLimitsActivity.class.getName() + ".FRAGMENT_TAG_CARD_LIMITS";

    public Fragment mFragment;

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CARD_LIMITS, R.id.container_base_layout_fragment_container);
    }

    @Override
    public Fragment createFragment(String fragmentTag) {

        if (FRAGMENT_TAG_CARD_LIMITS.equals(fragmentTag)) {
            mFragment = CardLimitsFragment.newInstance();
        } else {
            // Any other tag yields null and clears the stored fragment.
            mFragment = null;
        }

        return mFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
