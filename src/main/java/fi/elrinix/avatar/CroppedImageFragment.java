/*
 * Shows the image at a URI as a rounded avatar preview and lets the user upload it. newInstance
 * puts the URI in the fragment arguments, and onCreate reads it back. onCreateView then loads the
 * bitmap through MediaStore, rotates it to match its EXIF orientation, rounds it with AvatarUtil
 * and displays it. onViewCreated wires the upload button to show the progress dialog and hand the
 * same URI to ImageUploadService.
 */
package fi.elrinix.avatar;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.service.images.ImageUploadService;
import fi.elrinix.util.AvatarUtil;
import fi.elrinix.util.Log;

import java.io.IOException;

public class CroppedImageFragment extends BaseFragment {

    /**
     * Argument key derived from this class's name plus a suffix.
     */
    public static final String ARG_FILE_URI = CommonUtils.appendClassName(CroppedImageFragment.class, new
            StringBuilder(), ".ARG_FILE_URI");

    public ViewGroup viewRoot;
    public Uri fileUri;

    public CroppedImageFragment() {
    }

    /**
     * Static wrapper so the anonymous click listener can toggle the private progress dialog on a
     * given fragment.
     */
    public static void setProgressBarShown(CroppedImageFragment aFragment, boolean aShown) {
        aFragment.showProgressBar(aShown);
    }

    /**
     * Passing the URI through arguments rather than a field means it is restored when the system
     * recreates the fragment.
     */
    public static CroppedImageFragment newInstance(final Uri aFileUri) {
        CroppedImageFragment fragment = new CroppedImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILE_URI, aFileUri);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProgressBar(boolean aShow) {
        setProgressDialogVisible(getActivity(), aShow);
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.CLOSE;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.black;
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.black;
    }

    @Override
    public String getTitle() {
        return getString(R.string.empty);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return viewRoot;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // With no arguments, fileUri stays null and onCreateView shows no loaded image.
        if (getArguments() != null) {
            fileUri = getArguments().getParcelable(ARG_FILE_URI);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater aInflater, @Nullable final ViewGroup aContainer,
                             @Nullable final Bundle aSavedInstanceState) {
        Bitmap bitmap = null;

        // Inflated with a null parent, so layout parameters from the root element are not applied
        // against a container.
        viewRoot = (ViewGroup) aInflater.inflate(R.layout.fragment_cropped_image, null);
        ImageView imageResult = (ImageView) viewRoot.findViewById(R.id.image_result);

        if (fileUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
            } catch (final IOException e) {
                // On a read failure the bitmap stays null and the rotation step is skipped.
                Log.e(getTag(), CommonUtils.startBuilder("Exception: ").append(e.getLocalizedMessage().toString()).toString());
            }
        }

        if (bitmap != null) {
            try {
                // EXIF data is read from the URI's path, so it is treated as a file path; if that
                // read throws, the unrotated bitmap is kept.
                ExifInterface ei = new ExifInterface(fileUri.getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                Matrix matrix = new Matrix();
                // Only the three rotate values change the matrix; normal, flipped or missing
                // orientation leaves it identity. For example, ROTATE_90 turns a 4000x3000 bitmap
                // into 3000x4000.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    matrix.postRotate(90);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    matrix.postRotate(180);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    matrix.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()
                        , matrix, true);
            } catch (final Exception e) {
                Log.e(getTag(), CommonUtils.startBuilder("Exception: ").append(e.getLocalizedMessage().toString()).toString());
            }
        }

        // Receives null when no URI was given or loading failed.
        imageResult.setImageBitmap(AvatarUtil.getRoundedBitmap(bitmap));

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View aView, final Bundle aSavedInstanceState) {
        super.onViewCreated(aView, aSavedInstanceState);
        InstrumentationCallbacks.setOnClickListenerCalled(aView.findViewById(R.id.button_upload),
                new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The progress dialog is shown before the upload is started.
                setProgressBarShown(CroppedImageFragment.this, true);

                ImageUploadService.uploadAvatar(getActivity(), fileUri);
            }
        });
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }
}
