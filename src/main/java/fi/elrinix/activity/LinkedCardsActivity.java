package fi.elrinix.activity;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.LinkedCardsFragment;

/**
 * Activity for the linked top-up cards.
 */
public class LinkedCardsActivity extends BaseLayoutActivity {

    public static final String TAG = LinkedCardsActivity.class.getName();
    public static final String FRAGMENT_TAG_LINKED_CARDS = TAG + ".FRAGMENT_TAG_LINKED_CARDS";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag gets null.
        if (FRAGMENT_TAG_LINKED_CARDS.equals(tag)) {
            return LinkedCardsFragment.newInstance();
        }
        return null;
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_LINKED_CARDS, R.id.container_base_layout_fragment_container);
    }
}
