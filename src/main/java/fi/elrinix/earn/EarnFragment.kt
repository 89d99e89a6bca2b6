/*
 * Hosts the Earn tab and drives it through an EarnPresenter. The presenter is attached in
 * onViewCreated, asked to loadData on every onResume and detached in onDestroyView. Click handlers
 * log a FirebaseTracker event, then either pass marketplace taps to the presenter or open screens
 * directly. The presenter answers through the EarnContract.View methods, which toggle the opted-in
 * and opted-out buttons or navigate. An optional tutorial overlay appears when the
 * KEY_SHOW_TUTORIAL argument is true. Navigation to the host goes through activityCallback, so
 * those actions do nothing until setActivityCallback is called.
 */
package fi.elrinix.earn

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.loyalty.LoyaltyCenterActivity
import fi.elrinix.main.MainActivityCallbackIF
import fi.elrinix.main.TutorialView
import fi.elrinix.marketplace.MarketPlaceOptInActivity
import fi.elrinix.more.MorePlaceholderActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil

import kotlinx.android.synthetic.main.fragment_earn.*

class EarnFragment : BaseFragment(), EarnContract.View {
    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getTrackingScreen() = FirebaseTracker.Screen.Earn

    override fun getTitle(): String? {
        return getString(R.string.earn__title)
    }

    // Lazy, so customService is read at first use, when attach runs in onViewCreated, not at
    // construction.
    private val presenter: EarnPresenter by lazy { EarnPresenter(customService) }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The root view from onCreateView doubles as the toolbar container; it is null before the
        // view exists.
        return view as ViewGroup?
    }

    fun shouldUseLogoToolBar() = true

    companion object Factory {
        val TAG = EarnFragment::class.java.simpleName

        /**
         * Request code for the marketplace opt-in activity, matched again in onActivityResult.
         */
        const val MARKETPLACE_OPT_IN = 1

        const val KEY_SHOW_TUTORIAL = "KEY_SHOW_TUTORIAL"

        /**
         * Passing null stores no Bundle, so arguments stay null and onViewCreated reads the flag
         * as null; the default false still stores a Bundle holding false.
         */
        fun newInstance(showTutorial: Boolean? = false): EarnFragment {
            return EarnFragment().apply {
                if (showTutorial == null) return@apply
                val bundle = Bundle()
                bundle.putBoolean(KEY_SHOW_TUTORIAL, showTutorial)
                arguments = bundle
            }
        }
    }

    private var activityCallback: MainActivityCallbackIF? = null

    fun setActivityCallback(activityCallback: MainActivityCallbackIF) {
        this.activityCallback = activityCallback
    }


    @SuppressLint("SetTextI18n")
    override fun initStampProgress(numberOfStamps: Int) {
        // For example, 3 stamps shows as "3/10"; the total is fixed and does not depend on the
        // count.
        tv_stamp_progress.text = "$numberOfStamps/10"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so any return from the opt-in activity, including a cancel,
        // goes on to showMarketPlace.
        when (requestCode) {
            MARKETPLACE_OPT_IN -> {
                showMarketPlace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_earn, container, false)
        UIUtil.changeStatusBarItemsColorMode(activity, true)
        return v
    }

    override fun onDestroyView() {
        // The presenter is detached before super tears the view down, so it stops calling back
        // into views that are going away.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Data is loaded again on each resume, so the cards can change after the user comes back
        // from another screen; onViewCreated has already attached the presenter by then.
        presenter.loadData()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)

        // This is null when the fragment has no arguments, and only an explicit true leads to the
        // tutorial below.
        val showTutorial = arguments?.getBoolean(KEY_SHOW_TUTORIAL, false)

        cv_my_services.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MyServices)
            activityCallback?.openServiceFragment()
        }

        btn_see_offers.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Marketplace)
            presenter.showMarketplaceClicked()
        }

        // This opted-out button logs a different event but makes the same presenter call; the
        // presenter decides between opt-in and the marketplace.
        btn_see_offers_opt_out.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.MP_OptIn)
            presenter.showMarketplaceClicked()
        }

        btn_collect_more.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Loyalty)
            startActivity(Intent(activity, LoyaltyCenterActivity::class.java))
        }

        btn_loyalty_opt_out.setOnClickListener {
            startActivity(Intent(activity, LoyaltyCenterActivity::class.java))
        }



        if (showTutorial != null) {
            if (showTutorial) {
                showTutorial()
            }

        }

    }

    override fun showMarketLoyaltyOptedInCard() {
        // The safe calls skip the update when the synthetic view lookup returns null.
        btn_loyalty_opt_out?.visibility = GONE
        btn_collect_more?.visibility = VISIBLE
    }

    override fun showMarketLoyaltyOptedOutCard() {
        btn_loyalty_opt_out?.visibility = VISIBLE
        btn_collect_more?.visibility = GONE
    }

    override fun tutorialSeen() {
        activityCallback?.earnTutorialSeen()
        // The stored flag is reset, so a view recreated from the same arguments does not show the
        // tutorial again.
        arguments?.putBoolean(KEY_SHOW_TUTORIAL, false)
        showTutorialCover(false)
    }

    private fun showTutorial() {
        showTutorialCover(true)
        // The bottom navigation is hidden while the overlay is up, so the user can't switch tabs
        // before confirming.
        activityCallback?.hideBottomNavigation()
        tutorial_earn.apply {
            visibility = VISIBLE
            setTitle(getString(R.string.tutorial__earn_title))
            setDescription(getString(R.string.tutorial__earn_description))
            setButtoLabel(getString(R.string.got_it))
            callback = (object : TutorialView.TutorialCallback {
                override fun onButtonClicked() {
                    // The fragment is qualified because inside the anonymous callback `this`
                    // refers to the callback object.
                    FirebaseTracker.trackEvent(this@EarnFragment.context, FirebaseTracker.Event.Next, FirebaseTracker.Screen.TutorialEarn)
                    presenter.tutorialButtonClicked()
                }
            })
        }
    }

    override fun showServices() {
        activityCallback?.openServiceFragment()
    }

    override fun showMarketPlaceOptIn() {
        // The result comes back to onActivityResult under MARKETPLACE_OPT_IN.
        startActivityForResult(Intent(activity, MarketPlaceOptInActivity::class.java), MARKETPLACE_OPT_IN)
    }

    override fun showCoffeePage() {
        startActivity(Intent(activity, MorePlaceholderActivity::class.java))
    }

    override fun showMarketPlace() {
        activityCallback?.openMarketPlaceOverview()
    }

    override fun showMarketPlaceOptedInCard() {
        // These two buttons are mutually exclusive, so exactly one marketplace entry point is
        // visible after either call.
        btn_see_offers_opt_out.visibility = GONE
        btn_see_offers.visibility = VISIBLE
    }

    override fun showMarketPlaceOptedOutCard() {
        btn_see_offers_opt_out.visibility = VISIBLE
        btn_see_offers.visibility = GONE
    }


}
