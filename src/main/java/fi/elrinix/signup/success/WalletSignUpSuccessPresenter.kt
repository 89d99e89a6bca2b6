/*
 * Presenter for the wallet sign-up success step. On attach it registers a listener with
 * SignUpRepository, reports the step as seen and starts a view timer from the profile's close
 * time. The seen confirmation triggers a profile fetch, and the fetched profile is stored. When
 * the close button is pressed or the timer ends, SignUpUtil picks the next step class; if that is
 * still this activity, navigation waits for the refreshed profile. Detach clears the view and
 * unregisters the listener.
 */
package fi.elrinix.signup.success

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

class WalletSignUpSuccessPresenter
/**
 * Instantiates a new Wallet sign up presenter.
 *
 * @param customService the custom service
 */
    (val customService: CustomService?) :
    BaseSignUpPresenter<WalletSignUpSuccessContract.View>(customService),
    WalletSignUpSuccessContract.Callback, WalletSignUpSuccessContract.Presenter {

    // Set only when showNextView found this step still current; the next successful profile fetch
    // reads it to retry, and each showNextView call resets it first.
    private var retryNextViewShowing: Boolean = false

    // Lazy, so attach and detach add and remove the same listener instance.
    private val serviceListener: SignUpServiceListener by lazy {
        object : SignUpServiceListener {
            override fun onRequestConfirmStepSeenSuccess() {
                SignUpRepository.getProfile(customService)
            }

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                SignUpRepository.setProfile(profile, customService)

                if (retryNextViewShowing) {
                    showNextView()
                }
            }

            override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    private fun sendViewSeenEvent() {
        SignUpRepository.requestConfirmStepSeen(customService, true)
    }

    private fun showNextView() {
        retryNextViewShowing = false

        val signUpClass = SignUpUtil.getSignUpStepClass(customService?.context, getProfile(), null)

        if (signUpClass != WalletSignUpSuccessActivity::class.java) {
            view?.showNextView(signUpClass)
        } else {
            // Still on this step: mark it seen again and retry once the refreshed profile arrives
            retryNextViewShowing = true
            sendViewSeenEvent()
        }
    }

    private fun startTimer() {
        // The close time is a string of seconds, so "2.5" becomes 2500 ms; a missing or unparsable
        // value starts no timer.
        getProfile()?.signup?.stepDetails?.welcomeViewCloseTimeInSeconds?.toFloatOrNull()?.let {
            view?.startTimer((it * 1000).toLong())
        }
    }

    override fun detach() {
        view = null
        // Removing the listener stops repository callbacks from touching this presenter after the
        // view is gone.
        SignUpRepository.removeListener(customService, serviceListener)
    }

    override fun attach(view: WalletSignUpSuccessContract.View) {
        this.view = view
        SignUpRepository.addListener(customService, serviceListener)
        sendViewSeenEvent()
        startTimer()
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    override fun loadData() {
    }

    override fun onBtnCloseClicked() {
        showNextView()
    }

    override fun timerEnded() {
        showNextView()
    }
}
