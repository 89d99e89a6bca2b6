/*
 * Shows the pending-application processing screen of the sign-up flow and, on each resume, asks
 * its presenter to load data. createPresenter builds the presenter from customService, and the
 * presenter supplies the user's name and customer id for the text. The layout is adjusted by
 * product country. LV shows a customer number line and an extra coloured HTML paragraph, while ES
 * and FI swap the first paragraph for a longer text. Other countries keep the layout as inflated.
 * Tracking reports one screen for FI and another for every other country.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationprocessing

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.data.Profile
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.html
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView

class PendingApplicationProcessingFragment : BaseSignUpFragment<PendingApplicationProcessingContract.View, PendingApplicationProcessingContract.Presenter>(), PendingApplicationProcessingContract.View {

    override fun getTitle(): String? {
        return getString(R.string.apply_for_credit)
    }

    override fun getProgressBar() : ProgressBar?
        = null

    override fun getToolbarTextColor() : Int
        = R.color.white

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pending_application_processing
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    /**
     * FI maps to PendingApplicationShort, and every other product country maps to
     * IdentificationThankYouPage.
     */
    override fun getTrackingScreen(): FirebaseTracker.Screen {
        if (CountryAttributesUtil.productCountry == Profile.ProductCountry.FI) {
            return FirebaseTracker.Screen.PendingApplicationShort
        }
        return FirebaseTracker.Screen.IdentificationThankYouPage
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display, so returning to this screen asks the
        // presenter again for the next sign-up step with a reset retry counter.
        presenter.loadData()
    }

    override fun createPresenter() {
        presenter = PendingApplicationProcessingPresenter(customService)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvName = requireView().findViewById<TypefaceTextView>(R.id.tv_name)
        tvName.text = String.format(getString(R.string.pending_application__header), presenter.userNameNeeded())

        if (CountryAttributesUtil.productCountry == Profile.ProductCountry.LV) {
            val customerNumberTv = requireView().findViewById<TypefaceTextView>(R.id.tv_customer_number)
            customerNumberTv.text = String.format(getString(R.string.pending_application__customer_number), presenter.userCustomerIdNeeded())
            customerNumberTv.visible()

            // The resolved colour int is passed as a format argument into the content2 string,
            // which is then rendered as HTML. If context is null, the argument passed is null.
            val color = context?.let { ContextCompat.getColor(it, R.color.contentText) }
            requireView().findViewById<TextView>(R.id.tv_number)?.text = String.format(getString(R.string.pending_application_processing__content2), color).html()

            val numberTv = requireView().findViewById<TypefaceTextView>(R.id.tv_number)
            numberTv.visible()
            // Returning here keeps LV out of the ES/FI branch below, so LV keeps the default first
            // paragraph.
            return
        }
        if (CountryAttributesUtil.productCountry == Profile.ProductCountry.ES || CountryAttributesUtil.productCountry == Profile.ProductCountry.FI) {
            requireView().findViewById<TextView>(R.id.tv_pending_application_processing_content_1)?.text = getString(R.string.pending_application_processing__content1_long)
        }
    }

    companion object {
        fun newInstance(): PendingApplicationProcessingFragment {
            return PendingApplicationProcessingFragment()
        }
    }
}
