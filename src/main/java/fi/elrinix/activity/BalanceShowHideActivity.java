package fi.elrinix.activity;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.settings.balance.BalanceShowHideFragment;

/**
 * Activity for showing or hiding the balance.
 */
public class BalanceShowHideActivity extends BaseLayoutActivity {

    public static final String TAG = BalanceShowHideActivity.class.getName();
    public static final String FRAGMENT_TAG_BALANCE_SHOW_HIDE = TAG + ".FRAGMENT_TAG_BALANCE_SHOW_HIDE";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag gets null.
        if (FRAGMENT_TAG_BALANCE_SHOW_HIDE.equals(tag)) {
            return BalanceShowHideFragment.newInstance();
        }
        return null;
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_BALANCE_SHOW_HIDE, R.id.container_base_layout_fragment_container);
    }
}
