/*
 * Shows the marketplace opt-in screen and passes each user action to a MarketPlaceOptInPresenter,
 * which answers through the MarketplaceOptInContract.View methods implemented here. Every tap,
 * span or dialog button first logs a FirebaseTracker event, then calls the presenter where there
 * is a matching action. onViewCreated attaches the presenter before wiring spans and listeners,
 * and onDestroyView detaches it first, so callbacks that use requireView() belong between those
 * two calls. A start-shopping failure shows a retry dialog whose buttons reuse the screen's own
 * presenter calls.
 */
package fi.elrinix.marketplace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class MarketPlaceOptInFragment : BaseFragment(), MarketplaceOptInContract.View {

    companion object {
        /**
         * The same codes are handed to getClickableSpan and read back in onSpanClickedListener, so
         * each value must stay distinct.
         */
        const val TYPE_MARKETPLACE__READ_MORE = 1
        const val TYPE_MARKETPLACE__TERMS_AND_CONDITIONS = 2
        const val TYPE_MARKETPLACE__PRIVACY_POLICY = 3
        const val TYPE_MARKETPLACE__COMING_SOON = 4
        const val TAG_DIALOG__ERROR = "DIALOG__ERROR"

        fun newInstance(): MarketPlaceOptInFragment {
            return MarketPlaceOptInFragment()
        }
    }

    /**
     * Lazy so customService from BaseFragment is read only on first use, which is attach in
     * onViewCreated, not at construction.
     */
    private val presenter by lazy {
        MarketPlaceOptInPresenter(customService)
    }
    /**
     * COMING_SOON only logs an event and has no presenter action; a code outside the four
     * constants matches no branch and is ignored.
     */
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            when (type) {
                TYPE_MARKETPLACE__READ_MORE -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReadMore)
                    presenter.readMoreClicked()
                }
                TYPE_MARKETPLACE__TERMS_AND_CONDITIONS -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_TC)
                    presenter.termsAndConditionsClicked()
                }
                TYPE_MARKETPLACE__PRIVACY_POLICY -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_PP)
                    presenter.privacyPolicyClicked()
                }
                TYPE_MARKETPLACE__COMING_SOON -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_CashbackSoon)
                }
            }
        }
    }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    override fun getTrackingScreen() = FirebaseTracker.Screen.MarketplaceOptIn

    override fun getTitle(): String? = null

    override fun getToolbarTextColor(): Int = R.color.white

    /**
     * Uses the fragment's own root as the toolbar host; this is null before onCreateView returns
     * or after the view is destroyed.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_opt_in, container, false)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops the presenter from calling showProgress or
        // other view methods whose requireView() would throw once the view is gone.
        presenter.detach()
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return false
    }

    override fun shouldShowLogoutButton(): Boolean {
        return false
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, whatever its id, is treated as the close or later action and is reported
        // as handled.
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_OptInLater)
        presenter.closeButtonClicked()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        initTextsWithSpans()

        // The click listener is set through the AppDynamics InstrumentationCallbacks wrapper
        // rather than directly on the button.
        InstrumentationCallbacks.setOnClickListenerCalled(
                requireView().findViewById<ButtonComponent>(R.id.btn_start_shopping),
                View.OnClickListener {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_OptIn)
                    presenter.startShoppingClicked()
                })

        InstrumentationCallbacks.setOnClickListenerCalled(
                requireView().findViewById<TypefaceTextView>(R.id.tv__explore_marketplace),
                View.OnClickListener {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_Explore)
                    presenter.exploreMarketplaceClicked()
                })
    }

    override fun openMarketplace() {
        // RESULT_OK is the only outcome this screen sets on its activity; showMarketPlaceOverview
        // also ends up here.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun showError(errorCode: String?) {
        val dialog = MessageDialog
                .newInstance(getString(R.string.marketplace_opt_in__error_title),
                        getString(R.string.marketplace_opt_in__error_body),
                        getString(R.string.fingerprint_hint_try_again),
                        getString(R.string.marketplace_opt_in__explore_marketplace))
                .apply {
                    // The upper button retries the same startShoppingClicked call as the main
                    // button, and the lower button takes the explore path. Close and dismiss keep
                    // the dialog's default behaviour, and close also logs an event.
                    onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
                        override fun onCloseButtonClicked() {
                            FirebaseTracker.trackEvent(this@MarketPlaceOptInFragment.context, FirebaseTracker.Event.Close)
                            super.onCloseButtonClicked()
                        }

                        override fun onDialogDismissed() {
                            super.onDialogDismissed()
                        }

                        override fun onMessageDialogLowerButtonClicked() {
                            FirebaseTracker.trackEvent(this@MarketPlaceOptInFragment.context, FirebaseTracker.Event.MP_Explore)
                            presenter.exploreMarketplaceClicked()
                        }

                        override fun onMessageDialogUpperButtonClicked() {
                            FirebaseTracker.trackEvent(this@MarketPlaceOptInFragment.context, FirebaseTracker.Event.TryAgain)
                            presenter.startShoppingClicked()
                        }
                    })
                }
        // When the fragment is not attached, fragmentManager is null and the dialog is silently
        // not shown.
        fragmentManager?.let {
            dialog.show(it, TAG_DIALOG__ERROR)
        }
    }

    override fun showMarketPlaceOverview() {
        openMarketplace()
    }

    /**
     * The false flag is passed through unchanged to Util.showPocopayPrivacyPolicy.
     */
    override fun showPrivacyPolicy() {
        Util.showPocopayPrivacyPolicy(context, false)
    }

    override fun showProgress(show: Boolean) {
        // While busy, both the start-shopping button and the explore text are disabled so neither
        // presenter call can start again before the first finishes; false restores them.
        if (show) {
            requireView().findViewById<ProgressBar>(R.id.progress_marketplace_opt_in).visibility = View.VISIBLE
            requireView().findViewById<ButtonComponent>(R.id.btn_start_shopping).disableButtonComponent()
            requireView().findViewById<TypefaceTextView>(R.id.tv__explore_marketplace).isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_marketplace_opt_in).visibility = View.GONE
            requireView().findViewById<ButtonComponent>(R.id.btn_start_shopping).enableButtonComponent()
            requireView().findViewById<TypefaceTextView>(R.id.tv__explore_marketplace).isEnabled = true
        }
    }

    override fun showReadMore() {
        // Starts a separate activity on top, so this fragment stays in place underneath.
        startActivity(Intent(activity, MarketPlaceReadMeActivity::class.java))
    }

    override fun showTermsAndConditions() {
        Util.showMarketplaceTermsAndConditions(context, false, true)
    }

    private fun initTextsWithSpans() {
        // With no context, none of the three texts gets its spans and the static layout text is
        // left.
        context?.let {
            requireView().findViewById<TypefaceTextView>(R.id.tv_marketplace_opt_in__tc_and_pp).apply {
                text = getString(R.string.marketplace_opt_in__terms_and_conditions__privacy_policy)
                        .getClickableSpan(it, listOf(TYPE_MARKETPLACE__TERMS_AND_CONDITIONS, TYPE_MARKETPLACE__PRIVACY_POLICY), onSpanClickedListener)
                // LinkMovementMethod is what lets a TextView deliver clicks to ClickableSpans;
                // without it the spans render but never fire.
                movementMethod = LinkMovementMethod.getInstance()
            }

            requireView().findViewById<TypefaceTextView>(R.id.tv_marketplace_opt_in__row3).apply {
                // Uses the single-type overload of getClickableSpan, unlike the list form used for
                // the other two texts.
                text = getString(R.string.marketplace_opt_in__row_3).getClickableSpan(it, TYPE_MARKETPLACE__COMING_SOON, onSpanClickedListener)
                movementMethod = LinkMovementMethod.getInstance()
            }

            requireView().findViewById<TypefaceTextView>(R.id.tv_marketplace_opt_in__footer).apply {
                text = getString(R.string.marketplace_opt_in__footer).getClickableSpan(it, listOf(TYPE_MARKETPLACE__READ_MORE), onSpanClickedListener)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
