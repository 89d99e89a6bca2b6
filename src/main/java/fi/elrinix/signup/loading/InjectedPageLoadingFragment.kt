/*
 * Shows a loading layout while an InjectedPageLoadingPresenter fetches an auth token, then hands
 * off to a web view and closes its host activity. The presenter is created and attached in
 * onCreate, and requestDataFromPresenter asks it for the token. The presenter answers through the
 * view callbacks, which open the signup or PIN-reset page or a restart screen. getUrl and
 * requestDataFromPresenter are open, so subclasses can change the target page or the initial
 * request. The presenter is detached in onDestroy.
 */
package fi.elrinix.signup.loading

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeResetNotPossibleActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt

/**
 * Injects webview after getting token for user ID, depending on whether loaded flow is for pin reset or signup
 *
 */
open class InjectedPageLoadingFragment : BaseFragment(),
        InjectedPageLoadingContract.View {

    companion object Factory {
        private val TAG = InjectedPageLoadingFragment::class.java.simpleName

        fun newInstance(): InjectedPageLoadingFragment {
            return InjectedPageLoadingFragment()
        }
    }

    lateinit var presenter: InjectedPageLoadingContract.Presenter

    /**
     * Must run before onDestroy, which uses the lateinit presenter.
     */
    private fun initPresenter() {
        presenter = InjectedPageLoadingPresenter(customService)
        presenter.attach(this)
        requestDataFromPresenter()
    }

    private fun showErrorDialog(message: String?, title: String?) {
        MessageDialog
                .newInstance(title, message, null, resources.getString(R.string.btn_ok))
                .run {
                    this@InjectedPageLoadingFragment.fragmentManager?.let { this.show(it, "showErrorDialog") }
                }
    }

    /**
     * Uses a stored custom base URL if present, otherwise the default one. With base "b", endpoint
     * "e" and user ID "42" the result is "b/e?user_track_id=42"; with no user ID it is "b/e".
     */
    open fun getUrl(): String {
        val injectedPageEndpoint: String = getString(R.string.link_signup)
        val baseUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context) ?: getString(R.string.link_generic)
        val userId: String? = FirebaseTracker.getUserId()
        return userId?.let { "$baseUrl/$injectedPageEndpoint?user_track_id=$it" } ?: "$baseUrl/$injectedPageEndpoint"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_loading, container, false)

    /**
     * Detaching before super releases the view that initPresenter attached.
     */
    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun requestDataFromPresenter() {
        presenter.getAuthToken()
    }

    override fun showError(message: String?) {
        title?.let {
            showErrorDialog(UtilKt.getStringResourceByName(message), resources.getString(R.string.dialog_error__title))
        }
    }

    /**
     * Finishing the host activity removes the loading screen from the back stack, so going back
     * does not return to it.
     */
    override fun showSignupWebview(token: String) {
        Util.showSignUp(activity, getUrl(), token, true)
        activity?.finish()
    }

    override fun showResetPinWebview(token: String) {
        Util.showResetPin(activity, getUrl(), token)
        activity?.finish()
    }

    /**
     * Replaces the loading screen with PinCodeResetNotPossibleActivity.
     */
    override fun showRestartSignupForUnidentifiedUser() {
        startActivity(Intent(activity, PinCodeResetNotPossibleActivity::class.java))
        activity?.finish()
    }

    override fun getToolbarTextColor() = R.color.white

}
