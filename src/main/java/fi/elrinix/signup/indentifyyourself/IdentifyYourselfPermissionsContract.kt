/*
 * Declares presenter and view roles for the permissions screen: requesting permissions, handling
 * their result, opening app settings and reporting missing permissions.
 */
package fi.elrinix.signup.indentifyyourself

interface IdentifyYourselfPermissionsContract {

    interface Presenter : IdentifyYourselfBaseContract.Presenter<View> {

        fun onOpenAppSettingsClicked()
        fun viewResumed()
        fun requestPermissions()
        /**
         * Same parameters as the platform's permission result callback, so a view can pass its
         * arguments straight through.
         */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    }

    interface View : IdentifyYourselfBaseContract.View {

        fun openAppSettings()
        fun requestWelleVexPermissions(permissions: Array<String>, requestCode: Int)
        fun showPermissionsNotGivenError()
    }
}
