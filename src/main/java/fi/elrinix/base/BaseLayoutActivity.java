/*
 * Activity base with one fixed layout holding a single fragment container. onCreate inflates the
 * layout and then calls setupMainFragment, where subclasses install their first fragment.
 * replaceMainFragment always swaps the container's fragment, while switchMainFragment swaps it
 * only when the tag is missing or holds a fragment of another class.
 */
package fi.elrinix.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.elrinix.R;
import fi.elrinix.util.Log;

public class BaseLayoutActivity extends BaseActivity {

    public static final String TAG = BaseLayoutActivity.class.getName();

    /**
     * True when the fragment manager holds any fragment under this tag.
     */
    public boolean isFragmentThere(String tag) {
        Fragment target = getSupportFragmentManager().findFragmentByTag(tag);
        return target != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);    // this class support layouts
        // The layout must be set before setupMainFragment, because the fragment transactions need
        // the container view to exist.
        setContentView(R.layout.activity_base_layout_layout);
        setupMainFragment();
    }

    public void replaceMainFragment(String tag, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_base_layout_fragment_container, fragment, tag);
        // A plain commit throws if it is called after the activity has saved its state.
        ft.commit();
    }

    public void switchMainFragment(String tag, Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(tag);

        // With the same tag and the same class, for example tag "home" already holding a
        // HomeFragment, nothing is committed. The existing instance keeps its state and the passed
        // fragment is not used.
        if (target == null || !target.getClass().equals(fragment.getClass())) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_base_layout_fragment_container, fragment, tag);
            ft.commit();
        }

    }

    /**
     * Override to create the main fragment
     */
    public void setupMainFragment() {
    }

    @Override
    public Fragment createFragment(String tag) {
        // Returns null here. Subclasses that call showFragment override it.
        return null;
    }

}
