package fi.elrinix.signup.indentifyyourself

import android.content.pm.PackageManager

import fi.elrinix.service.CustomService
import fi.elrinix.util.PermissionsHelper

class IdentifyYourselfPermissionsPresenter(val customService: CustomService?) : IdentifyYourselfBasePresenter<IdentifyYourselfPermissionsContract.View>(customService), IdentifyYourselfPermissionsContract.Presenter {

    /**
     * The same code is sent with the request and checked in the result. Results with other codes
     * are ignored.
     */
    private val VIDEOID_PERMISSIONS_REQUEST_CODE = 19641

    /**
     * Flag for knowing if the app settings have been opened or not.
     */
    private var appSettingsOpened = false

    /**
     * Called when open app settings clicked.
     */
    override fun onOpenAppSettingsClicked() {
        appSettingsOpened = true
        view?.openAppSettings()
    }

    /**
     * Called when the permission request callback is received.
     * @param requestCode The request code.
     * @param permissions The requested permissions
     * @param grantResults The result codes for the permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Starts as granted. When the permissions or the results are empty, as with an interrupted
        // request, no error is shown.
        var permissionGranted = true

        if(requestCode == VIDEOID_PERMISSIONS_REQUEST_CODE) {

            if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                for (result in grantResults) {
                    // One denied permission marks the whole set as not granted. For example,
                    // camera granted and microphone denied shows the error.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false
                    }
                }
            }

            if(!permissionGranted) {
                view?.showPermissionsNotGivenError()
            }
        }
    }

    /**
     * Called when a current user tries to request permissions again.
     */
    override fun requestPermissions() {
        view?.requestWelleVexPermissions(PermissionsHelper.welleVexPermissions.toTypedArray(), VIDEOID_PERMISSIONS_REQUEST_CODE)
    }

    /**
     * Called when the screen view is resumed.
     */
    override fun viewResumed() {
        // The flag is cleared on each resume, and then the permission check runs again.
        appSettingsOpened = false
        startWelleVexIfPermitted()
    }
}
