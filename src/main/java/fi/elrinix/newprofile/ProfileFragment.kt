/*
 * Renders profile data and routes taps to e-mail dialogs and consent activities, acting as the
 * view half of NewProfileContract. onStart attaches the fragment to the presenter and loads data,
 * the overridden View methods update the screen, and onDestroyView detaches it. The
 * resend-confirmation timer is cancelled in onPause and its state rechecked in onResume. E-mail
 * editing chains two dialogs: the edit dialog either saves directly or opens a removal
 * confirmation that dismisses it and clears the address. Views are reached through rootView, set
 * in onViewCreated, so updates wrapped in rootView?.let do nothing until then.
 */
package fi.elrinix.newprofile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.data.Profile
import fi.elrinix.dialog.EditEmailDialog
import fi.elrinix.dialog.HelpUsImproveDialog
import fi.elrinix.dialog.HtmlContentMessageDialog
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.main.MainActivityCallbackIF
import fi.elrinix.marketingconsents.MarketingConsentsActivity
import fi.elrinix.marketingconsents.MarketingConsentsActivityES
import fi.elrinix.marketingconsents.MoneyWalletConsentsActivity
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.psd2.PsdConsentsListActivity
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.getStringResourceByName

import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.android.synthetic.main.fragment_profile.view.*

/**
 * Displays the profile data and lets the user edit the e-mail address
 * and open the consent screens.
 */
class ProfileFragment : BaseFragment(), NewProfileContract.View {

    // Assigned in onViewCreated; every rootView?.let block is skipped while it is still null.
    var rootView: View? = null
    // Opacity of the resend-confirmation row: full while it is usable, 0.16 while
    // setIsResendEmailUiDisabled reports it disabled.
    private var activeAlpha = 1f
    private var disabledAlpha = 0.16f

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Profile

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here rather than in onStop means attach in onStart can run again on a
        // presenter that is still attached after a stop and restart.
        presenter.detach()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        super.onPause()
        // Stops the resend timer while the screen is hidden; onResume asks the presenter to
        // recompute the row state instead of relying on a stale timer.
        presenter.cancelResendEmailUiStateTimer()
    }

    override fun onResume() {
        super.onResume()
        presenter.checkResendEmailUiState()
    }

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
        // Data is reloaded on every start, so returning from a consent activity shows fresh
        // values.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // Must follow the rootView assignment, since initBtns only wires listeners through
        // rootView.
        initBtns()

        // Show the third-party consents entry unless this is a 1.6 build
        if (!"2.4_citizenship_RC_4".startsWith("1.6")) {
            requireView().findViewById<RelativeLayout>(R.id.rl_3rd_party_consents).visibility = View.VISIBLE
        }

        UIUtil.changeStatusBarItemsColorMode(activity, true)
    }

    private fun initBtns() {
        rootView?.let {
            it.iv_email.setOnClickListener {
                showEditEmailDialog()
            }
            it.rl_marketing_communication.setOnClickListener {
                startMarketingConsentsView()
            }
            it.rl_help_us_improve.setOnClickListener {
                showHelpUsImprove()
            }
            it.rl_money_wallet_account.setOnClickListener {
                startActivityFromBtnClick(MoneyWalletConsentsActivity::class.java)
            }
            it.rl_3rd_party_consents.setOnClickListener {
                startActivityFromBtnClick(PsdConsentsListActivity::class.java)
            }
            it.ll_email_not_confirmed.setOnClickListener {
                // The dimmed alpha is the only disabled signal here; a tap still reaches the
                // presenter.
                presenter.requestResendEmailConfirmation()
            }
        }
    }

    override fun shouldShowOptionsMenu(): Boolean = false

    // Created on first use, which is attach in onStart, with customService inherited from
    // BaseFragment.
    private val presenter: NewProfilePresenter by lazy {
        NewProfilePresenter(customService)
    }

    override fun setIsResendEmailUiDisabled(isDisabled: Boolean) {
        rootView?.let {
            it.ll_email_not_confirmed.alpha = if (isDisabled) disabledAlpha else activeAlpha
        }
    }

    override fun showEmailSent() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ConfirmationEmailSent)
        rootView?.let {
            CustomSnackBar.make(it, getString(R.string.profile__new_email_sent)).show()
        }
    }

    override fun showError(errorCode: String?) {
        // Errors are swallowed when signUpService is missing; otherwise the code is looked up as a
        // string resource name and shown with a fixed title and OK button.
        if (customService?.signUpService != null) {
            showErrorDialog(errorCode.getStringResourceByName(), resources.getString(R.string.dialog_error__title),
                    resources.getString(R.string.btn_ok))
        }
    }

    override fun showHelpUsImproveDialog() {
        val dialog: MessageDialog = HelpUsImproveDialog.newInstance(context)
        val mgr = fragmentManager

        // With no fragment manager the dialog is silently not shown; the other dialog helpers
        // follow the same pattern.
        mgr?.let {
            dialog.show(mgr, "showHelpUsImproveDialog")
        }
    }

    override fun showProfileData(profileData: ProfileResponse.ProfileDataResponse.Data) {
        rootView?.let {
            it.tv_customer_number.text = profileData.customerId?.toString() ?: ""
            it.tv_address.text = profileData.address ?: ""
            it.tv_phone_number.text = profileData.phone ?: ""
            it.tv_email.text = profileData.email ?: getString(R.string.profile__no_email_added)
            // Comparing with true makes a null flag read as not given.
            it.tv_marketing_communication.text = if (profileData.marketingCommunicationAllowed == true) getString(R.string.profile__given) else getString(R.string.profile__not_given)
            it.tv_money_wallet_account.text  = if (profileData.customerProfilingAllowed == true) getString(R.string.profile__given) else getString(R.string.profile__not_given)
            // The banner shows for an unconfirmed or unknown confirmation state with a non-blank
            // address, e.g. emailConfirmed=null and email="a@b" gives VISIBLE, while email=""
            // gives GONE.
            it.ll_email_not_confirmed.visibility = if (profileData.emailConfirmed != true && !profileData.email.isNullOrBlank()) View.VISIBLE else View.GONE
            // Any channel other than EMAIL, including null, is shown as receiving by mail.
            it.tv_receiving_invoices.text = getString(if (profileData.invoiceReceivingChannel == ProfileResponse.InvoiceReceivingChannel.EMAIL) R.string.profile__receiveing_by_email
            else R.string.profile__receiveing_by_mail)
        }
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE keeps the indicator's layout space; this reads the synthetic view directly,
        // not through rootView.
        progress_profile.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    // b runs before the update request and is used to close the edit dialog underneath.
    private fun showRemoveEmailDialog(b: () -> Unit) {
        val dialog = HtmlContentMessageDialog.newInstance(
                        getString(R.string.remove_email_dialog__title),
                        getString(R.string.remove_email_dialog__body),
                        getString(R.string.btn_back),
                        getString(R.string.remove_email_dialog__button),
                        resources.getString(R.string.btn_ok))

        dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EmailRemoveBack)
            }

            override fun onDialogDismissed() {
                super.onDialogDismissed()
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EmailRemoved)
                b()
                // Passing a null e-mail with the PAPER channel removes the address and moves
                // invoices to paper in one request.
                presenter.requestUpdateEmail(null, ProfileResponse.InvoiceReceivingChannel.PAPER)
            }

            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EmailRemoveBack)
            }

        })

        val mgr = fragmentManager
        mgr?.let {
            dialog.show(mgr, "showRemoveEmailDialog")
        }
    }

    private fun showErrorDialog(message: String?, title: String?, buttonText: String) {
        val dialog = MessageDialog.newInstance(
                title,
                message,
                null,
                buttonText)

        val mgr = fragmentManager
        mgr?.let {
            dialog.show(mgr, "showErrorDialog")
        }
    }

    private fun showHelpUsImprove() {
        presenter.openHelpUsImprove()
    }

    private fun showEditEmailDialog() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EditEmail)

        // If the presenter holds no profile data, no dialog opens, although the EditEmail event
        // has already been tracked.
        presenter.getProfileData()?.let { data ->
            val dialog = EditEmailDialog.newInstance(
                    getString(R.string.edit_email_dialog__title),
                    data.email,
                    data.invoiceReceivingChannel.toString(),
                    getString(R.string.btn_save))

            dialog.listener = (object : EditEmailDialog.OnSaveClickListener {
                override fun onSaveClicked(email: String, invoiceAndDocumentsChannel: ProfileResponse.InvoiceReceivingChannel) {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.EmailSaved)
                    // The dialog closes before the request, so the result is reported through
                    // showEmailSent, showError or a reload rather than inside the dialog.
                    dialog.dismiss()
                    presenter.requestUpdateEmail(email, invoiceAndDocumentsChannel)
                }

                override fun onRemoveClicked() {
                    showRemoveEmailDialog { dialog.dismiss() }
                }
            })

            val mgr = fragmentManager
            mgr?.let {
                dialog.show(mgr, "showEditEmailDialog")
            }
        }
    }

    private fun startMarketingConsentsView() {
        // Spain gets its own consents activity; every other product country uses the default one.
        when (CountryAttributesUtil.getProductCountry()) {
            Profile.ProductCountry.ES -> startActivityFromBtnClick(MarketingConsentsActivityES::class.java)
            else -> startActivityFromBtnClick(MarketingConsentsActivity::class.java)
        }
    }

    // Builds an explicit intent for the given activity class with no extras.
    private fun <T> startActivityFromBtnClick(activityName: Class<T>) {
        startActivity(Intent(context, activityName))
    }

    private var activityCallback: MainActivityCallbackIF? = null

    fun setActivityCallback(activityCallback: MainActivityCallbackIF) {
        this.activityCallback = activityCallback
    }

    companion object Factory {
        @JvmField
        val TAG: String = ProfileFragment::class.java.simpleName
        const val SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT = "shareAccountInformationDialogFragment"

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
