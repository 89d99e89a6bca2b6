/*
 * Shows the pending bank-transfer application screen. createPresenter builds the presenter from
 * customService. onViewCreated then fills the name and customer-number lines from presenter values
 * and formats three headers with a colour int. Each onResume calls presenter.loadData. The
 * remaining overrides set the toolbar: no progress bar, logout button and options menu shown, a
 * title from apply_for_credit, and white text.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.html

import kotlinx.android.synthetic.main.fragment_pending_application_bank_transfer.view.*

class PendingApplicationBankTransferFragment : BaseSignUpFragment<PendingApplicationBankTransferContract.View, PendingApplicationBankTransferContract.Presenter>(), PendingApplicationBankTransferContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_pending_application_bank_transfer
    }

    // Returning null means this screen supplies no progress bar of its own.
    override fun getProgressBar(): ProgressBar? = null

    override fun shouldShowLogoutButton(): Boolean = true

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getHomeButtonType() : BaseFragment.HomeButtonType
        = BaseFragment.HomeButtonType.MISSING

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun createPresenter() {
        presenter = PendingApplicationBankTransferPresenter((customService))
    }

    override fun getTrackingScreen() : FirebaseTracker.Screen
        = FirebaseTracker.Screen.Identification1cent

    override fun getTitle(): String? = getString(R.string.apply_for_credit)

    override fun getToolbarTextColor(): Int = R.color.white

    // The root view is cast to ViewGroup for the toolbar; this gives null while no view exists.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the screen loads the data
        // again.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each line is a format string filled with one presenter value; initHeaders then formats
        // the remaining text.
        this.view!!.tv_name.text = String.format(getString(R.string.pending_application__header), presenter.userNameNeeded())
        this.view!!.tv_customer_number.text = String.format(getString(R.string.pending_application__customer_number), presenter.userCustomerIdNeeded())
        initHeaders()

    }

    private fun initHeaders() {
        // A resolved colour int, or null when the fragment has no context; it is the only format
        // argument for each header string.
        val contentAccentColorHex: Int? = context?.let { ContextCompat.getColor(it, R.color.contentText) }
        // The safe call skips a header view that is absent, and each formatted string passes
        // through html() before display.
        view!!.tv_header?.let { it.text = String.format(getString(R.string.pending_application_bank_transfer__content1), contentAccentColorHex).html() }
        view!!.tv_header_one?.let { it.text = String.format(getString(R.string.pending_application_bank_transfer__step_one_header), contentAccentColorHex).html()}
        view!!.tv_header_two?.let { it.text = String.format(getString(R.string.pending_application_bank_transfer__step_two_header), contentAccentColorHex).html()}
    }

    companion object {
        fun newInstance(): PendingApplicationBankTransferFragment {
            return PendingApplicationBankTransferFragment()
        }
    }
}
