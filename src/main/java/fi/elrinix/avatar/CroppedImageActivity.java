/*
 * Hosts a single fragment that shows a picked image for avatar upload. BaseLayoutActivity calls
 * setupMainFragment, which asks for the crop-image tag. createFragment then builds the fragment
 * for that tag, passing the image URI from the launching intent's EXTRA_URI.
 */
package fi.elrinix.avatar;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class CroppedImageActivity extends BaseLayoutActivity {

    public static final String EXTRA_URI = "EXTRA_URI";

    public static final String TAG = CroppedImageActivity.class.getName();

    /**
     * The tag is the class name plus a suffix, so it can't clash with tags from other activities.
     */
    public static final String FRAGMENT_TAG_CROP_IMAGE = CommonUtils.appendTwoStrings(new StringBuilder(), TAG,
            ".FRAGMENT_TAG_CROP_IMAGE");

    @Override
    public Fragment createFragment(final String aFragmentTag) {
        // Any other tag yields null, so only the crop-image fragment can be created here.
        if (FRAGMENT_TAG_CROP_IMAGE.equals(aFragmentTag)) {
            Uri uri = null;
            Parcelable parcelableExtra = getIntent().getParcelableExtra(EXTRA_URI);
            // Without the extra, the fragment is still created but receives a null URI.
            if (parcelableExtra != null) {
                uri = (Uri) parcelableExtra;
            }

            return CroppedImageFragment.newInstance(uri);
        }
        return null;
    }

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(aSavedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CROP_IMAGE, R.id.container_base_layout_fragment_container);
    }
}
