/*
 * Shows the consents list and acts as the view side of a presenter pair. onCreate creates and
 * attaches a PsdConsentsListPresenter, and onResume asks it to load data. Results come back
 * through showConsentsList, which builds a fresh adapter on the UI thread. Tapping a row goes back
 * to the presenter, which calls openConsentDetailView to start PsdGiveConsentActivity with the
 * authorisation id. The presenter is detached in onDestroyView and attached again in
 * onViewCreated.
 */
package fi.elrinix.psd2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.psd2.service.ConsentsList
import fi.elrinix.util.Util

class PsdConsentsListFragment : BaseFragment(), PsdContract.ConsentsListView {

    var presenter: PsdContract.ConsentsListPresenter? = null

    private fun initPresenter() {
        // customService is supplied by the base fragment class and passed on unchecked, even if
        // null.
        presenter = PsdConsentsListPresenter(customService)
        presenter?.attach(this)
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getTitle(): String? {
        return getString(R.string.profile__psd_consents).capitalize()
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The root view is cast to a ViewGroup; this is null while no view exists.
        return view as ViewGroup?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built in onCreate rather than with the view, so the same instance
        // outlives view recreation.
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_psd2_consents_list, container, false)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again on each resume, so returning from the detail screen
        // refreshes it.
        presenter?.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)
    }

    override fun openConsentDetailView(authorisationId: String) {
        val intent = Intent(activity, PsdGiveConsentActivity::class.java)
        intent.putExtra(PsdGiveConsentActivity.EXTRA_CONSENT_AUTHORISATION_ID, authorisationId)
        Util.startNextActivity(context, intent)
    }

    override fun showConsentsList(consents: List<ConsentsList>) {
        // Posting to the UI thread lets this be called from any thread; if the fragment has no
        // activity, the update is skipped.
        activity?.runOnUiThread {
            requireView().findViewById<RecyclerView>(R.id.rv_consents_list).layoutManager = LinearLayoutManager(context)
            // Each result replaces the adapter; a row tap is routed through the presenter rather
            // than opening the detail directly.
            requireView().findViewById<RecyclerView>(R.id.rv_consents_list).adapter = PsdConsentsListAdapter(consents, requireActivity()) {consentsList : ConsentsList -> presenter?.showConsentDetails(consentsList)}
        }
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    companion object Factory {
        @JvmField
        val TAG: String = PsdConsentsListFragment::class.java.simpleName
        fun newInstance(): PsdConsentsListFragment {
            return PsdConsentsListFragment()
        }
    }
}
