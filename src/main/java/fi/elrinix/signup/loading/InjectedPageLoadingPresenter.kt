/*
 * Presenter for a loading screen that opens the signup or PIN-reset web page once the repository
 * supplies a token. attach registers one shared SignUpServiceListener with SignUpRepository and
 * keeps the view, and detach undoes both. Requests go out through SignUpRepository, and their
 * results come back through the listener, which forwards tokens, error keys and network failures
 * to the view.
 */
package fi.elrinix.signup.loading

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpRepository
import fi.elrinix.pin.PinCodeRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.SharedPrefHelper

class InjectedPageLoadingPresenter(val customService: CustomService?) :
    InjectedPageLoadingContract.Presenter, SignUpContract.Callback {
    private var loadingView: InjectedPageLoadingContract.View? = null

    /**
     * The listener is removed before the view is cleared, so any callback that still arrives finds
     * a null view and does nothing.
     */
    override fun detach() {
        SignUpRepository.removeListener(customService, serviceListener)
        loadingView = null
    }

    override fun loadData() {
        //nothing todo
    }

    override fun onProfileLoaded(error: Boolean) {
    }

    override fun getAuthToken() {
        SignUpRepository.getAuthToken(customService)
    }

    /**
     * Opening the page only requests a token; the page is shown later, when the listener receives
     * it.
     */
    override fun openSignupWebView() {
        getAuthToken()
    }

    override fun onAuthTokenReceived(authToken: String) {
        loadingView?.showSignupWebview(authToken)
    }


    /**
     * With a null customService nothing is requested; otherwise the last used phone number is read
     * from that service's context.
     */
    override fun startPinReset() {
        customService?.let {
            SignUpRepository.startPinReset(
                it,
                SharedPrefHelper.getLastUsedPhoneNumber(it.context)
            )
        }
    }


    /**
     * Lazy creation gives attach and detach the same instance, so removal can match the registered
     * listener.
     */
    private val serviceListener by lazy {
        object : SignUpServiceListener {
            override fun onRequestCheckDeviceSuccess(issuedEalier: Boolean) {
                super.onRequestCheckDeviceSuccess(issuedEalier)
            }

            override fun onRequestCheckDeviceFailed(errors: HashMap<String, String>?) {
                super.onRequestCheckDeviceFailed(errors)
            }

            override fun onRequestTerminatePhoneNumberSuccess() {
                super.onRequestTerminatePhoneNumberSuccess()
            }

            override fun onRequestTerminatePhoneNumberFailed(errors: HashMap<String, String>?) {
                super.onRequestTerminatePhoneNumberFailed(errors)
            }

            override fun onRequestGetAuthTokenSuccess(token: String) {
                loadingView?.showSignupWebview(token)
            }

            /**
             * Each key in the error map is shown separately; a null or empty map shows nothing.
             */
            override fun onRequestGetAuthTokenFailed(errors: HashMap<String, String>?) {
                errors?.let {
                    for (key in it.keys) {
                        loadingView?.showError(key)
                    }
                }
            }

            override fun onNetworkConnectionFailed() {
                loadingView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                loadingView?.onNetworkFailedCredentialsError()
            }

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
            }

            override fun onRequestGetResetTokenSuccess(token: String) {
                // The reset token is kept in PinCodeRepository as well as being passed to the
                // view.
                PinCodeRepository.pinResetToken = token
                loadingView?.showResetPinWebview(token)
            }

            override fun onRequestGetResetTokenFailed(errors: HashMap<String, String>?) {
                errors?.let {
                    for (key in it.keys) {
                        // This key leads to restarting signup instead of an error message, and
                        // other keys are shown as errors. Since every key is handled, a map
                        // holding both kinds triggers both.
                        if (key == "err.user.pinResetNotPossible") {
                            loadingView?.showRestartSignupForUnidentifiedUser()
                        } else {
                            loadingView?.showError(key)
                        }
                    }
                }
            }
        }
    }

    override fun attach(view: InjectedPageLoadingContract.View) {
        SignUpRepository.addListener(
            customService,
            listener = serviceListener
        )
        // The listener is registered before the view is set, so callbacks arriving in between are
        // dropped.
        loadingView = view
    }
}
