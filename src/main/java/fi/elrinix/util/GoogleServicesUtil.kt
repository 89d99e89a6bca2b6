package fi.elrinix.util

import android.app.Activity
import android.app.Dialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Provides methods to check availability of Google Play Services on device and to display related dialogs.
 */
object GoogleServicesUtil {

    /**
     * Passed to the error dialog so the result of the Play Services resolution can be told apart
     * in the activity's result handling.
     */
    const val REQUEST_CODE__UPDATE_GOOGLE_PLAY_SERVICES = 9919
    var dialog: Dialog? = null


    fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        return availability.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }


    /**
     * Shows a dialog asking the user to update Google Play Services if it is not available or requires update. The method does nothing
     * if the Services are installed and up to date.
     *
     * @param activity Activity for the dialog to be shown in
     * @param listener Listener for the dialog
     */
    fun updateGooglePlayServicesIfNeeded(activity: Activity?, listener: DialogListener) {
        // A null activity means no check and no dialog, and the listener is not called.
        if (activity != null) {
            val availability = GoogleApiAvailability.getInstance()
            val result = availability.isGooglePlayServicesAvailable(activity)
            if (result != ConnectionResult.SUCCESS) {
                // Avoids stacking a second dialog. The reference is kept in this object, so it
                // survives across activities.
                if (dialog?.isShowing == true) return // dialog already shown

                // getErrorDialog can return null for errors that cannot be resolved. In that case
                // nothing is shown and the stored reference becomes null. The listener runs only
                // on cancel, not on other dismissals.
                dialog = availability.getErrorDialog(activity, result, REQUEST_CODE__UPDATE_GOOGLE_PLAY_SERVICES)?.apply {
                    setOnCancelListener { listener.dialogDismissed() }
                    show()
                }
            }
        }
    }

    interface DialogListener {
        fun dialogDismissed()
    }

}
