/*
 * Activity hosting the card block/unblock screen: its main fragment is created by tag and shown in
 * the base layout's fragment container.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class CardBlockUnblockActivity extends BaseLayoutActivity {

    /**
     * The class name serves as the log tag and as the prefix of the fragment tag, keeping that tag
     * unique to this activity.
     */
    public static final String TAG = CardBlockUnblockActivity.class.getName();
    public static final String FRAGMENT_TAG_CARD_BLOCK_UNBLOCK = TAG + ".FRAGMENT_TAG_CARD_BLOCK_UNBLOCK";

	@Override
	public Fragment createFragment(String tag)
    {
        // Only the block/unblock tag is known here; any other tag yields null.
        if (FRAGMENT_TAG_CARD_BLOCK_UNBLOCK.equals(tag))  {
            return CardBlockUnblockFragment.newInstance();
        }
        return null;
    }
    

    // ----------------------------------------------------------------
    // BaseLayoutActivity (implement)

	@Override
	public void setupMainFragment()
	{
		showFragment(FRAGMENT_TAG_CARD_BLOCK_UNBLOCK, R.id.container_base_layout_fragment_container);
	}
    
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}

}
