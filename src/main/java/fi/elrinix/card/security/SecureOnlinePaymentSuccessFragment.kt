package fi.elrinix.card.security

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.Util
import fi.elrinix.view.components.ButtonComponent

class SecureOnlinePaymentSuccessFragment : BaseFragment(), CardSecureOnlineContract.SuccessView {

    var presenter: CardSecureOnlineContract.SuccessPresenter? = null

    /**
     * The fragment handles the home button itself, shown as a close icon.
     */
    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_3ds, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_3ds_success, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_info -> {
                showInfo()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    private fun initPresenter() {
        // A new presenter is created on each onCreate. It is attached before any view exists, so
        // it only holds the fragment reference.
        presenter = SecureOnlinePaymentSuccessPresenter()
        presenter?.attach(this)
    }
    override fun getTitle(): String? = getString(R.string.card_security__3ds_details_title)

    override fun closeView() {
        activity?.finish()
    }

    /**
     * @return the view group to put the toolbar
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // This is the fragment's root view. It is null before onCreateView and after
        // onDestroyView.
        return view as ViewGroup?
    }

    override fun showInfo() {
        Util.show3DsInfo(context, true)
    }

    /**
     * Back is always consumed. The presenter closes the view, which finishes the host activity.
     */
    override fun onBackPressed(): Boolean {
        presenter?.closeView()
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    /** Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadData()
        // Inside onViewCreated the root view returned by onCreateView is set, so the !! holds
        // here. Clicks that arrive without an attached activity are ignored.
        val doneButton = this.view!!.findViewById<ButtonComponent>(R.id.btn_done)
        doneButton?.setOnClickListener { if (activity != null) presenter?.doneClicked() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        @JvmField
        val TAG: String = SecureOnlinePaymentSuccessFragment::class.java.simpleName

        fun newInstance(): SecureOnlinePaymentSuccessFragment {
            return SecureOnlinePaymentSuccessFragment()
        }
    }
}
