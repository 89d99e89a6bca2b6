/*
 * Base for screens that let the user attach an image from the gallery or the camera.
 * showAttachmentOptions stores the transaction type and opens a two-option dialog, and
 * onItemClicked maps option 1 to the gallery and option 2 to the camera. Each path checks runtime
 * permissions first and requests any that are missing. onRequestPermissionsResult resumes the
 * chosen action or handles the denial. onActivityResult then passes the URI and the stored type to
 * the subclass's onPhotoTaken or onFileSelected. transactionType and attachmentUri are the shared
 * state and survive recreation through the saved instance state.
 */
package fi.elrinix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.util.Log;
import fi.elrinix.util.PermissionsHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.io.File;

public abstract class AttachmentOptionSelectionFragment extends BaseFragment implements OptionDialogFragment.OptionDialogFragmentListener, MessageDialogFragment.MessageDialogFragmentListener {
    public static final String TAG = AttachmentOptionSelectionFragment.class.getSimpleName();
    public static final String STATE_TRANSACTION_TYPE = CommonUtils.appendClassName(AttachmentOptionSelectionFragment.class, new StringBuilder(), ".STATE_TRANSACTION_TYPE");
    public static final String STATE_ATTACHMENT_URI = CommonUtils.appendClassName(AttachmentOptionSelectionFragment.class, new StringBuilder(), ".STATE_ATTACHMENT_URI");
    public static final String FRAGMENT_TAG_ATTACHMENT_OPTIONS = CommonUtils.appendClassName(BaseFragment.class, new StringBuilder(), ".FRAGMENT_TAG_ATTACHMENT_OPTIONS");
    /**
     * The permission request codes 1123 (gallery) and 1231 (camera) differ so
     * onRequestPermissionsResult can tell the two requests apart. 901 marks the settings dialog.
     */
    public final int REQUEST_CODE_PERMISSION_EXTERNAL_STORAGE = 1123;
    public final int REQUEST_CODE_PERMISSION_CAMERA = 1231;
    public final int REQUEST_DIALOG_PERMISSION_NOT_GRANTED = 901;
    /**
     * Set by showAttachmentOptions and passed back unchanged to onPhotoTaken or onFileSelected.
     */
    public TransactionType transactionType;
    /**
     * For the camera, this is the output location chosen before launch. For the gallery, it is
     * replaced by the picked URI.
     */
    public Uri attachmentUri;

    private void openGallery() {
        if (getActivity() == null) {
            return;
        }
        // Only WRITE_EXTERNAL_STORAGE is checked here. If it is missing, the answer comes back
        // under code 1123, and a grant then starts the gallery.
        if (PermissionsHelper.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startOpeningGallery();
        } else {
            //request permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_EXTERNAL_STORAGE);
        }
    }

    private void showMessageDialog(String title, String message, String okText, String cancelText, int code) {
        // The tag is rebuilt on each call from the class name and a fixed suffix, so every
        // permission dialog shares one tag.
        String FRAGMENT_TAG_DIALOG = CommonUtils.appendClassName(AttachmentOptionSelectionFragment.class, new StringBuilder(), ".TAG_PERMISSION_NOT_GRANTED");
        DialogFragment newFragment = CustomMessageDialogFragment.newInstance(title, message, okText, cancelText);
        // Not cancelable, so the user has to answer with one of its buttons.
        newFragment.setCancelable(false);
        Util.showDialogFragment(getActivity(), newFragment, FRAGMENT_TAG_DIALOG, this, code, 3);
    }

    private void startOpeningGallery() {
        // request code 11: gallery pick
        startGalleryIntent(11);
    }

    /**
     * attachmentUri is set before the camera starts, because the camera result (request 9) passes
     * this field, not intent data, to onPhotoTaken. A null file, or no app that can take the
     * photo, shows a toast and keeps the previous URI.
     */
    private void startPhotoTaking() {
        File file = Util.createImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (file != null && Util.canHandleIntent(getActivity(), intent)) {
            attachmentUri = getFileUri(file);
            onDataRefresh();
            // request code 9: the camera writes the photo to attachmentUri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, attachmentUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 9);
        } else {
            UIUtil.showCustomToast(getActivity(), "", 0,  isOptionsMenuEnabled());
        }
    }

    private void takePhoto() {
        if (getActivity() == null) {
            return;
        }
        // if the Camera permission and external storage is granted, we can start to take a photo. otherwise, request for the permissions.
        if (PermissionsHelper.isPermissionGranted(getActivity(), Manifest.permission.CAMERA) && PermissionsHelper.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startPhotoTaking();
        } else {
            // Both permissions are requested in one call, so the result must report two grants
            // before the camera starts.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CAMERA);
        }
    }

    /**
     * Also used by onCreate to restore the saved URI.
     */
    public void setAttachmentUri(Uri uri) {
        attachmentUri = uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, CommonUtils.buildMixed("onActivityResult(", requestCode, ", ", resultCode, ", ").append(intent).append(")").toString());
        // request code 9: photo taken with the camera, 11: file picked from the gallery
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            onPhotoTaken(transactionType, attachmentUri);
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // The picked URI replaces attachmentUri, so a later instance-state save stores the
            // gallery URI rather than an earlier camera one.
            attachmentUri = intent.getData();
            onFileSelected(transactionType, attachmentUri);
        } else {
            // Other request codes and cancelled results go to the base class, and the subclass
            // callbacks are not called.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here lets a camera result delivered to a recreated fragment still pass the
        // saved URI and type to onPhotoTaken.
        if (savedInstanceState != null) {
            transactionType = (TransactionType) savedInstanceState.getSerializable(STATE_TRANSACTION_TYPE);
            setAttachmentUri((Uri) savedInstanceState.getParcelable(STATE_ATTACHMENT_URI));
        }
    }

    @Override
    public void onItemClicked(int requestCode, int optionCode) {
        // Only request 1000, the code used by showAttachmentOptions, is handled; other request
        // codes are ignored.
        switch (requestCode) {
            case 1000:
                switch (optionCode) {
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        takePhoto();
                        break;
                    // Any option code other than 1 or 2 only logs and shows a toast.
                    default:
                        Log.d(TAG, "onItemClicked(): unknown value(" + optionCode + ") clicked, doing nothing");
                        UIUtil.showCustomToast(getActivity(), "", 0,  isOptionsMenuEnabled());
                        break;
                }
                break;
        }
    }

    public abstract void onPhotoTaken(@SuppressWarnings("UnusedParameters") TransactionType type, Uri photoUri);

    public abstract void onFileSelected(@SuppressWarnings("UnusedParameters") TransactionType type, Uri fileUri);

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestcode, int buttonId, String tag) {
        // Only button id 0 on the dialog shown with request code 901 does anything: it calls
        // PermissionsHelper.startInstalledAppDetailsActivity.
        if (buttonId == 0) {
            if (requestcode == REQUEST_DIALOG_PERMISSION_NOT_GRANTED) {
                PermissionsHelper.startInstalledAppDetailsActivity(getActivity());
            }
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int i, String s) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null && permissions.length != 0) {
            // If request is cancelled, the result arrays are empty.
            boolean showRequestPermissionRationale = false;
            // The camera branch needs at least two results, both granted. The gallery branch needs
            // exactly one result, granted.
            if (requestCode == REQUEST_CODE_PERMISSION_CAMERA && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted.
                startPhotoTaking();
            } else if (requestCode == REQUEST_CODE_PERMISSION_EXTERNAL_STORAGE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted.
                startOpeningGallery();
            } else {
                // Below API 23 the rationale flag stays false, so every denial there leads to the
                // settings dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the first requested permission is checked. For the camera request,
                    // CAMERA's state therefore decides between the settings dialog and a log line.
                    showRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                }
                if (!showRequestPermissionRationale) {
                    // Show Dialog with redirection into Settings. Permission denied and show Settings dialog
                    android.util.Log.d(getTag(), "Permission denied: show info dialog - " + showRequestPermissionRationale);
                    showMessageDialog(getString(R.string.title_dialog_change_permissions), getString(R.string.text_dialog_change_permissions), getString(R.string.btn_settings), getString(R.string.btn_cancel), REQUEST_DIALOG_PERMISSION_NOT_GRANTED);
                } else {
                    android.util.Log.d(getTag(), "Permission denied: show next screen - " + showRequestPermissionRationale);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it. Either value may be null if no attachment flow
        // has started yet.
        outState.putSerializable(STATE_TRANSACTION_TYPE, transactionType);
        outState.putParcelable(STATE_ATTACHMENT_URI, getAttachmentUri());
    }

    public Uri getAttachmentUri() {
        return attachmentUri;
    }

    public void showAttachmentOptions(TransactionType transactionType) {
        this.transactionType = transactionType;
        // The options carry codes 1 and 2 and the dialog uses request code 1000, which
        // onItemClicked switches on, with this fragment as the listener.
        Util.showDialogFragment(getActivity(), OptionDialogFragment.newInstance("", new OptionDialogFragment.Option("", 1), new OptionDialogFragment.Option("", 2)), FRAGMENT_TAG_ATTACHMENT_OPTIONS, this, 1000, 3);
    }

    /**
     * Enum values are Serializable, which the putSerializable call in onSaveInstanceState relies
     * on.
     */
    public enum TransactionType {
        CLAIM, PAYMENT, CARD
    }
}
