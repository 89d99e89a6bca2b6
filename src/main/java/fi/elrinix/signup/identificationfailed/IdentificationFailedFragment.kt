/*
 * Shows the identification-failed screen and chooses its content from the verification status held
 * in SignUpRepository. A COOLDOWN status logs a cooldown screen, sets a formatted message and
 * hides the start-over button. Any other status logs a different screen, sets a plain retry
 * message and wires the button to restart identification. The base fragment drives the lifecycle
 * through the overridden hooks. createPresenter builds the presenter from the inherited
 * customService.
 */
package fi.elrinix.signup.identificationfailed

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.data.Profile
import fi.elrinix.main.SignUpRepository
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfActivity
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfInfoActivity
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.gone
import fi.elrinix.util.html
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class IdentificationFailedFragment :
        BaseSignUpFragment<IdentificationFailedContract.View, IdentificationFailedContract.Presenter>(),
        IdentificationFailedContract.View {

    /**
     * No progress bar is offered to the base fragment for this screen.
     */
    override fun getProgressBar(): ProgressBar? {
        return null
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    companion object {
        fun newInstance(): IdentificationFailedFragment {
            return IdentificationFailedFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_identification_failed
    }

    /**
     * Together with shouldHandleHomeButtonPress, this tells the base fragment the screen shows no
     * home button but still handles home presses itself.
     */
    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun createPresenter() {
        presenter = IdentificationFailedPresenter(customService)
    }

    override fun getTitle(): String? {
        return getString(R.string.identification_failed__title)
    }

    /**
     * The root view is cast for toolbar placement; before the view exists the nullable cast yields
     * null.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only COOLDOWN is treated specially; every other status, including any unexpected one,
        // falls through to the retry content.
        when (SignUpRepository.custVerificationStatus) {
            SignUpResponse.CustVerificationStatus.COOLDOWN -> {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Screen.IdentificationFailed_20min)
                // The colour is resolved only while a context is attached; otherwise null is
                // passed into the format.
                val holoBlue: Int? = context?.let { ContextCompat.getColor(it, R.color.contentText) }
                // The colour int is substituted into the message format, and the result passes
                // through the html extension before being set as the content text.
                requireView().findViewById<TypefaceTextView>(R.id.tv_content).text =
                        String.format(getString(R.string.identification_failed__try_again_25_min), holoBlue).html()
                requireView().findViewById<ButtonComponent>(R.id.btn_start_over).gone()
                // Returning here skips the retry setup, so in the cooldown case the start-over
                // button never gets a click listener.
                return
            }
            else -> {
                // Any other status shows the retry content below
            }
        }

        FirebaseTracker.trackEvent(context, FirebaseTracker.Screen.IdentificationFailed_Light_Internet)
        requireView().findViewById<TypefaceTextView>(R.id.tv_content).text =
                getString(R.string.identification_failed__try_again)
        requireView().findViewById<ButtonComponent>(R.id.btn_start_over).visible()
        requireView().findViewById<ButtonComponent>(R.id.btn_start_over).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.eIDTryAgain)
            // ES as product country opens IdentifyYourselfInfoActivity; every other country opens
            // IdentifyYourselfActivity.
            startActivity(Intent(context,
                    if (CountryAttributesUtil.productCountry == Profile.ProductCountry.ES) {
                        IdentifyYourselfInfoActivity::class.java
                    } else IdentifyYourselfActivity::class.java))
        }
    }
}
