/*
 * Builds the add-money screen, which lists ways to top up and opens the matching activity or
 * dialog when a section is tapped. An AddMoneyPresenter built from customService is created in
 * onCreate, attached and asked to load data in onViewCreated, and detached in onDestroyView. The
 * same presenter instance therefore outlives view recreation and is reattached each time a new
 * view is created. The presenter drives the view through the contract methods, which make
 * credit-related sections visible or grey them out when credit is blocked. All click listeners are
 * installed before loadData is called, so a later disable can remove a section's listener.
 */
package fi.elrinix.addmoney

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.homebank.HomeBankActivity
import fi.elrinix.main.whatsnew.WhatsNewAutomatedCreditActivity
import fi.elrinix.profile.topup.TopUpFromCardActivity
import fi.elrinix.sharemoneyrequest.ShareMoneyRequestActivity
import fi.elrinix.topup.ManualTopUpActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView

class AddMoneyFragment : BaseFragment(), AddMoneyContract.View {

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress() = true

    /**
     * Null until onCreate runs; the safe calls elsewhere skip their work while it is absent.
     */
    var presenter: AddMoneyContract.Presenter? = null

    companion object {
        fun newInstance() = AddMoneyFragment()
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close)
    }

    override fun getTitle(): String? = getString(R.string.add_money)

    override fun getHomeButtonType() = HomeButtonType.CLOSE

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.AddMoney

    /**
     * The toolbar goes into the fragment's own root view, which is null before onCreateView has
     * returned.
     */
    override fun getViewGroupToPutToolBarIfNeeded() = this.view as ViewGroup?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_add_money, container, false)

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickListeners()
        // The view is attached before loading starts, so results can be delivered to it.
        presenter?.let {
            it.attach(this)
            it.loadData()
        }
    }

    /**
     * Reveals the section title and the from-credit section; the amount itself is set by the
     * overload below.
     */
    override fun showAvailableCredit() {
        view!!.findViewById<TypefaceTextView>(R.id.tv_cl_title).visibility = View.VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.cl_from_credit).visibility = View.VISIBLE
    }

    /**
     * When false nothing changes, so a section disabled earlier stays disabled for this view.
     */
    override fun showIsCreditBlocked(isBlocked: Boolean) {
        if (isBlocked) {
            // All three credit-related sections are greyed out and lose their tap action, while
            // the money request, bank account and card sections keep working.
            disableViews(view!!.findViewById(R.id.cl_from_credit))

            disableViews(view!!.findViewById(R.id.cl_manually))

            disableViews(view!!.findViewById(R.id.cl_topup))
        }
    }

    /**
     * Formats the credit through Util.getLocalizedMoney, inserts it into the localized template,
     * then reveals the automatic-credit and manual sections and the title.
     */
    override fun showAvailableCredit(availableCredit: String, currency: String) {
        val locMoney = Util.getLocalizedMoney(availableCredit, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        view!!.findViewById<TypefaceTextView>(R.id.tv_available_credit_amount)?.text =
                String.format(getString(R.string.add_money_available_credit_amount), locMoney)
        view!!.findViewById<ConstraintLayout>(R.id.cl_topup).visibility = View.VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.cl_manually).visibility = View.VISIBLE
        view!!.findViewById<TypefaceTextView>(R.id.tv_cl_title).visibility = View.VISIBLE
    }

    /**
     * Removing the layout's click listener is what stops navigation. Recolouring touches only
     * direct children, so views nested inside child groups keep their colours. ImageView is
     * matched first, and any other view type is left as is.
     */
    private fun disableViews(layout: ConstraintLayout) {
        val localContext = context!!
        val disabledColor = ContextCompat.getColor(localContext, R.color.mediumGrey)
        layout.setOnClickListener(null)
        val allViews = (0 until layout.childCount).map { layout.getChildAt(it) }
        for (view in allViews) {
            when (view) {
                is ImageView -> view.setColorFilter(disabledColor)
                is TextView -> view.setTextColor(disabledColor)
            }
        }
    }

    /**
     * Each section sends its own tracking event before opening its activity, except automatic
     * credit, which only shows an explanatory dialog.
     */
    private fun initOnClickListeners() {
        view!!.findViewById<TypefaceTextView>(R.id.tv_automatic_credit__read_more).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.AutomaticCredit)
            startActivity(Intent(activity, WhatsNewAutomatedCreditActivity::class.java))
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_money_request).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MoneyRequest)
            startActivity(Intent(activity, ShareMoneyRequestActivity::class.java))
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_bank_account).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.BankAccount)
            startActivity(Intent(activity, HomeBankActivity::class.java))
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_card).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.CardTopUp)
            startActivity(Intent(activity, TopUpFromCardActivity::class.java))
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_topup).setOnClickListener {
            showAutomaticCreditDialog()
        }

        view!!.findViewById<ConstraintLayout>(R.id.cl_manually).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.FromCredit)
            startActivity(Intent(activity, ManualTopUpActivity::class.java))
        }
    }

    private fun initPresenter() {
        presenter = AddMoneyPresenter(customService)
    }

    /**
     * The dialog is shown only while a fragment manager is available, so a tap after the fragment
     * is detached is ignored.
     */
    private fun showAutomaticCreditDialog() {
        val dialog = MessageDialog.newInstance(
                resources.getString(R.string.add_money_automatic_credit_dialog_title),
                resources.getString(R.string.add_money_automatic_credit_dialog_text),
                null,
                resources.getString(R.string.btn_ok)
        )

        fragmentManager?.let {
            dialog.show(it, "showAutomaticCreditDialog")
        }
    }

}
