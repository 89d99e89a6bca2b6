/*
 * Shows the camera and microphone permission step of identification and passes its events to
 * IdentifyYourselfPermissionsPresenter. The allow button asks the presenter for a permission
 * request, which comes back through requestWelleVexPermissions and this fragment's own permission
 * callback. A refusal switches the screen to a failure layout with a button to the system app
 * settings. Each resume lets the presenter try to start the WelleVex verification, and
 * startWelleVexVerification finishes the host activity before handing off to the base fragment.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar

import fi.elrinix.R
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen
import fi.elrinix.util.FirebaseTracker.trackEvent

import kotlinx.android.synthetic.main.fragment_identify_yourself_permissions.*

class IdentifyYourselfPermissionsFragment : IdentifyYourselfBaseFragment<IdentifyYourselfPermissionsContract.View, IdentifyYourselfPermissionsContract.Presenter>(),
                                                                            IdentifyYourselfPermissionsContract.View {

    companion object {

        fun newInstance(): IdentifyYourselfPermissionsFragment {
            return IdentifyYourselfPermissionsFragment()
        }
    }
    override fun createPresenter() {
        presenter = IdentifyYourselfPermissionsPresenter(customService)
    }

    override fun getViewActivity(): Activity? {
        return activity
    }

    override fun getTrackingScreen(): Screen {
        return Screen.IdentificationSettings
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_identify_yourself_permissions
    }

    // Returning null means this screen has no progress bar of its own.
    override fun getProgressBar(): ProgressBar? {
        return null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The presenter ignores any request code but its own and shows the failure layout only
        // when some result is not granted.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system settings screen, so the
        // presenter checks again whether verification can start.
        presenter.viewResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_allow.setOnClickListener {
            trackEvent(context, Event.CamMicAllow)
            presenter.requestPermissions()
        }
        btn_open_permissions_settings.setOnClickListener {
            trackEvent(context, Event.GoToPhoneSettings)
            // Disabled so repeated taps cannot stack several settings screens.
            // showWelleVexPermissionsInfo enables it again.
            btn_open_permissions_settings.disableButtonComponent()
            presenter.onOpenAppSettingsClicked()
        }
    }

    /**
     * Open this applications settings.
     */
    override fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a URI of the form package:<this app's package name>, which the details-settings
        // action uses to pick the app.
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Request any missing video or audio permissions.
     */
    override fun requestWelleVexPermissions(permissions: Array<String>, requestCode: Int) {
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult, not to the activity.
        requestPermissions(permissions, requestCode)
    }

    /**
     * Enable the button that opens the app settings again.
     */
    override fun showWelleVexPermissionsInfo() {
        btn_open_permissions_settings.enableButtonComponent()
    }

    override fun showPermissionsNotGivenError() {
        // From here on only the settings route is offered; nothing in this fragment brings the
        // allow button back.
        btn_allow.visibility = View.GONE
        iv_permissions_description.visibility = View.GONE
        btn_open_permissions_settings.visibility = View.VISIBLE
        iv_permissions_failed.visibility = View.VISIBLE
        tv_permissions__header.text = getText(R.string.permissions_failed__header)
        tv_permissions__content.text = getText(R.string.permissions_failed__content)
    }

    override fun startWelleVexVerification(intent: Intent, requestCode: Int) {
        // Finishing first takes this screen out of the back stack, so returning from verification
        // does not land on it.
        activity?.finish()
        super<IdentifyYourselfBaseFragment>.startWelleVexVerification(intent, requestCode)
    }
}
