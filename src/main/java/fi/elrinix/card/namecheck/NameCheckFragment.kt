/*
 * Shows an editable cardholder name and a button that continues card ordering. Each text edit goes
 * through the watcher to the presenter, which validates it and enables or disables the button.
 * Pressing the button lets the presenter choose between the physical and virtual ordering
 * activities. The presenter is created and attached in onCreate, attached again in onResume, and
 * detached in onPause and onDestroy, so presenter calls reach this view only while it is attached.
 */
package fi.elrinix.card.namecheck

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.card.CardOrderingFormActivity
import fi.elrinix.card.cardordering.VirtualCardOrderingFormActivity
import kotlinx.android.synthetic.main.fragment_name_change.*

class NameCheckFragment : BaseFragment(), NameCheckContract.View {

    var presenter: NameCheckContract.Presenter? = null
    // Forwards every change, with a null Editable passed on as null, so the presenter both
    // revalidates and stores the current text.
    private val nameTextWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            presenter?.nameChanged(s?.toString())

        }
    }

    companion object Factory {
        val TAG= NameCheckFragment::class.java.simpleName

        fun newInstance(): NameCheckFragment {
            return NameCheckFragment()
        }
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun changeButtonState(isEnabled: Boolean) {
        btn_change_name.setEnabled(isEnabled)
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    // loadData runs before the watcher is added, so the name prefilled through setName does not
    // trigger nameChanged, and the button is disabled until the user edits.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadData()
        btn_change_name.disableButtonComponent()
        et_new_name.addTextChangedListener(nameTextWatcher)
        btn_change_name.setOnClickListener {
            presenter?.initNameChange()
        }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getTitle(): String? {
        return getString(R.string.name_change__change_name)
    }

    // Casts the fragment's root view, which is null before onCreateView and after the view is
    // destroyed.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun proceedWithPhysicalCardOrdering() {
        startActivity(Intent(activity, CardOrderingFormActivity::class.java))
    }

    override fun proceedWithVirtualCardOrdering() {
        startActivity(Intent(activity, VirtualCardOrderingFormActivity::class.java))
    }

    override fun setName(name: String) {
        et_new_name.setText(name)
        // Places the cursor after the last character; for example, a 10-character name puts it at
        // index 10.
        et_new_name.setSelection(name.length)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_name_change, container, false)
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()

    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // customService comes from the base fragment. Attaching here can already call closeView if
        // the ordering flow is flagged as closed.
        presenter = NameCheckPresenter(customService)
        presenter?.attach(this)
    }
}
