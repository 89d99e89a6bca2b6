/*
 * Runs an Android screen showing a user's credit: available, total and reserved amounts, a
 * blocked-credit banner, update-app and coming-soon panels, a two-tab pager and an optional
 * tutorial overlay. In onViewCreated the presenter is built and attached, the pager is set up,
 * data loading is requested, and the tutorial is shown if the arguments ask for it. The overridden
 * contract methods, such as showCreditData, showCreditBlocked and showNextTutorialView, update the
 * views or hand navigation to the activity callback. The presenter is attached in onResume and
 * detached in onPause. showCreditBlocked stores blockedAction, which the banner's click listener
 * later runs.
 */
package fi.elrinix.credit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.main.MainActivityCallbackIF
import fi.elrinix.main.TutorialView
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.getClickableSpan
import kotlinx.android.synthetic.main.fragment_credit_center.*
import kotlinx.android.synthetic.main.fragment_credit_center.view.*

class CreditCenterFragment : BaseFragment(), CreditCenterContract.View {

    // Stays null until initPresenter runs in onViewCreated; every use goes through ?., so
    // lifecycle calls made before then do nothing.
    var presenter: CreditCenterContract.Presenter? = null

    // Opens the blocked-credit dialog for the last received reason code
    private lateinit var blockedAction: () -> Unit

    // Set in onViewCreated; setupViewPager finds the pager through it, and showCreditData writes
    // no text while it is null.
    var rootView: View? = null

    // Stays null unless setActivityCallback is called, in which case hiding the bottom navigation,
    // closeView and showNextTutorialView silently do nothing.
    private var activityCallback: MainActivityCallbackIF? = null

    fun setActivityCallback(activityCallback: MainActivityCallbackIF) {
        this.activityCallback = activityCallback
    }

    companion object Factory {
        val TAG: String = CreditCenterFragment::class.java.simpleName

        const val KEY_SHOW_TUTORIAL = "KEY_SHOW_TUTORIAL"

        const val TYPE_READ_MORE = 1

        /**
         * A bundle is attached only for a non-null flag, so newInstance(null) leaves arguments
         * null. onViewCreated then reads null and skips the tutorial, just as it does for an
         * explicit false.
         */
        fun newInstance(isTutorialShowing: Boolean? = false): CreditCenterFragment {
            val fragment = CreditCenterFragment()
            isTutorialShowing?.let {
                val bundle = Bundle()
                bundle.putBoolean(KEY_SHOW_TUTORIAL, it)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UIUtil.showBackgroundBehindStatusbar(activity)
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_credit_center, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // The presenter must exist before loadData, because the call goes through ?. and would
        // otherwise load nothing.
        initPresenter()
        val isTutorialShowing = arguments?.getBoolean(KEY_SHOW_TUTORIAL, false)
        setupViewPager()
        presenter?.loadData()
        if (isTutorialShowing == true) {
            showTutorial()
        }
        // The listener reads the lateinit blockedAction, so a tap needs showCreditBlocked to have
        // run first; reading it before any assignment throws.
        container_credit_blocked?.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.CreditBlockInfo)
            blockedAction()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Detaching before super.onPause pairs with the attach in onResume, so the view is only
        // attached while the fragment is resumed.
        presenter?.detach()
        super.onPause()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    // The event is tracked on every call, including isVisible false; the header and coffee
    // container are always toggled together.
    override fun showCoffeePage(isVisible: Boolean) {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.CreditComingSoon)
        tv_credit_header?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        ll_container_credit_center_coffee?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun showAutomatedCreditInfo() {
        val intent = Intent(activity, AutomatedCreditInfoActivity::class.java)
        startActivity(intent)
    }

    // The banner's visibility follows isBlocked, but the auto-dialog below depends only on the two
    // stored flags, not on isBlocked.
    override fun showCreditBlocked(isBlocked: Boolean, blockedCode: String?) {
        container_credit_blocked?.let {
            it.visibility = if (isBlocked) View.VISIBLE else View.GONE
        }
        // A null code keeps any previous action, so a tap still opens the dialog for the last
        // non-null code received; with no earlier code the dialog is opened for the null code.
        if (blockedCode != null || !::blockedAction.isInitialized) {
            blockedAction = { showCreditBlockedInfoDialog(blockedCode) }
        }

        (context)?.let { ctx ->

            if (SharedPrefHelper.getIsShowCreditBlockedDialog(ctx) &&
                !SharedPrefHelper.getIsUserSeenCreditBlockedDialog(ctx)
            ) {
                // The seen flag is written before the dialog is shown, so the dialog opens
                // automatically at most once while the flag stays set, even if no fragment manager
                // is available to show it.
                SharedPrefHelper.setIsUserSeenCreditBlockedDialog(ctx, true)
                showCreditBlockedInfoDialog(blockedCode)
            }
        }
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.white
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    // The header is the inverse of the credit container: showCreditCenter(true) hides the header
    // and shows the credit views.
    override fun showCreditCenter(isVisible: Boolean) {
        tv_credit_header?.let {
            it.visibility = if (isVisible) View.GONE else View.VISIBLE
        }
        ll_container_credit?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun getToolbarTextColor(): Int {
        return R.color.transparent
    }

    private fun initPresenter() {
        // Attached straight away so the loadData call that follows in onViewCreated has a view to
        // report to.
        presenter = CreditCenterPresenter(customService)
        presenter?.attach(this)
    }

    private fun setupViewPager() {
        val titles = listOf(
            getString(R.string.credit_center__invoice_tab_title),
            getString(R.string.credit_center__info_tab_title)
        )

        // The non-null cast throws if rootView is null or the layout has no pager, so this must
        // run after rootView is set in onViewCreated.
        val viewPager = rootView?.findViewById<ViewPager2>(R.id.pager) as ViewPager2
        viewPager.adapter = CreditCenterViewPagerAdapter(activity!!)
        // titles has two entries, position 0 the invoice tab and 1 the info tab, so the adapter's
        // pages map onto those positions.
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 tracks Invoices; every other position tracks CreditDetails.
                if (tab.position == 0) {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Invoices)
                } else {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.CreditDetails)
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab){}
            override fun onTabUnselected(tab: TabLayout.Tab){}
        })
    }

    override fun showCreditData(
        availableCredit: String?,
        creditLimit: String?,
        creditReserved: String?,
        currency: String
    ) {

        // A null amount gives null text, which clears the corresponding TextView instead of
        // keeping an old value.
        val availableCreditText = availableCredit?.let {
            Util.getLocalizedMoney(
                it,
                currency,
                Util.SIGN_TO_USE_AS_MONEY_SAYS,
                activity
            )
        }

        val totaldCreditText = creditLimit?.let {
            Util.getLocalizedMoney(
                it,
                currency,
                Util.SIGN_TO_USE_AS_MONEY_SAYS,
                activity
            )
        }

        if (rootView != null) {
            tv_available_credit_amount?.text = availableCreditText
            tv_total_credit_limit_amount?.text = totaldCreditText

            // Hidden first so that each call starts from scratch: a call with creditReserved "10"
            // shows the row, and a later call with null hides it again.
            container_reserved_credit?.visibility = View.GONE

            creditReserved?.let {
                val reservedCreditText = Util.getLocalizedMoney(
                    it,
                    currency,
                    Util.SIGN_TO_USE_AS_MONEY_SAYS,
                    activity
                )
                tv_reserved_credit_amount?.text = reservedCreditText

                container_reserved_credit?.visibility = View.VISIBLE
                // Each call with a reserved amount replaces the listener, so a tap opens a single
                // info dialog.
                container_reserved_credit?.setOnClickListener {
                    showCreditReservedInfoDialog()
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.CreditReserved)
                }
            }
        }
    }

    private fun showCreditBlockedInfoDialog(reasonCode: String?) {
        val reason: String?

        val resReason = UtilKt.getStringResourceByName(reasonCode)

        // When the lookup returns the code unchanged, it is treated as having no text of its own
        // and the default reason is used. Otherwise the looked-up text is inserted into the reason
        // format. For example, a code that comes back as the same string gives the default
        // message.
        val message: String = if (resReason == reasonCode) {
            reason =
                resources.getString(R.string.dialog_credit_blocked__reason_default)
            String.format(reason)
        } else {
            reason = resources.getString(R.string.dialog_credit_blocked__reason)
            String.format(reason, resReason)
        }

        val dialog = MessageDialog.newInstance(
            resources.getString(R.string.dialog_title__credit_blocked),
            message,
            null,
            resources.getString(R.string.btn_ok),
            null,
            null
        )

        // If there is no fragment manager, for example after the fragment is detached, the dialog
        // is silently dropped.
        val fragmentManager = fragmentManager
        fragmentManager?.let {
            dialog.show(fragmentManager, "showCreditBlockedInfoDialog")
        }
    }

    private fun showCreditReservedInfoDialog() {
        val dialog = MessageDialog.newInstance(
            resources.getString(R.string.manual_topup__credit_reserved__title),
            resources.getString(R.string.manual_topup__credit_reserved__message),
            null,
            resources.getString(R.string.got_it),
            null,
            null
        )

        // Same rule as the blocked dialog: the dialog is shown only when a fragment manager is
        // available.
        val fragmentManager = fragmentManager
        fragmentManager?.let {
            dialog.show(fragmentManager, "showCreditReservedInfoDialog")
        }
    }

    private fun showErrorDialog(
        message: String,
        title: String
    ) {
        val dialog = MessageDialog.newInstance(
            title,
            message,
            null,
            resources.getString(R.string.btn_ok)
        )

        val fragmentManager = fragmentManager
        fragmentManager?.let {
            dialog.show(fragmentManager, "showErrorDialog")
        }
    }

    private fun showTutorial() {
        // The bottom navigation is hidden through the activity callback while the overlay is on
        // screen; without a callback it stays visible.
        activityCallback?.hideBottomNavigation()

        tutorial_credit_center.visibility = View.VISIBLE

        tutorial_credit_center.setTitle(getString(R.string.tutorial__credit_center_title))

        // The span type passed back is ignored; any span click forwards to the presenter's
        // read-more handler.
        val clickListener = object : OnSpanClickListener {
            override fun onSpanClicked(type: Int) {
                presenter?.onTutorialReadMoreClicked()
            }
        }
        tutorial_credit_center.setDescription(
            getString(R.string.tutorial__credit_center_description).getClickableSpan(
                context,
                TYPE_READ_MORE,
                clickListener
            )
        )
        tutorial_credit_center.setButtoLabel(getString(R.string.btn_next))

        // Tracks the Next event with the tutorial screen and then lets the presenter decide the
        // next step, which may come back through showNextTutorialView or closeView.
        tutorial_credit_center.callback = (object : TutorialView.TutorialCallback {
            override fun onButtonClicked() {
                FirebaseTracker.trackEvent(
                    context,
                    FirebaseTracker.Event.Next,
                    FirebaseTracker.Screen.TutorialCredit
                )
                presenter?.onTutorialButtonClicked()
            }
        })
    }

    // The header and update panel are shown or hidden together, and the button opens the store
    // page with an ACTION_VIEW intent; the listener is set even when the panel is hidden.
    override fun showUpdateApp(isVisible: Boolean) {
        tv_credit_header.visibility = if (isVisible) View.VISIBLE else View.GONE
        container_update_app.visibility = if (isVisible) View.VISIBLE else View.GONE

        container_update_app.btn_update_credit.setOnClickListener {
            FirebaseTracker.trackEvent(
                activity, FirebaseTracker.Event.UpdateApp,
                FirebaseTracker.Screen.UpdateApp
            )
            val browserIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.walletapp")
                )
            startActivity(browserIntent)
        }
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Returns null before the view is created or after it is destroyed.
        return view as ViewGroup?
    }

    override fun getTitle(): String? {
        return getString(R.string.credit_center__header)
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CreditView
    }

    override fun closeView() {
        // Navigation back to the main fragment is left to the activity.
        activityCallback?.openMainFragment()
    }

    override fun showNextTutorialView() {
        // Reports tutorial completion to the activity, which decides what to show next.
        activityCallback?.creditTutorialSeen()
    }
}
