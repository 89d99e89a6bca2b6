/*
 * Shows the wallet sign-up success screen with a one-shot timer. The presenter asks for a delay
 * through startTimer, and timerEnded fires when it elapses. Closing the screen or destroying its
 * view cancels the timer first, so timerEnded cannot follow a close.
 */
package fi.elrinix.signup.success

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import java.util.Timer
import java.util.TimerTask

class WalletSignUpSuccessFragment : BaseSignUpFragment<WalletSignUpSuccessContract.View, WalletSignUpSuccessContract.Presenter>(), WalletSignUpSuccessContract.View {

    companion object Factory {
        @JvmField
        val TAG: String = WalletSignUpSuccessFragment::class.java.simpleName
        fun newInstance() = WalletSignUpSuccessFragment()
    }

    /**
     * Holds the running timer so it can be cancelled; it is null when none is pending.
     */
    private var timer: Timer? = null

    override fun createPresenter() {
        presenter = WalletSignUpSuccessPresenter(customService)
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.SignupSuccess

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowOptionsMenu() = false

    override fun getLayoutId() = R.layout.fragment_wallet_signup_success

    /**
     * Throws if called while the fragment has no view, because of the !! operator.
     */
    override fun getProgressBar(): ProgressBar? = view!!.findViewById<ProgressBar>(R.id.progress_loading_success_wallet)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseTracker.trackEvent(context, getTrackingScreen())
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Close)
            // The timer is cancelled before the presenter is told about the close, so the delayed
            // callback cannot also run.
            timer?.cancel()
            timer = null
            presenter.onBtnCloseClicked()
        }
    }

    /**
     * Cancels any pending timer so timerEnded is not called after the view is gone.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    override fun startTimer(delayInMilliseconds: Long) {
        val timer = Timer()
        this.timer = timer
        // Fires once on the Timer's own background thread. For example, startTimer(3000) calls
        // timerEnded about three seconds later unless a close or onDestroyView cancels it first.
        timer.schedule(object : TimerTask() {
            override fun run() {
                presenter.timerEnded()
            }
        }, delayInMilliseconds)
    }
}
