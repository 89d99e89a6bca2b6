/*
 * Runs the splash screen's startup flow: refresh the access token, load the user profile, then
 * open the next screen or show an error. attach must come first, because it sets this presenter as
 * the repository callback and registers the listener on the service. Service results come back
 * through that listener. A successful token refresh leads to a profile load, and the loaded
 * profile is stored in both the repository and the account service. detach nulls the view, so
 * results that arrive afterwards reach no screen.
 */
package fi.elrinix.main

import android.os.Handler
import android.os.Looper
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService
import fi.elrinix.splash.SplashContract
import fi.elrinix.splash.SplashService
import fi.elrinix.splash.SplashServiceListener

class SplashPresenter(val customService: CustomService?) : SplashContract.Presenter,
    SplashContract.Callback {
    private var splashView: SplashContract.View? = null

    /**
     * Built lazily and kept as one instance, so removeListener in detach is given the same object
     * that addListener registered in attach.
     */
    private val serviceListener by lazy {
        object : SplashServiceListener {

            override fun onNetworkConnectionFailed() {
                splashView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                splashView?.onNetworkFailedCredentialsError()
            }

            override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
                // A failed profile request is reported as an error, which makes onProfileLoaded
                // show the error view.
                onProfileLoaded(true)
            }

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {

                // isBlocked is nullable, and only an explicit true counts as blocked. A blocked
                // profile is not cached, so showNextScreen later receives null.
                if (profile.isBlocked == true) {
                    SplashRepository.profile = null
                    customService?.accountService?.profile = null
                }
                else {
                    SplashRepository.profile = profile
                    customService?.accountService?.profile = profile
                }
                onProfileLoaded()
            }

            override fun onRequestUpdateAccessTokenSuccess() {
                loadProfile()
            }

            override fun onRequestUpdateAccessTokenFailed(
                reason: Int,
                errors: HashMap<String, String>?
            ) {
                // The unsupported-version error wins over any reason code and sends the user to
                // the update view instead.
                if (errors != null && errors.containsValue("err.app.versionNotSupported")) {
                    splashView?.showAppUpdateView()
                } else {
                    when (reason) {
                        // No-network and server-communication failures show the error, posted to
                        // the main looper. Any other reason moves on to onProfileLoaded with its
                        // default argument.
                        SplashService.REQUEST_UPDATE_ACCESS_TOKEN_FAILED_REASON_NO_NETWORK, SplashService.REQUEST_UPDATE_ACCESS_TOKEN_FAILED_ERROR_COMMUNICATING_WITH_SERVER -> Handler(
                            Looper.getMainLooper()
                        ).post {
                            splashView?.showError()
                        }
                        else -> onProfileLoaded()
                    }

                }
            }

            override fun onLogoutSuccess(profileType: Int) {
                super.onLogoutSuccess(profileType)
            }

        }
    }

    override fun loadData() {

    }

    override fun attach(view: SplashContract.View) {
        // The repository's callback is lateinit, so it must be set before getProfile runs.
        // Otherwise a cached profile would hit an uninitialized property.
        SplashRepository.callback = this
        SplashRepository.addListener(customService, serviceListener)
        this.splashView = view
    }

    override fun detach() {
        splashView = null
        SplashRepository.removeListener(customService, serviceListener)
    }

    override fun loadProfile() {
        SplashRepository.getProfile(customService)
    }

    override fun onAccessTokenUpdated(error: Boolean) {
        if (!error) {
            loadProfile()
        } else {
            splashView?.showError()
        }
    }

    override fun onProfileLoaded(error: Boolean) {
        if (!error) {
            splashView?.showNextScreen(SplashRepository.profile)
            // The cache is cleared only after the next screen has been given the profile, so a
            // later loadProfile will request a fresh one.
            SplashRepository.clearCachedData()
        } else {
            splashView?.showError()
        }
    }

    override fun updateAccessToken() {
        SplashRepository.updateAccessToken(customService)
    }
}
