/*
 * Shows a user's marketing consent choices as a set of checkboxes and acts as the View that a
 * presenter drives for loading, change tracking and saving. onViewCreated first wires the checkbox
 * listeners, then attaches the presenter, asks it to load data, and sets up the save button, the
 * agreement link and the clickable texts. Loaded consents tick the boxes through
 * showMarketingConsents, and the boxes are read back through getListWithAllConsentsValues. Back
 * presses from the host activity go through activityListener to the presenter, and onDestroyView
 * detaches the presenter again.
 */
package fi.elrinix.marketingconsents

import android.os.Bundle
import android.text.method.LinkMovementMethod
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
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.getClickableSpan
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.fragment_marketing_consents_fragment_es.*

class MarketingConsentsFragmentES : BaseFragment(), MarketingConsentsContract.View {

    // Opacity for the partner checkbox while it can be used; disabledAlpha below is the dimmed
    // value used when it is disabled.
    var activeAlpha = 1.0f
    var disabledAlpha = 0.3f

    // Built on first access, which happens in onViewCreated, so customService is read only once
    // the fragment has its view.
    private val presenter: MarketingConsentsPresenter by lazy {
        MarketingConsentsPresenter(customService)
    }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    // Installed on the host activity at the end of onViewCreated. The Boolean returned by
    // presenter.backPressedClicked goes back to the activity unchanged.
    private val activityListener by lazy {
        object : BaseActivityListener {

            override fun isCancelBackPressed(): Boolean {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
                    return presenter.backPressedClicked()
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketing_consents_fragment_es, container, false)
    }

    override fun getToolbarTextColor(): Int = R.color.white


    override fun getTitle(): String? = getString(R.string.marketings_consents__title)

    override fun shouldShowOptionsMenu(): Boolean = true

    // Detaching before super.onDestroyView ends the presenter's link to this view while the
    // synthetic view references still exist.
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    // Unchecking here as well as blocking clicks means a disabled partner consent is always
    // collected as not given, because getListWithAllConsentsValues reads isChecked.
    override fun disablePartnersOfferCheckbox() {
        cb_3rd_party.alpha = disabledAlpha
        cb_3rd_party.isChecked = false
        cb_3rd_party.isCbClickable = false
    }

    // The checked state is not restored, so a box that was cleared on disable stays unchecked
    // until the user ticks it again.
    override fun enablePartnersOfferCheckbox() {
        cb_3rd_party.alpha = activeAlpha
        cb_3rd_party.isCbClickable = true
    }

    override fun shouldHandleHomeButtonPress(): Boolean = true

    // Builds one entry per consent type in a fixed order. Any type for which
    // getProfileMarketingVersions returns null is left out rather than sent as false.
    override fun getListWithAllConsentsValues(): List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>? {
            val consentsList = mutableListOf<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>()

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_IM,
                cb_instant_message.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_EMAIL,
                cb_email.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_PAPER_MAIL,
                cb_paper_mail.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_PHONE,
                cb_phone_call.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_PUSH,
                cb_push_notification.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_ROBO,
                cb_robot_call.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_SMS,
                cb_sms.isChecked
            )?.let { consentsList.add(it) }

            // The general consent counts as given when any channel consent above is given
            val ipfdConsent = consentsList.any { it.consentGiven == true }
            // Only the seven channel entries added above are in the list at this point. For
            // example, if only SMS is ticked, the general consent is true. If only the 3rd-party
            // box is ticked, it is false, because that entry is added afterwards. The test against
            // true also treats a null consentGiven as not given.
            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_IPFD,
                ipfdConsent
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_3RD_PARTY,
                cb_3rd_party.isChecked
            )?.let { consentsList.add(it) }

            MarketingConsentsUtil.getProfileMarketingVersions(
                MarketingConsentsUtil.ConsentType.MARKETING_DATA_TRANSFER,
                cb_data_transfer.isChecked
            )?.let { consentsList.add(it) }
            return consentsList
        }

    override fun hideSaveBtn() {
        btn_save.gone()
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = this.view as ViewGroup?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go in before loadData. Boxes ticked from loaded data still don't reach the
        // presenter, because each listener only forwards changes made while the button is pressed.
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

        // The header becomes a clickable span tagged TYPE_1, and onSpanClickedListener uses that
        // tag to choose the screen to open.
        tv_marketing_header.text = getString(R.string.marketings_consents__header).getClickableSpan(
            context,
            TYPE_1, onSpanClickedListener
        )

        // Without LinkMovementMethod, the TextView does not send taps to its ClickableSpan, so the
        // link would show but do nothing.
        tv_marketing_header.movementMethod = LinkMovementMethod.getInstance()
        // If the checkbox has no textView, the safe call skips both the span and the movement
        // method, so the footer stays unset.
        cb_3rd_party.textView
            ?.text = getString(R.string.marketings_consents__footer).getClickableSpan(context, TYPE_2, onSpanClickedListener)
        cb_3rd_party.textView?.movementMethod = LinkMovementMethod.getInstance()

        cb_data_transfer.textView
            ?.text =
            getString(R.string.marketings_consents__footer_2).getClickableSpan(context, TYPE_3, onSpanClickedListener)
        cb_data_transfer.textView?.movementMethod = LinkMovementMethod.getInstance()
        (activity as MarketingConsentsActivityES).listener = activityListener

    }

    // Maps the tag set with getClickableSpan to the matching info screen. Any tag other than the
    // three constants is ignored.
    val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            when (type) {
                TYPE_1 -> Util.showMarketingIpfd(context, true)
                TYPE_2 -> Util.showMarketing3rdParty(context, true)
                TYPE_3 -> Util.showMarketingDataTransfer(context, true)
            }
        }
    }

    // The dialog is shown only while fragmentManager is non-null. Otherwise the error is dropped
    // silently.
    private fun showErrorDialog(
        body: String?,
        title: String?,
        cancelButton: String?
    ) {
        val dialog = MessageDialog.newInstance(title, body, null, cancelButton)
        fragmentManager?.let { fragmentManager ->
            dialog.show(fragmentManager, "showErrorDialog")
        }
    }

    // Shown only while the fragment still has a view, because the snackbar needs a view to attach
    // to.
    override fun showMarketingConsentsSaved() {
        view?.let { view ->
            CustomSnackBar.make(view, getString(R.string.snackbar__changes_saved))
                .show()
        }
    }

    override fun showMarketingConsents(marketingData: ProfileResponse.GetMarketingConsentsResponse.Data) {
        setCheckboxesValues(marketingData.marketingConsents)
    }

    override fun showSaveBtn() {
        btn_save.visible()
    }

    // Nothing is shown when customService or its signUpService is null. The body text is looked up
    // as a string resource named after the error code.
    override fun showError(errorCode: String?) {

        customService?.signUpService?.run {
            showErrorDialog(
                UtilKt.getStringResourceByName(errorCode),
                resources.getString(R.string.dialog_error__title),
                resources.getString(R.string.btn_ok)
            )
        }
    }

    // The upper button discards changes by finishing the activity without saving. The lower button
    // saves through the same presenter call as btn_save. Closing the dialog is only tracked.
    override fun showUnsavedDialog() {
        val dialog = MessageDialog.newInstance(
            context?.getString(R.string.profile_dialog_changes_unsaved__title),
            context?.getString(R.string.profile_dialog_changes_unsaved__body),
            context?.getString(R.string.profile_dialog_changes_unsaved__discard),
            context?.getString(R.string.btn_save)
        )

        dialog.onMessageDialogButtonClickListener = (
            object : MessageDialog.OnMessageDialogClickListener {

                override fun onCloseButtonClicked() {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
                }

                override fun onMessageDialogUpperButtonClicked() {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Cancel)
                    activity?.finish()
                }

                override fun onMessageDialogLowerButtonClicked() {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Save)
                    presenter.onBtnSaveClicked()
                }
            })

        // As with the error dialog, the dialog is skipped when no fragmentManager is available.
        fragmentManager?.let { fm ->
            dialog.show(fm, "showUnsavedDialog")
        }
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Marketing

    // Single funnel through which every user-made checkbox change reaches the presenter.
    private fun checkboxClicked() {
        presenter.onCheckboxClicked()
    }

    // Each listener fires on any change but forwards only when compoundButton.isPressed is true,
    // that is, during a user touch. Changes made from code while the box isn't pressed, as in
    // setCheckboxesValues, are not reported as edits.
    private fun initCheckBoxListeners() {

        cb_instant_message.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_email.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_sms.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_paper_mail.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_phone_call.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_robot_call.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_push_notification.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_3rd_party.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
        cb_data_transfer.checkBox?.let {
            it.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    checkboxClicked()
                }
            }
        }
    }

    // Matches each entry by the enum constant's name string. A null list changes nothing, and
    // boxes with no entry keep their current state. If a type appears twice, the last entry wins.
    // A null consentGiven unchecks the box. Types with no case, such as MARKETING_IPFD, are
    // ignored.
    private fun setCheckboxesValues(marketingConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?) {
        marketingConsents?.forEach { item ->

            when (item.consentType) {

                //instantMessage
                MarketingConsentsUtil.ConsentType.MARKETING_IM.name -> {
                    cb_instant_message.isChecked = item.consentGiven ?: false
                }

                //email
                MarketingConsentsUtil.ConsentType.MARKETING_EMAIL.name -> {
                    cb_email.isChecked = item.consentGiven ?: false
                }

                //SMS
                MarketingConsentsUtil.ConsentType.MARKETING_SMS.name -> {
                    cb_sms.isChecked = item.consentGiven ?: false
                }

                //paperMail
                MarketingConsentsUtil.ConsentType.MARKETING_PAPER_MAIL.name -> {
                    cb_paper_mail.isChecked = item.consentGiven ?: false
                }

                //phoneCall
                MarketingConsentsUtil.ConsentType.MARKETING_PHONE.name -> {
                    cb_phone_call.isChecked = item.consentGiven ?: false
                }

                //robotCall
                MarketingConsentsUtil.ConsentType.MARKETING_ROBO.name -> {
                    cb_robot_call.isChecked = item.consentGiven ?: false
                }

                MarketingConsentsUtil.ConsentType.MARKETING_PUSH.name -> {
                    cb_push_notification.isChecked = item.consentGiven ?: false
                }

                //thirdParty
                MarketingConsentsUtil.ConsentType.MARKETING_3RD_PARTY.name -> {
                    cb_3rd_party.isChecked = item.consentGiven ?: false
                }

                //MARKETING_DATA_TRANSFER
                MarketingConsentsUtil.ConsentType.MARKETING_DATA_TRANSFER.name -> {
                    cb_data_transfer.isChecked = item.consentGiven ?: false
                }
            }
        }
    }


    // Tags passed to getClickableSpan and read back in onSpanClickedListener. Each tag must be
    // unique per clickable text.
    companion object {

        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3

        /**
         * Takes no arguments, because everything shown comes from presenter.loadData after the
         * view is created.
         */
        fun newInstance(): MarketingConsentsFragmentES = MarketingConsentsFragmentES()
    }
}
