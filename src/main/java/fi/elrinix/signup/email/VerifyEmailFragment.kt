/*
 * Runs the email verification step of sign-up. When the view is created, it builds a presenter and
 * attaches itself. It then passes the verification key and country from its arguments to that
 * presenter, and wires the "didn't get email" and "go to inbox" actions. The presenter calls back
 * through the SignUpContract.View methods to show the email address, open the edit dialog or move
 * to the next activity. The presenter exists only between onViewCreated and onDestroyView, so
 * every presenter call here relies on that window.
 */
package fi.elrinix.signup.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseFragment.HomeButtonType
import fi.elrinix.dialog.EditEmailDialog
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.main.SignUpContract
import fi.elrinix.main.SignUpPresenter
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen
import fi.elrinix.util.FirebaseTracker.trackEvent
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class VerifyEmailFragment : BaseFragment(), SignUpContract.View {

    /**
     * Assigned in initPresenter during onViewCreated; because it is lateinit, reading it before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: SignUpContract.Presenter

    companion object Factory {

        /**
         * The argument keys are built by prefixing this tag, so ARG_COUNTRY becomes
         * "VerifyEmailFragmentKEY_COUNTRY".
         */
        @JvmField
        val TAG: String = VerifyEmailFragment::class.java.simpleName
        @JvmField
        val ARG_VERIFICATION_KEY = TAG + "KEY_VERIFICATION_KEY"
        @JvmField
        val ARG_COUNTRY = TAG + "KEY_COUNTRY"

        /**
         * Both values may be null and are stored unchanged in the arguments bundle, which the
         * framework keeps across recreation; onViewCreated reads them back.
         */
        fun newInstance(verificationKey: String?, country: String?): VerifyEmailFragment {
            val fragment = VerifyEmailFragment()
            val args = Bundle()
            args.putString(ARG_VERIFICATION_KEY, verificationKey)
            args.putString(ARG_COUNTRY, country)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_email, container, false)
    }

    override fun getTitle(): String? {
        return getString(R.string.verification)
    }

    /**
     * Releases the presenter attached in initPresenter, so each view lifecycle has exactly one
     * attach and one detach.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Returns the root layout, or null when there is no view; a root that is not a ViewGroup
        // would make this cast throw ClassCastException.
        return view as ViewGroup?
    }

    /**
     * The presenter must be created first because verifyEmail and updateEmailAddress both use it.
     * Since the arguments persist, verification is requested again on every view recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPresenter()
        verifyEmail(arguments?.getString(ARG_VERIFICATION_KEY), arguments?.getString(ARG_COUNTRY))
        this.view!!.findViewById<TypefaceTextView>(R.id.tv_did_not_get_email).setOnClickListener {
            trackEvent(context, Event.DidntGetEmail)
            showDidntGetEmailMessageDialog()
        }
        this.view!!.findViewById<ButtonComponent>(R.id.btn_go_to_inbox).setOnClickListener {
            trackEvent(activity, Event.GoToInbox)
            // Asks for apps in the email category and wraps the request in a chooser, so the user
            // picks which client opens.
            val selectorIntent = Intent(Intent.ACTION_MAIN)
            selectorIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
            startActivity(Intent.createChooser(selectorIntent, getString(R.string.chose_email_client)))
        }
        // Shows the address the presenter already holds; the presenter may call updateEmailAddress
        // again later.
        updateEmailAddress(presenter.getEmailAddress())
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun getActivitySimpleName(): String? {
        return activity?.javaClass?.simpleName
    }

    override fun shouldShowLogoutButton(): Boolean = true
    override fun shouldShowOptionsMenu(): Boolean = true
    override fun getTrackingScreen(): Screen {
        return Screen.CL_EmailVerification
    }

    /**
     * Finishes the host activity after launching the presenter-chosen class, so Back does not
     * return to this screen.
     */
    override fun showNextView(signUpClass: Class<*>) {
        startActivity(Intent(activity, signUpClass))
        activity?.finish()
    }

    /**
     * A null email leaves the current text unchanged; otherwise the address is inserted into the
     * localized template.
     */
    override fun updateEmailAddress(email: String?) {
        if (email != null) {
            view!!.findViewById<TypefaceTextView>(R.id.tv_email_verification_content)?.text = String.format(getString(R.string.email_verification_content), email)
        }
    }

    /**
     * Does nothing when the presenter has no address. The saved email goes to the presenter, and
     * the channel argument is ignored.
     */
    override fun showEditEmail() {
        trackEvent(context, Event.EditEmail)
        val emailAddress = presenter.getEmailAddress()
        if (emailAddress != null) {
            val dialog = EditEmailDialog.newInstance(getString(R.string.edit_email_dialog__title), emailAddress, null, getString(R.string.btn_send), true, getString(R.string.email_verification__review_and_change_address))
            dialog.listener = object : EditEmailDialog.OnSaveClickListener {
                override fun onRemoveClicked() {
                    dialog.dismiss()
                }

                override fun onSaveClicked(email: String, invoiceAndDocumentsChannel: ProfileResponse.InvoiceReceivingChannel) {
                    trackEvent(context, Event.SendChangedEmail)
                    dialog.dismiss()
                    presenter.updateEmailAddress(email)
                }
            }
            // When the fragment has no fragment manager, the dialog is silently not shown.
            fragmentManager?.let { dialog.show(it, "showEditEmailDialog") }
        }
    }

    /**
     * Forwards both values unchanged, nulls included, to the presenter.
     */
    fun verifyEmail(verificationKey: String?, country: String?) {
        presenter.updateVerificationState(verificationKey, country)
    }

    /**
     * Builds a fresh presenter on each view creation, using customService from BaseFragment.
     */
    private fun initPresenter() {
        presenter = SignUpPresenter(customService)
        presenter.attach(this)
    }

    /**
     * The upper button reports a wrong address and the lower one asks for a resend. Each dismisses
     * the dialog before calling the presenter. A null address is formatted into the text as
     * "null".
     */
    private fun showDidntGetEmailMessageDialog() {
        val titleString = resources.getString(R.string.email_verification__did_not_get_email)
        val dialogString = String.format(resources.getString(R.string.email_verification_dialog__content__not_to_worry_we_will_help_you_), presenter.getEmailAddress())
        val wrongEmail = resources.getString(R.string.email_verification_dialog__button__wrong_email)
        val sendEmailAgain = resources.getString(R.string.email_verification_dialog__button__send_email_again)
        val messageDialog = MessageDialog.newInstance(titleString, dialogString, wrongEmail, sendEmailAgain)
        messageDialog.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                trackEvent(activity, Event.WrongEmail)
                messageDialog.dismiss()
                presenter.wrongEmailEntered()
            }

            override fun onMessageDialogLowerButtonClicked() {
                trackEvent(activity, Event.SendEmailAgain)
                messageDialog.dismiss()
                presenter.sendEmailAgain()
            }

        }
        fragmentManager?.let { messageDialog.show(it, "showDidntGetEmailMessageDialog") }
    }

    /**
     * Claims home-button presses for this fragment instead of leaving them to the default
     * handling.
     */
    override fun shouldHandleHomeButtonPress() = true

}
