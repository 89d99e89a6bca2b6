/*
 * Screen where the user chooses to order a physical or a virtual card. The choice goes to a
 * presenter, which answers through the view callbacks below. Those answers either open the card
 * promo screen, show an error dialog, or close the screen with an OK result. The presenter is
 * created, attached and asked to load data in onCreate. It is detached in onPause and onDestroy
 * and attached again in onResume. A tappable footer link opens the card conditions.
 */
package fi.elrinix.card.cardordering

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView

class CardOrderingFragment : BaseFragment(), CardOrderingContract.View {

    var presenter: CardOrderingContract.Presenter? = null
    /**
     * Passed as the span type for the footer link. The listener below ignores the type it
     * receives.
     */
    var TYPE_READ_MORE = 0
    /**
     * Shared by the footer span. Each tap logs a comparison event, then opens the card conditions.
     */
    val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.CardComparison)
            Util.showCardConditions(activity, true)
        }
    }

    companion object Factory {
        val TAG: String = CardOrderingFragment::class.java.simpleName

        fun newInstance(): CardOrderingFragment {
            return CardOrderingFragment()
        }
    }

    private fun initPresenter() {
        // Runs once per fragment instance from onCreate, before any view exists. Because of that,
        // loadData may call back into view methods that need no layout.
        presenter = CardOrderingPresenter(customService, true)
        presenter?.attach(this)
        presenter?.loadData()
    }

    private fun showErrorDialog(message: String, title: String) {
        val dialog = MessageDialog.newInstance(title, message, null, resources.getString(R.string.btn_ok))
        // If the fragment is not attached to a fragment manager, the dialog is silently not shown.
        fragmentManager?.let { dialog.show(it, "showErrorDialog") }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun closeView() {
        // The OK result is set before finish so the calling activity receives it.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun getTitle(): String? {
        return getString(R.string.card_ordering__order_your_new_card)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Before onCreateView, or after the view is destroyed, this returns null.
        return view as ViewGroup?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_ordering, container, false)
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
        // The presenter is detached before the fragment pauses, so its results do not reach a
        // paused view. onResume attaches it again.
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context the footer keeps its plain layout text and no link.
        context?.let {
            val tvReadMore = requireView().findViewById<TypefaceTextView>(R.id.tv_read_more)
            val comparison = getString(R.string.card_ordering__footer_text)
            tvReadMore.text = comparison.getClickableSpan(it, TYPE_READ_MORE, onSpanClickedListener)
            // LinkMovementMethod is what passes taps on the text to the clickable span.
            tvReadMore.movementMethod = LinkMovementMethod.getInstance()
        }

        // Each card container logs its own tracking event before asking the presenter to start
        // that ordering flow.
        requireView().findViewById<RelativeLayout>(R.id.container_physical_card).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Physical)
                presenter?.initPhysicalCardOrdering()
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.container_virtual_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Virtual)
                presenter?.initVirtualCardOrdering()
            }
        })
    }

    override fun orderCard() {
        startActivity(Intent(activity, CardPromoActivity::class.java))
    }

    /**
     * A null code shows nothing. Otherwise the code is used as a string resource name to find the
     * dialog message.
     */
    override fun showError(errorCode: String?) {
        errorCode?.let {
            showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
        }
    }

    /**
     * Unlike showError, this uses fixed localized strings and no code.
     */
    override fun showErrorAccountBlocked() {
        // Localized strings:
        // card_ordering__error__account_blocked
        // card_ordering__error__account_blocked_title
        val message = getString(R.string.card_ordering__error__account_blocked)
        val title = getString(R.string.card_ordering__error__account_blocked_title)
        showErrorDialog(message, title)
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
