/*
 * Hosts the card ordering form. setupMainFragment shows the fragment under its tag in the base
 * layout container, and createFragment turns that tag into a new CardOrderingFormFragment.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class CardOrderingFormActivity extends BaseLayoutActivity {

    public static final String TAG = CardOrderingFormActivity.class.getName();
    
    //fragment tags
    public static final String FRAGMENT_TAG_CARD_ORDERING_FORM = 
            TAG + ".FRAGMENT_TAG_CARD_ORDERING_FORM";

    @Override
    public Fragment createFragment(String fragmentTag){
        if (FRAGMENT_TAG_CARD_ORDERING_FORM.equals(fragmentTag)){
            return CardOrderingFormFragment.newInstance();
        }
        // Any tag other than the ordering form's yields no fragment.
        return null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);     
    }
    
    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CARD_ORDERING_FORM, R.id.container_base_layout_fragment_container);
    }
    
}
