/*
 * Shows a setup promo screen and hands every user action (back key, later button, set-up button,
 * info menu item) to a presenter, which calls back into this view. The presenter is created and
 * attached in onCreate and attached again on each onResume, and its attach can close the screen
 * straight away when no card is selected. Closing sets RESULT_OK on the host activity before
 * finishing it.
 */
package fi.elrinix.card.security

import android.app.Activity
import android.content.Intent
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

class CardSecuritySetupPromoFragment : BaseFragment(), CardSecureOnlineContract.SetupPromoView {

    companion object Factory {
        val TAG = CardSecuritySetupPromoFragment::class.java.simpleName
        fun newInstance(): CardSecuritySetupPromoFragment {
            return CardSecuritySetupPromoFragment()
        }
    }

    /**
     * Created in onCreate, so it is null only before that callback; every handler below uses safe
     * calls and does nothing while it is null.
     */
    var presenter: CardSecureOnlineContract.SetupPromoPresenter? = null

    private fun initPresenter() {
        presenter = CardSecuritySetupPromoPresenter()
        presenter?.attach(this)
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    /**
     * The back key and the later button both reach here through the presenter, so the caller gets
     * RESULT_OK either way.
     */
    override fun closeView() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun getTitle(): String? {
        return getString(R.string.card_security__3ds_details_title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    /**
     * Returning true consumes the press, so the base class does no back handling of its own and
     * closing always goes through the presenter.
     */
    override fun onBackPressed(): Boolean {
        presenter?.closeView()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_3ds, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_3ds_setup_promo, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_info -> {
                presenter?.infoClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Attaching before super.onResume reruns the presenter's selected-card check on every
        // return to this screen, which may finish the activity at once.
        presenter?.attach(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadData()

        val buttonLater = requireView().findViewById(R.id.btn_later) as ButtonComponent?
        buttonLater?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The activity check ignores clicks that arrive once the fragment has left its
                // host, since both outcomes need the activity.
                if (activity != null) {
                    presenter?.closeView()
                }
            }
        })

        val buttonSetup = requireView().findViewById(R.id.btn_set_up) as ButtonComponent?
        buttonSetup?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null) {
                    presenter?.startSetupClicked()
                }
            }
        })
    }

    override fun showInfo() {
        Util.show3DsInfo(context, true)
    }

    override fun startSetup() {
        // No result is requested, and this screen stays open under the greeting activity.
        startActivity(Intent(activity, CardSecuritySetupGreetingActivity::class.java))
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
