/*
 * Shows the user's marketing consents as a set of checkboxes, loads their current values through a
 * presenter and hands the edited values back for saving. When the view is created, the checkbox
 * listeners are wired first, then the presenter is attached and asked to load data. The presenter
 * then fills the boxes through showMarketingConsents, and user presses on a box are passed back to
 * it. Back presses go from the hosting activity through activityListener to the presenter, which
 * may show the unsaved-changes dialog. The presenter is detached when the view is destroyed, so it
 * must not call the view after that.
 */
package fi.elrinix.marketingconsents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseActivityListener
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.newprofile.CustomSnackBar
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.MarketingConsentsUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.fragment_marketing_consents.*

class MarketingConsentsFragment : BaseFragment(), MarketingConsentsContract.View {

    // Built on first use from the customService the base fragment supplies. That first use is
    // normally the attach in onViewCreated, so the same instance then serves saves, checkbox
    // clicks and back presses.
    private val presenter: MarketingConsentsPresenter by lazy {
        MarketingConsentsPresenter(customService)
    }
    // Handed to the hosting activity in onViewCreated. Each back press records a Back event, and
    // the presenter's answer decides whether the press is cancelled.
    private val activityListener: BaseActivityListener by lazy {
        object : BaseActivityListener {
            override fun isCancelBackPressed(): Boolean {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
                return presenter.backPressedClicked()
            }
        }
    }

    // Opacity used by enablePartnersOfferCheckbox and disablePartnersOfferCheckbox to show whether
    // the partner offers box can be used.
    private var activeAlpha: Float = 1.0f
    private var disabledAlpha: Float = 0.3f

    // --------------------------------------------------------------------------------------------
    // LifeCycles fun
    // --------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_marketing_consents, container, false)

    // Detaching before super lets the presenter drop its view reference while the synthetic view
    // fields still belong to this view.
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    // Listeners are set before loadData, so the values the presenter fills in later go through the
    // isPressed filter and are not reported as user edits. attach must come before loadData so the
    // presenter has a view to call back.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCheckBoxListeners()
        presenter.attach(this)
        presenter.loadData()
        btn_save.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Save)
            presenter.onBtnSaveClicked()
        }
        tv_agreement.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ShowAgreement)
            Util.showGdprReadMore(activity, true)
        }
        (activity as MarketingConsentsActivity).run {
            // The cast requires the host to be MarketingConsentsActivity. Any other host throws
            // ClassCastException here.
            listener = this@MarketingConsentsFragment.activityListener
        }
    }

    // --------------------------------------------------------------------------------------------
    // Internal fun
    // --------------------------------------------------------------------------------------------
    private fun checkboxClicked() {
        presenter.onCheckboxClicked()
    }

    // Only changes made by the user (pressed) are reported to the presenter
    private fun initCheckBoxListeners() {
        // The safe call means a box whose inner checkBox is null gets no listener, and its changes
        // never reach the presenter. The same pattern repeats for each of the seven boxes.
        cb_email.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        cb_paper_mail.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        cb_phone_call.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        cb_push_notification.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        cb_robot_call.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        cb_sms.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }

        // Partner offers
        cb_partner_offers.checkBox?.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                checkboxClicked()
            }
        }
    }

    // Each consent is matched to a checkbox by the enum constant's name. A null list changes
    // nothing, and types missing from the list keep their current state. A null consentGiven
    // unchecks the box. A type with no checkbox, such as MARKETING_IPFD, is ignored. If a type
    // appears twice, the later entry wins.
    private fun setCheckboxesValues(marketingListResponse: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?) {
        marketingListResponse?.forEach { marketingConsent ->
            when (marketingConsent.consentType) {
                MarketingConsentsUtil.ConsentType.MARKETING_EMAIL.name -> {
                    cb_email.isChecked = (marketingConsent.consentGiven ?: false)
                }
                MarketingConsentsUtil.ConsentType.MARKETING_PAPER_MAIL.name -> {
                    cb_paper_mail.isChecked = (marketingConsent.consentGiven ?: false)
                }
                MarketingConsentsUtil.ConsentType.MARKETING_PHONE.name -> {
                    cb_phone_call.isChecked = (marketingConsent.consentGiven ?: false)
                }
                MarketingConsentsUtil.ConsentType.MARKETING_PUSH.name -> {
                    cb_push_notification.isChecked = (marketingConsent.consentGiven ?: false)

                }
                MarketingConsentsUtil.ConsentType.MARKETING_ROBO.name -> {
                    cb_robot_call.isChecked = (marketingConsent.consentGiven ?: false)
                }
                MarketingConsentsUtil.ConsentType.MARKETING_SMS.name -> {
                    cb_sms.isChecked = (marketingConsent.consentGiven ?: false)
                }
                MarketingConsentsUtil.ConsentType.MARKETING_3RD_PARTY.name -> {
                    cb_partner_offers.isChecked = (marketingConsent.consentGiven ?: false)
                }
            }
        }
    }

    // The dialog is shown only while the fragment is attached to a fragment manager. Otherwise the
    // error is dropped silently.
    private fun showErrorDialog(message: String?, title: String?, buttonText: String?) {
        val dialog = MessageDialog.newInstance(title, message, null, buttonText)
        fragmentManager?.let { dialog.show(it, "showErrorDialog") }
    }

    // --------------------------------------------------------------------------------------------
    // Navigation of fragment
    // --------------------------------------------------------------------------------------------
    companion object {
        /**
         * Takes no arguments, because all data comes from the presenter's loadData.
         */
        fun newInstance(): MarketingConsentsFragment {
            return MarketingConsentsFragment()
        }
    }

    // --------------------------------------------------------------------------------------------
    // Override base fragment fun
    // --------------------------------------------------------------------------------------------
    override fun getTitle() = getString(R.string.marketings_consents__title)

    // --------------------------------------------------------------------------------------------
    // View fun
    // --------------------------------------------------------------------------------------------
    override fun getListWithAllConsentsValues(): MutableList<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>? {
        // Entries are added in a fixed order, and a type is left out whenever
        // getProfileMarketingVersions returns null for it. The result is never null, even though
        // the return type allows it.
        val marketingConsentsList = mutableListOf<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>()

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_EMAIL,
            cb_email.isChecked)?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_PAPER_MAIL,
            cb_paper_mail.isChecked)?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_PHONE,
            cb_phone_call.isChecked)?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_PUSH,
            cb_push_notification.isChecked)?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_ROBO,
            cb_robot_call.isChecked)?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_SMS,
            cb_sms.isChecked)?.let { marketingConsentsList.add(it) }

        // The general consent is given if any of the channel consents above is given
        val isIpfdConsentValue = marketingConsentsList.any { it.consentGiven == true }
        // The value is computed only from the six channel entries already in the list. Example: if
        // only SMS is checked, IPFD is true. If none of the six are checked, IPFD is false, even
        // when partner offers is checked, because MARKETING_3RD_PARTY is added afterwards. A
        // channel whose entry came back null does not count toward IPFD.
        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_IPFD,
            isIpfdConsentValue)
            ?.let { marketingConsentsList.add(it) }

        MarketingConsentsUtil.getProfileMarketingVersions(MarketingConsentsUtil.ConsentType.MARKETING_3RD_PARTY,
            cb_partner_offers.isChecked)
            ?.let { marketingConsentsList.add(it) }

        return marketingConsentsList
    }

    // Only the marketingConsents list of the loaded data is used here.
    override fun showMarketingConsents(marketingData: ProfileResponse.GetMarketingConsentsResponse.Data) {
        setCheckboxesValues(marketingData.marketingConsents)
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.Marketing

    override fun getHomeButtonType() = BaseFragment.HomeButtonType.CLOSE

    // Skipped when the view is already gone, so a save that finishes after the view is destroyed
    // shows nothing.
    override fun showMarketingConsentsSaved() {
        view?.let {
            val message = getString(R.string.snackbar__changes_saved)
            val undoBar = CustomSnackBar.make(it, message)
            undoBar.show()
        }
    }

    // Nothing is shown unless customService has a signUpService. The errorCode is treated as the
    // name of a string resource, and that resource becomes the dialog text.
    override fun showError(errorCode: String?) {
        if (customService?.signUpService != null) {
            val errorMessage = UtilKt.getStringResourceByName(errorCode)
            showErrorDialog(
                errorMessage,
                resources.getString(R.string.dialog_error__title),
                resources.getString(R.string.btn_ok)
            )
        }
    }

    // The texts are read through context and can be null if the fragment is detached. The dialog's
    // close button only records a Back event and leaves the screen as it is.
    override fun showUnsavedDialog() {
        val title = context?.getString(R.string.profile_dialog_changes_unsaved__title)
        val body = context?.getString(R.string.profile_dialog_changes_unsaved__body)
        val lowerBtnText = context?.getString(R.string.profile_dialog_changes_unsaved__discard)
        val upperBtnText = context?.getString(R.string.btn_save)

        MessageDialog.newInstance(title, body, lowerBtnText, upperBtnText).apply {
            onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
                override fun onMessageDialogUpperButtonClicked() {
                    FirebaseTracker.trackEvent(this@MarketingConsentsFragment.context, FirebaseTracker.Event.Cancel)
                    this@MarketingConsentsFragment.activity?.finish()
                }

                override fun onMessageDialogLowerButtonClicked() {
                    FirebaseTracker.trackEvent(this@MarketingConsentsFragment.context, FirebaseTracker.Event.Save)
                    presenter.onBtnSaveClicked()
                }

                override fun onCloseButtonClicked() {
                    FirebaseTracker.trackEvent(this@MarketingConsentsFragment.context, FirebaseTracker.Event.Back)
                }
            })
            // Shown only while a fragment manager exists. Otherwise the back press that asked for
            // this dialog gets no visible response.
            this@MarketingConsentsFragment.fragmentManager?.let { show(it, "showUnsavedDialog") }
        }
    }

    // The root of the inflated layout, or null before onCreateView or after the view is destroyed.
    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    override fun getToolbarTextColor() = R.color.white

    // Restores full opacity and lets the user toggle partner offers again. The box's checked state
    // is left as it was.
    override fun enablePartnersOfferCheckbox() {
        cb_partner_offers.alpha = activeAlpha
        cb_partner_offers.isCbClickable = true
    }

    // Also clears the check, so getListWithAllConsentsValues then reports MARKETING_3RD_PARTY as
    // not given. The check is cleared in code rather than pressed, so the isPressed filter does
    // not report it to the presenter.
    override fun disablePartnersOfferCheckbox() {
        cb_partner_offers.alpha = disabledAlpha
        cb_partner_offers.isChecked = false
        cb_partner_offers.isCbClickable = false
    }

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress() = true

    // Called by the presenter through the view contract, together with hideSaveBtn, to show
    // whether there is anything to save.
    override fun showSaveBtn() {
        btn_save.visible()
    }

    override fun hideSaveBtn() {
        btn_save.gone()
    }

}
