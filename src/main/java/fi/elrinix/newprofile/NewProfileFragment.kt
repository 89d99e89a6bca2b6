/*
 * Shows the profile screen on top of WebViewFragment, wiring header buttons to analytics events,
 * dialogs and activities. A lazily built presenter is tied to the fragment lifecycle. It is
 * attached in onViewCreated and again in onResume, detached in onPause and onDestroyView, and told
 * to load data in onStart. newInstance packs the url, token and JavaScript flag into the arguments
 * that the base class reads.
 */
package fi.elrinix.newprofile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import fi.elrinix.R
import fi.elrinix.activity.ContactSupportActivity
import fi.elrinix.activity.SettingsActivity
import fi.elrinix.data.Account
import fi.elrinix.data.ProfileV2
import fi.elrinix.dialog.ShareAccountInformationDialogFragment
import fi.elrinix.fragment.WebViewFragment
import fi.elrinix.main.MainActivityCallbackIF
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView

class NewProfileFragment : WebViewFragment(), NewProfileContract.View {

    /**
     * Created on first access, which is the attach call in onViewCreated, using the customService
     * available at that moment.
     */
    private val presenter: NewProfilePresenter by lazy {
        NewProfilePresenter(
            customService
        )
    }

    /**
     * Built on the first share tap and then cached, so it keeps the name, IBAN and BIC read at
     * that moment. Later changes to profileV2 or account don't reach the dialog.
     */
    private val shareAccountInformationDialog: DialogFragment by lazy {
        ShareAccountInformationDialogFragment.newInstance(
            profileV2?.name,
            account?.iban,
            account?.bic
        )
    }

    private fun initBtns() {
        // If rootView is null, no listeners are set; setupRootView assigns it before calling this
        // method.
        rootView?.let { root ->
            root.findViewById<ImageView>(R.id.logout_btn)
                    .setOnClickListener { logOut() }
            root.findViewById<ImageView>(R.id.share_btn)
                    .setOnClickListener { showShareDialogFragment() }
            root.findViewById<TypefaceTextView>(R.id.settings_btn)
                    .setOnClickListener { showSettings() }
            root.findViewById<TypefaceTextView>(R.id.support_btn)
                    .setOnClickListener { showSupport() }
            // Tapping the IBAN text opens the same share dialog as the share button.
            root.findViewById<TypefaceTextView>(R.id.iban_textview)
                    .setOnClickListener { showShareDialogFragment() }
        }
    }

    private fun logOut() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LogOut)
        resetAccountBlockedState()
    }

    private fun showSettings() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.ProfileSettings)
        startActivityFromBtnClick(SettingsActivity::class.java)
    }

    private fun showShareDialogFragment() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.ProfileIBAN)
        // The constant tag identifies the dialog among the fragment manager's entries.
        Util.showDialogFragment(
            activity, shareAccountInformationDialog,
            SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT
        )
    }

    private fun showSupport() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.ProfileSupport)
        startActivityFromBtnClick(ContactSupportActivity::class.java)
    }

    private fun <T> startActivityFromBtnClick(activityName: Class<T>) {
        startActivity(Intent(context, activityName))
    }

    /**
     * A null root means the layout's root attributes are not resolved against a parent.
     */
    override fun createRootView(inflater: LayoutInflater): View =
            inflater.inflate(R.layout.fragment_new_profile, null)

    override fun setupRootView(rootView: View?) {
        // This must come before initBtns, which reads rootView to find the buttons.
        this.rootView = rootView
        initBtns()
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Profile

    /**
     * Always reports back as handled; if no activity callback has been set, nothing happens.
     */
    override fun onBackPressed(): Boolean {
        activityCallback?.openMainFragment()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    /**
     * Forwards to the base class's connection-failure handling.
     */
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the attach in onResume, so the presenter holds the view only while the
        // fragment is resumed or just after its view is created.
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the settings or support activity.
        presenter.loadData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        UIUtil.changeStatusBarItemsColorMode(activity, true)
    }

    var rootView: View? = null
    /**
     * These are only read by the share dialog; the shown code never assigns them.
     */
    var profileV2: ProfileV2? = null
    var account: Account? = null
    /**
     * Set through setActivityCallback; while null, onBackPressed does nothing but still consumes
     * the press.
     */
    private var activityCallback: MainActivityCallbackIF? = null

    override fun setIsResendEmailUiDisabled(isDisabled: Boolean) {
    }

    override fun showEmailSent() {
    }

    override fun showHelpUsImproveDialog() {
    }

    override fun showProfileData(profileData: ProfileResponse.ProfileDataResponse.Data) {
    }


    override fun isNativePdfViewer(): Boolean = true

    fun setActivityCallback(activityCallback: MainActivityCallbackIF) {
        this.activityCallback = activityCallback
    }

    override fun shouldShowOptionsMenu(): Boolean = false

    companion object Factory {
        val TAG: String = NewProfileFragment::class.java.simpleName
        const val SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT = "shareAccountInformationDialogFragment"

        /**
         * A null token is stored as is; JavaScript is always enabled for this screen.
         */
        fun newInstance(url: String, token: String?): NewProfileFragment {
            val newProfileFragment = NewProfileFragment()
            val args = Bundle()
            args.putString(WebViewFragment.KEY_URL, url)
            args.putString(WebViewFragment.KEY_TOKEN, token)
            args.putBoolean(WebViewFragment.KEY_ENABLE_JAVASCRIPT, true)
            newProfileFragment.arguments = args
            return newProfileFragment
        }
    }

}
