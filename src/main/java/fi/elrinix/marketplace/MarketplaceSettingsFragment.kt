/*
 * Fragment for the marketplace settings screen, implementing the contract's view on top of
 * BaseFragment. The presenter is created lazily and attached in onViewCreated, then asked to load
 * data; it is detached in onDestroyView. Link rows log a tracking event and open the relevant
 * page. The opt-in and opt-out rows log an event and hand the click to the presenter. The
 * presenter answers by toggling which of the two rows is visible, opening the opt-in activity, or
 * asking for confirmation in a dialog. Results from the opt-in activity reload the data and can
 * close the screen with RESULT_OK.
 */
package fi.elrinix.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseFragment.HomeButtonType
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView

class MarketplaceSettingsFragment : BaseFragment(), MarketplaceSettingsContract.View {

    /**
     * Created on first use; customService comes from BaseFragment, so it is read only when the
     * presenter is first needed.
     */
    private val presenter: MarketplaceSettingsContract.Presenter by lazy { MarketplaceSettingsPresenter(customService) }

    override fun getTrackingScreen(): Screen = Screen.MarketplaceSettings

    override fun getTitle(): String? {
        return getString(R.string.marketplace_settings)
    }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
            return view as ViewGroup?
        }

    override fun getToolbarTextColor(): Int {
            return R.color.white
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_marketplace_overview_settings, container, false)
    }

    override fun onDestroyView() {

        // The presenter is detached before the view is torn down, so later presenter callbacks
        // cannot reach views that are gone.
        presenter.detach()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // attach has to come before loadData so that the view is set when loadData reports its
        // results.
        presenter.attach(this)

        presenter.loadData()

        initButtons()
    }

    override fun onBackPressed(): Boolean {

        FirebaseTracker.trackEvent(context, Event.Back)

        onBackNavigation()

        return false
    }

    private fun initButtons() {

        // The safe calls skip wiring any row that is missing from the layout.
        requireView().findViewById<TypefaceTextView>(R.id.tv_mp_settings__how_it_works)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.HowWorks)
            Util.showMarketplaceHowItWorks(activity, false, true)
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_mp_settings__terms_and_conditions)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.MP_TC)
            Util.showMarketplaceTermsAndConditions(context, false, true)
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_mp_settings__privacy_policy)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.MP_PP)
            Util.showPocopayPrivacyPolicy(context, false)
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_mp_settings__opt_out)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.MP_OptOut)
            presenter.optOutClicked()
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_mp_settings__opt_in)?.setOnClickListener {
            FirebaseTracker.trackEvent(context, Event.MP_OptIn)
            presenter.optInClicked()
        }
    }

    /**
     * Exactly one of the two rows is visible at a time; changeButtonToOptOut does the reverse.
     */
    override fun changeButtonToOptIn() {
        requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_out).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_in).visibility = View.VISIBLE
    }

    override fun changeButtonToOptOut() {
        requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_out).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_in).visibility = View.GONE
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return false
    }

    override fun shouldShowLogoutButton(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // The data is reloaded for every result, so the button state reflects whatever happened in
        // the child screen.
        presenter.loadData()

        // requestCode is not checked, so a RESULT_OK from any activity started for a result here
        // closes this screen.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            closeView()
        }
    }

    override fun showOptOutDialog() {

        // Upper button means staying in the marketplace and just dismisses the dialog. Lower
        // button confirms the opt-out and passes it to the presenter.
        val dialog = MessageDialog.newInstance(
                getString(R.string.marketplace_opt_out__title),
                getString(R.string.marketplace_opt_out__body),
                getString(R.string.marketplace_opt_out__stay_in_marketplace),
                getString(R.string.marketplace_opt_out__btn_opt_out),
                getString(R.string.type_btn_component_secondary),
                getString(R.string.color_btn_component_yellow),
                getString(R.string.type_btn_component_default),
                getString(R.string.color_btn_component_yellow))

        dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {

            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(context, Event.MP_StayOptIn)
                dialog.dismiss()
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(context, Event.MP_OptOutFinal)
                presenter.optOutConfirmed()
            }

            override fun onDialogDismissed() {
                super.onDialogDismissed()
            }

            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(context, Event.Close)
                super.onCloseButtonClicked()
            }
        })

        // If no fragment manager is available, the dialog is built but never shown.
        fragmentManager?.let {
            dialog.show(it, "DIALOG__ERROR")
        }

    }

    override fun showOptInView() {
        // The result is handled in onActivityResult.
        startActivityForResult(Intent(activity, MarketPlaceOptInActivity::class.java), REQUEST_CODE__OPT_IN)
    }

    override fun closeParent() {
        // RESULT_OK tells the activity that launched this one that the screen closed after a
        // completed change.
        activity?.setResult(AppCompatActivity.RESULT_OK)
        activity?.finish()
    }

    /**
     * The dialog text comes from string resources, and errorMsg is not shown. The upper button
     * runs optOutConfirmed again as a retry, and the lower one dismisses the dialog.
     */
    override fun showError(errorMsg: String?) {
        val dialog = MessageDialog.newInstance(
                getString(R.string.marketplace_opt_out__error_title),
                getString(R.string.marketplace_opt_in__error_body),
                getString(R.string.fingerprint_hint_try_again),
                getString(R.string.btn_cancel))

        dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {

            override fun onMessageDialogUpperButtonClicked() {
                presenter.optOutConfirmed()
            }

            override fun onMessageDialogLowerButtonClicked() {
                dialog.dismiss()
            }

            override fun onDialogDismissed() {
                super.onDialogDismissed()
            }

            override fun onCloseButtonClicked() {
                super.onCloseButtonClicked()
            }
        })

        fragmentManager?.let {
            dialog.show(it, TAG_DIALOG__ERROR)
        }

    }

    /**
     * The opt-out row is disabled while progress is showing, so it cannot be tapped again
     * mid-request. The opt-in row stays untouched.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            requireView().findViewById<ProgressBar>(R.id.progress_marketplace_settings).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_out).isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_marketplace_settings).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_mp_settings__opt_out).isEnabled = true
        }
    }

    companion object {
        /**
         * Request code used when opening the opt-in activity.
         */
        const val REQUEST_CODE__OPT_IN = 5
        const val TAG_DIALOG__ERROR = "DIALOG__ERROR"

        fun newInstance(): MarketplaceSettingsFragment {
            return MarketplaceSettingsFragment()
        }
    }
}
