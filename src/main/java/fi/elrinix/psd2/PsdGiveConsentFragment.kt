/*
 * Shows one third-party consent and passes the user's button presses to a PsdGiveConsentPresenter,
 * which answers through the show and close methods of this view. The presenter is created in
 * onCreate, attached in onViewCreated and detached in onDestroyView, so its callbacks reach the
 * view only while the view exists. Loading starts from the authorisation id in the arguments. When
 * the presenter calls askPasscode, the PIN screen opens, and a RESULT_OK from it goes back to the
 * presenter as passcodeSuccess(false).
 */
package fi.elrinix.psd2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.psd2.service.Consent
import fi.elrinix.util.getStringResourceByName
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

/**
 * A third party's consent request: the provider, the accounts and what it may see on each. A
 * received consent is accepted or declined, a given one can be revoked; accepting and revoking ask
 * for the PIN first.
 */
class PsdGiveConsentFragment : BaseFragment(), PsdContract.GiveConsentView {

    /**
     * Nullable until onCreate; every use goes through ?., so a call made before the presenter
     * exists does nothing.
     */
    var presenter: PsdContract.GiveConsentPresenter? = null

    /**
     * capitalize upper-cases only the first character of the string resource.
     */
    override fun getTitle() = getString(R.string.psd2__3rd_party_consent).capitalize()

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    override fun shouldHandleHomeButtonPress() = true

    override fun shouldShowOptionsMenu() = true

    override fun getToolbarBackgroundColor() = R.color.white

    /**
     * The toolbar goes into the fragment's root view, which is null before onCreateView has run.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once for each fragment instance, so it outlives a recreated view, while attach
        // and detach follow the view.
        presenter = PsdGiveConsentPresenter(customService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.payments_fragment_psd2_give_consent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the click listeners and the load below, so the presenter has a view to
        // report to as soon as loading starts.
        presenter?.attach(this)
        view.findViewById<ButtonComponent>(R.id.btn_accept_consent).setOnClickListener { presenter?.confirmConsent() }
        view.findViewById<ButtonComponent>(R.id.btn_decline_consent).setOnClickListener { presenter?.declineConsent() }
        view.findViewById<ButtonComponent>(R.id.btn_revoke_consent).setOnClickListener { presenter?.revokeConsent() }
        // With no id in the arguments nothing is loaded and the screen keeps its layout defaults;
        // newInstance(null) also ends here.
        arguments?.getString(KEY_CONSENT_AUTHORISATION_ID)?.let { presenter?.loadConsentData(it) }
    }

    override fun onDestroyView() {
        // The presenter drops the view before the base class tears the view down, so late results
        // are not sent to a view that is gone.
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a verified PIN under this fragment's own request code moves on; a cancelled PIN
        // screen is ignored and the buttons stay as they are.
        if (requestCode == REQUEST_CODE_PASSCODE && resultCode == Activity.RESULT_OK) {
            presenter?.passcodeSuccess(false)
        }
    }

    /**
     * Presenter network failures go to the base fragment's shared handling.
     */
    override fun onNetworkFailed() = super.onNetworkConnectionFailed()

    override fun onNetworkFailedCredentialsError() = super.onNetworkConnectionFailedCredentialsError()

    override fun showConsentHeader(providerName: String) {
        requireView().findViewById<TypefaceTextView>(R.id.tv_psd_consent_header).apply {
            // The provider name is formatted into a resource that may hold markup, and
            // Html.fromHtml renders that markup.
            text = Html.fromHtml(getString(R.string.psd2_make_payment__counterparty_is_requesting_consent, providerName))
            visibility = View.VISIBLE
        }
    }

    override fun showConsentDetails(provider: String, validFrom: String?, validTo: String?, consents: List<Consent>) {
        // Loading is done, so the progress indicator gives way to the content.
        requireView().findViewById<View>(R.id.progress_psd_consent_loading).visibility = View.GONE
        requireView().findViewById<View>(R.id.ll_psd_consent_content).visibility = View.VISIBLE
        requireView().findViewById<InfoViewRowComponent>(R.id.row_consent_provider).valueText = provider
        requireView().findViewById<InfoViewRowComponent>(R.id.row_consent_valid_from).apply {
            valueText = validFrom
            // A null date hides its row instead of showing an empty value.
            visibility = if (validFrom == null) View.GONE else View.VISIBLE
        }
        requireView().findViewById<InfoViewRowComponent>(R.id.row_consent_valid_until).apply {
            valueText = validTo
            visibility = if (validTo == null) View.GONE else View.VISIBLE
        }
        val accounts = requireView().findViewById<LinearLayout>(R.id.ll_consent_accounts)
        // Clears earlier rows, so calling this again does not add the accounts twice.
        accounts.removeAllViews()
        consents.forEach {
            accounts.addView(PsdAccountViewComponent(requireContext()).apply {
                iban = it.iban
                // A permission flag missing from the server data counts as not allowed.
                isBalanceVisible = it.balancesAllowed ?: false
                isAccountVisible = it.accountsAllowed ?: false
                isAccountDetailsVisible = it.transactionsAllowed ?: false
            })
        }
    }

    /**
     * Accept and decline are always shown as a pair.
     */
    override fun showAcceptPersmissionsButton() {
        requireView().findViewById<View>(R.id.btn_accept_consent).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.btn_decline_consent).visibility = View.VISIBLE
    }

    override fun showRevokePersmissionsButton() {
        requireView().findViewById<View>(R.id.btn_revoke_consent).visibility = View.VISIBLE
    }

    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        // Starts the PIN screen, which the lock-screen flag lets PinCodeTransactionActivity show
        // over a locked device; its result comes back to onActivityResult under
        // REQUEST_CODE_PASSCODE.
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_BIOMETRIC, true)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_SHOW_ON_LOCKSCREEN, true)
        startActivityForResult(intent, REQUEST_CODE_PASSCODE)
    }

    override fun showSuccessView() {
        val intent = Intent(activity, PsdSuccessActivity::class.java)
        intent.putExtra(PsdSuccessActivity.EXTRA_VIEW_TYPE, PsdSuccessFragment.TYPE_CONSENT)
        // Keeps the success screen out of the recent-apps list.
        intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        startActivity(intent)
        // Finishes the hosting activity, so pressing back on the success screen does not return to
        // the consent.
        closeView()
    }

    override fun showTerminatedView() {
        // A consent that is no longer valid offers no action: all three buttons are hidden and the
        // notice is shown.
        listOf(R.id.btn_accept_consent, R.id.btn_decline_consent, R.id.btn_revoke_consent).forEach {
            requireView().findViewById<View>(it).visibility = View.GONE
        }
        requireView().findViewById<View>(R.id.label_consent_not_valid_anymore).visibility = View.VISIBLE
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun showError(errorCode: String?) {
        // A null code shows no dialog; otherwise the message is the string resource whose name is
        // the error code.
        errorCode?.let {
            val dialog = MessageDialog.newInstance(resources.getString(R.string.error), getStringResourceByName(it), null,
                    resources.getString(R.string.btn_ok))
            // A fragment that is not attached has no fragmentManager, and then no dialog is shown.
            fragmentManager?.let { fm -> dialog.show(fm, "showErrorDialog") }
        }
    }

    companion object Factory {
        /**
         * Prefixed with the class name, so the key cannot clash with other argument keys.
         */
        val KEY_CONSENT_AUTHORISATION_ID = PsdGiveConsentFragment::class.java.name + ".KEY_CONSENT_AUTHORISATION_ID"
        /**
         * Identifies the PIN screen's result in onActivityResult.
         */
        const val REQUEST_CODE_PASSCODE = 3

        fun newInstance(consentAuthorisationId: String?): PsdGiveConsentFragment {
            val fragment = PsdGiveConsentFragment()
            fragment.arguments = Bundle().apply { putString(KEY_CONSENT_AUTHORISATION_ID, consentAuthorisationId) }
            return fragment
        }
    }
}
