/*
 * Hosts CardRegionalPurchasesFragment. setupMainFragment asks the base layout activity to show the
 * fragment under one tag, and createFragment builds it when that tag is requested.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class CardRegionalPurchasesActivity extends BaseLayoutActivity {

	public static final String TAG = CardRegionalPurchasesActivity.class.getName();
	/**
	 * Built from the full class name, so the tag is specific to this activity.
	 */
	public static final String FRAGMENT_TAG_CARD_REGIONAL_PURCHASES = CommonUtils.appendTwoStrings(new StringBuilder(), TAG, ".FRAGMENT_TAG_CARD_REGIONAL_PURCHASES");
	@Override
	public Fragment createFragment(String tag) {

		// Any other tag returns null, so this activity can create only this one fragment.
		if (FRAGMENT_TAG_CARD_REGIONAL_PURCHASES.equals(tag)) {

			return CardRegionalPurchasesFragment.newInstance();
		}

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupMainFragment() {
		showFragment(FRAGMENT_TAG_CARD_REGIONAL_PURCHASES, R.id.container_base_layout_fragment_container);
	}
}
