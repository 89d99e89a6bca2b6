/*
 * Shows one money-wallet profiling consent checkbox, lets the user change and save it, and acts as
 * the view for MarketingConsentsPresenter. onViewCreated wires the checkbox and save button,
 * attaches the fragment to the presenter and asks it to load data. The presenter reports back
 * through the contract callbacks that fill the box, toggle the save button, show errors or confirm
 * saving. Back presses from the host activity go to the presenter, and the presenter is detached
 * again in onDestroyView.
 */
package fi.elrinix.marketingconsents

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import fi.elrinix.R
import fi.elrinix.base.BaseActivityListener
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.newprofile.CustomSnackBar
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.MarketingConsentsUtil
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan
import fi.elrinix.util.getStringResourceByName
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.fragment_money_wallet_consents.view.*

class MoneyWalletConsentsFragment : BaseFragment(), MarketingConsentsContract.View {

    companion object {

        /**
         * Passed to getClickableSpan and matched in onSpanClickedListener, so both must use this
         * same value for a tap on the link to be recognised.
         */
        const val TYPE_MW_CONSENT = 1

        fun newInstance() = MoneyWalletConsentsFragment()
    }

    // Lazy, so the presenter is only touched when the activity first consults the listener; the
    // result is whatever backPressedClicked returns, after a Back event is tracked.
    private val activityListener: BaseActivityListener by lazy {
        object : BaseActivityListener {
            override fun isCancelBackPressed(): Boolean {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
                return presenter.backPressedClicked()
            }
        }
    }

    // customService comes from BaseFragment and is read on first access, which is presenter.attach
    // in onViewCreated, so it must be set by then.
    private val presenter: MarketingConsentsPresenter by lazy {
        MarketingConsentsPresenter(customService)
    }

    private fun initCheckBoxListener() {
        view!!.cb_mw.checkBox?.setOnCheckedChangeListener { _, _ -> presenter.onCheckboxClicked() }
    }

    // Only an entry whose consentType equals the MARKETING_MW_PROFILING name updates the box; a
    // null consentGiven unchecks it, a null list changes nothing, and with duplicates the last
    // entry wins.
    private fun setCheckboxesValues(consents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?) {
        consents?.forEach {
            when (it.consentType) {
                MarketingConsentsUtil.ConsentType.MARKETING_MW_PROFILING.name -> {
                    view!!.cb_mw.isChecked = it.consentGiven ?: false
                }
            }
        }
    }

    private fun showErrorDialog(message: String?, title: String?, btn: String?) {
        val dialog = MessageDialog.newInstance(
                title,
                message,
                null,
                btn
        )
        // With no fragment manager, for example when the fragment is detached, the dialog is not
        // shown at all.
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.CLOSE
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.MWConsent
    }

    // Holds at most one entry; when getProfileMarketingVersions returns null, return@apply skips
    // the add and an empty list is returned, never null.
    override fun getListWithAllConsentsValues(): MutableList<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>? {
        return mutableListOf<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>().apply {
            add(MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_MW_PROFILING, view!!.cb_mw.isChecked) ?: return@apply)
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.money_wallet_consents__title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun hideSaveBtn() {
        view!!.btn_save.gone()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_money_wallet_consents, container, false)
    }

    // Detaching before super stops the presenter from calling methods that dereference view!!
    // after the view is gone.
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCheckBoxListener()
        // attach must come before loadData so loaded consents have a view to be delivered to.
        presenter.attach(this)
        presenter.loadData()
        InstrumentationCallbacks.setOnClickListenerCalled(this.view!!.btn_save, View.OnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Save)
            presenter.onBtnSaveClicked()
        })
        (activity as MoneyWalletConsentsActivity).setActivityListener(activityListener)
        context?.let {

            // Wraps the consent text in a clickable span tagged TYPE_MW_CONSENT; the
            // LinkMovementMethod on the next line is what lets taps on that span reach the
            // listener.
            this.view!!.cb_mw.textView?.text = getString(R.string.money_wallet_consents__text).getClickableSpan(it, TYPE_MW_CONSENT, onSpanClickedListener)
            this.view!!.cb_mw.textView?.movementMethod = LinkMovementMethod.getInstance()

        }
    }

    override fun showError(errorCode: String?) {
        // The error dialog appears only when customService has a signUpService; otherwise the
        // error is dropped. The message is looked up as a string resource named by errorCode.
        if (customService?.signUpService != null) {
            showErrorDialog(errorCode.getStringResourceByName(), resources.getString(R.string.dialog_error__title), resources.getString(R.string.btn_ok))
        }
    }

    override fun showMarketingConsents(marketingData: ProfileResponse.GetMarketingConsentsResponse.Data) {
        setCheckboxesValues(marketingData.marketingConsents)
    }

    override fun showMarketingConsentsSaved() {
        view?.let { CustomSnackBar.make(it, getString(R.string.snackbar__changes_saved)).show() }
    }

    override fun showSaveBtn() {
        view!!.btn_save.visible()
    }

    override fun showUnsavedDialog() {
        val dialog = MessageDialog.newInstance(
                context?.getString(R.string.profile_dialog_changes_unsaved__title),
                context?.getString(R.string.profile_dialog_changes_unsaved__body),
                context?.getString(R.string.profile_dialog_changes_unsaved__discard),
                context?.getString(R.string.btn_save)
        )
        // The lower button saves through the same presenter call as the save button, while the
        // upper button tracks Cancel and finishes the activity without saving.
        dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Save)
                presenter.onBtnSaveClicked()
            }

            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Cancel)
                activity?.finish()
            }
        })
        fragmentManager?.let {
            dialog.show(it, "showUnsavedDialog")
        }
    }

    // Types other than TYPE_MW_CONSENT fall through the when and do nothing.
    val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            when (type) {
                TYPE_MW_CONSENT -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReadMore)
                    Util.showGdprReadMore(context, true)
                }
            }
        }
    }

    fun getBackgroundColor() = R.color.white
    fun showToolbar() = true
    fun useLightStatusBar() = true
}
