package fi.elrinix.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks, and the way to the system settings where the user grants a permission that was
 * refused for good.
 */
public final class PermissionsHelper {

    /** What the video identification (WelleVex) needs: the camera and the microphone. */
    public static final List<String> welleVexPermissions = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    private PermissionsHelper() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true when every permission is granted; false without a context
     */
    public static boolean checkPermissionsGranted(Context context, List<String> permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void startInstalledAppDetailsActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
