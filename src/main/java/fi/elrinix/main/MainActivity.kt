/*
 * Hosts the main screen: a custom bottom navigation bar above one swappable content fragment.
 * Every route ends in startSelectedNavItem, which highlights the item and then either shows a
 * fragment through the tag-based setup methods or launches a separate activity. The routes are a
 * tab click, a fragment callback, a notification intent, a launch extra and a card center result.
 * createFragment turns the tag constants into fresh fragments, keeps the result in mainFragment
 * and hands them the shared mainCallback. Tutorial flags, the pending nav item and the
 * notification flag are one-shot state: each is set before a navigation and cleared once consumed,
 * while lastSelectedItem is reapplied in onStart.
 */
package fi.elrinix.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.card.CardCenterActivity
import fi.elrinix.data.Profile
import fi.elrinix.injected.FragmentViewCallbackForMain
import fi.elrinix.injected.MainTokenWebViewFragment
import fi.elrinix.loyalty.LoyaltyCenterActivity
import fi.elrinix.marketplace.MarketPlaceOfferActivity
import fi.elrinix.marketplace.MarketplaceOverviewFragment
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.more.MorePlaceholderFragment
import fi.elrinix.payment.NewPaymentActivity
import fi.elrinix.push.NotificationData
import fi.elrinix.push.NotificationHelper
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.WebviewUtil
import fi.elrinix.view.components.CustomBottomNavigation

class MainActivity : BaseActivity() {

    companion object {

        val TAG: String = MainActivity::class.java.simpleName
        /**
         * Tags are built from the simple class name, so TAG_FRAGMENT_MAIN becomes
         * "MainActivity.TAG_FRAGMENT_MAIN"; createFragment compares incoming tags against these
         * exact strings.
         */
        val TAG_FRAGMENT_MAIN: String = String.format("%s.TAG_FRAGMENT_MAIN", TAG)
        val TAG_FRAGMENT_CREDIT: String = String.format("%s.TAG_FRAGMENT_CREDIT", TAG)
        val TAG_FRAGMENT_CARD: String = String.format("%s.TAG_FRAGMENT_CARD", TAG)
        val TAG_FRAGMENT_PROFILE: String = String.format("%s.TAG_FRAGMENT_PROFILE", TAG)
        val TAG_FRAGMENT_EARN: String = String.format("%s.TAG_FRAGMENT_EARN", TAG)
        val TAG_FRAGMENT_MARKETPLACE_OVERVIEW: String = String.format("%s.TAG_FRAGMENT_MARKETPLACE_OVERVIEW", TAG)
        val TAG_FRAGMENT_LOYALTY: String = String.format("%s.TAG_FRAGMENT_LOYALTY", TAG)
        val TAG_FRAGMENT_SERVICE: String = String.format("%s.TAG_FRAGMENT_SERVICE", TAG)
        /**
         * Request code for the card center launch; onActivityResult matches it to read the nav
         * item chosen there.
         */
        val REQUEST_CODE__CARD_CENTER = 932
        val REQUEST_CODE__ONBOARDING = 933
        /**
         * Key used both in the launch intent and in the card center result; its value must be the
         * name of a CustomBottomNavigation.Item constant, because showSelectedNavItem converts it
         * with valueOf.
         */
        val EXTRA_SELECTED_NAV_ITEM = "selectedNavItem"
    }

    /**
     * Most recent fragment built by createFragment; profile and PIN requests reach it only when it
     * is a MainFragment.
     */
    private var mainFragment: Fragment? = null
    /**
     * One-shot tutorial flags: the callback sets them before navigating, and createFragment passes
     * them to the new fragment and resets them to null, so later visits open without the tutorial.
     */
    private var showCreditTutorial: Boolean? = null
    private var showEarnTutorial: Boolean? = null
    /**
     * Name of a nav item waiting to be opened, taken from the launch intent or a card center
     * result and cleared once shown.
     */
    private var selectedNavItemExtra: String? = null
    /**
     * Set when onCreate handled a notification, so the next onStart skips its own navigation
     * exactly once.
     */
    private var isActivityStartedFromNotification = false
    /**
     * Tab to highlight again in onStart. Only items whose content lives in this activity set it,
     * with Loyalty and Marketplace recorded as EARN. PAY and CARD leave it unchanged, so on return
     * from their activities the bar shows the tab that is still on screen.
     */
    private var lastSelectedItem = CustomBottomNavigation.Item.ACCOUNT

    fun setActiveNavigationItem(item: CustomBottomNavigation.Item) {
        findViewById<CustomBottomNavigation>(R.id.custom_bottom_navigation).setActiveItem(item)
    }

    /**
     * Returns false with no side effects when the intent carries no notification data; otherwise
     * the cast assumes the extra is a NotificationData.
     */
    private fun checkIfActivityIsStartedFromNotification(): Boolean {
        if (intent.hasExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA)) {
            val data = intent.getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) as NotificationData
            val fragmentClassToOpenInActivity = intent.getStringExtra(NotificationHelper.NOTIFICATION_EXTRA_FRAGMENT_CLASS_TO_OPEN_IN_ACTIVITY)
            @Suppress("UNUSED_VARIABLE")
            val activityClassToOpenFrom = intent.getStringExtra(NotificationHelper.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN_IN_ACTIVITY)
            // Only web view notifications preset a services URL, and an unrecognised destination
            // leaves WebviewUtil unchanged but still opens Earn. Example: fragment class
            // MainTokenWebViewFragment with destination "UPGRADE_FLOW" sets UPGRADE and shows
            // Earn; any other fragment class shows Account.
            if (fragmentClassToOpenInActivity == MainTokenWebViewFragment::class.java.name) {
                when (data.destination) {
                    "DOCUMENTS_NEEDED" -> {
                        WebviewUtil.urlToOpenServicesView = WebviewUtil.Companion.UrlToOpenInServiceView.DOCUMENTS_NEEDED
                    }
                    "UPGRADE_FLOW" -> {
                        WebviewUtil.urlToOpenServicesView = WebviewUtil.Companion.UrlToOpenInServiceView.UPGRADE
                    }
                }
                startSelectedNavItem(CustomBottomNavigation.Item.EARN)
            } else {
                startSelectedNavItem(CustomBottomNavigation.Item.ACCOUNT)
            }
            // The loyalty activity starts after the tab switch, so the chosen content is
            // underneath when it closes.
            if (data.notificationType == "manualLoyaltyRewardForCustomer") {
                startActivity(Intent(this, LoyaltyCenterActivity::class.java))
            }
            isActivityStartedFromNotification = true
        }
        return isActivityStartedFromNotification
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_with_toolbar)
        findViewById<CustomBottomNavigation>(R.id.custom_bottom_navigation).initBottomNavigationBar(bottomNavigationCallback)
        // Requests the card list for the selected account on every creation, whichever tab ends up
        // shown.
        if (customService != null) {
            customService.cardService.getCardsList(customService.accountService.selectedAccount)
        }
        // Notification handling runs only on a fresh start, not after recreation. When it matches,
        // the tab is already chosen, so the default main fragment setup below is skipped.
        if (savedInstanceState == null && checkIfActivityIsStartedFromNotification()) {
            return
        }
        selectedNavItemExtra = intent?.getStringExtra(EXTRA_SELECTED_NAV_ITEM)
        // With an extra present, e.g. "CREDIT", nothing is shown here; onStart later passes it to
        // showSelectedNavItem, which opens the Credit tab.
        if (selectedNavItemExtra == null) {
            setupMainFragment()
            setActiveNavigationItem(CustomBottomNavigation.Item.ACCOUNT)
        }
    }

    /**
     * For the FI product country with a known available credit amount, the services tab is a web
     * view fragment. It gets the URL chosen by WebviewUtil, which a notification may have preset,
     * and the sign-up auth token. Otherwise a placeholder fragment is shown.
     */
    private fun getMoreFragment(): Fragment {
        if (CountryAttributesUtil.getProductCountry() == Profile.ProductCountry.FI && customService?.accountService?.currentBalance?.availableCreditAmount != null) {
            return MainTokenWebViewFragment.newInstance(WebviewUtil.getUrlToOpenInServicesView(this), SignUpRepository.getAuthToken(), "TOKEN_WEB", false, fragmentViewCallback)
        } else {
            return MorePlaceholderFragment.newInstance(fragmentViewCallback)
        }
    }

    /**
     * Handed to the content fragments in createFragment; its methods route fragment requests into
     * startSelectedNavItem or adjust the bottom bar directly.
     */
    private val mainCallback: MainActivityCallbackIF = object : MainActivityCallbackIF {
        // After the earn tutorial the user lands on Account with the bar visible again.
        override fun earnTutorialSeen() {
            openMainFragment()
            showBottomNavigation()
        }

        // Finishing the credit tutorial chains straight into Earn with its tutorial enabled.
        override fun creditTutorialSeen() {
            openEarnFragment(true)
        }

        override fun openEarnFragment(showTutorial: Boolean?) {
            showEarnTutorial = showTutorial
            startSelectedNavItem(CustomBottomNavigation.Item.EARN)
        }

        override fun openNewPayment() {
            startSelectedNavItem(CustomBottomNavigation.Item.PAY)
        }

        override fun openMarketPlaceOverview() {
            startSelectedNavItem(CustomBottomNavigation.Item.MARKETPLACE_OVERVIEW)
        }

        override fun openCreditCenterFragment(showTutorial: Boolean?) {
            showCreditTutorial = showTutorial
            startSelectedNavItem(CustomBottomNavigation.Item.CREDIT)
        }

        override fun openMainFragment() {
            startSelectedNavItem(CustomBottomNavigation.Item.ACCOUNT)
        }

        override fun openProfileFragment() {
            // Copied to a local so the smart cast to MainFragment holds; any other fragment type
            // ignores the request.
            val fragment = mainFragment
            if (fragment is fi.elrinix.main.MainFragment) {
                fragment.showProfile()
            }
        }

        override fun openServiceFragment() {
            // Shows the services fragment directly, leaving the highlighted item and
            // lastSelectedItem untouched.
            setupServiceFragment()
        }

        override fun accountBlocked(isBlocked: Boolean) {
            findViewById<CustomBottomNavigation>(R.id.custom_bottom_navigation).setPaymentButtonDisabled(isBlocked)
        }

        override fun openLoyalty() {
            startSelectedNavItem(CustomBottomNavigation.Item.LOYALTY)
        }

        override fun openMarketplaceOffer(randomOffer: MarketPlaceOffersData.Offer?) {
            randomOffer?.let {
                showMarketplaceOffer(it)
            }
        }

        // The bar and the padding view below it change visibility together, here and in
        // showBottomNavigation.
        override fun hideBottomNavigation() {
            findViewById<CustomBottomNavigation>(R.id.custom_bottom_navigation).visibility = View.GONE
            findViewById<View>(R.id.v_bottom_padding).visibility = View.GONE
        }

        override fun openCardCenter() {
            startSelectedNavItem(CustomBottomNavigation.Item.CARD)
        }

        override fun showBottomNavigation() {
            findViewById<CustomBottomNavigation>(R.id.custom_bottom_navigation).visibility = View.VISIBLE
            findViewById<View>(R.id.v_bottom_padding).visibility = View.VISIBLE
        }
    }

    /**
     * Passed only to the services fragments built in getMoreFragment, letting them return to
     * Account or Earn.
     */
    private val fragmentViewCallback = object : FragmentViewCallbackForMain {
        override fun openMainView() {
            startSelectedNavItem(CustomBottomNavigation.Item.ACCOUNT)
        }

        override fun goBackToEarnView() {
            startSelectedNavItem(CustomBottomNavigation.Item.EARN)
        }
    }

    private val bottomNavigationCallback = object : CustomBottomNavigation.CustomBottomNavigationIF {
        // Only PAY, EARN and CARD clicks are tracked; every click, tracked or not, then navigates.
        override fun onCustomNavigationItemClicked(item: CustomBottomNavigation.Item) {
            Log.d(TAG, "Custom navigation item clicked: ${item.name}")
            when (item) {
                CustomBottomNavigation.Item.PAY -> FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.MainNavig_Pay)
                CustomBottomNavigation.Item.EARN -> FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.MainNavig_Earn)
                CustomBottomNavigation.Item.CARD -> FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.MainNavig_Card)
                else -> {
                }
            }
            startSelectedNavItem(item)
        }
    }

    private fun showMarketplaceOffer(randomOffer: MarketPlaceOffersData.Offer) {
        startActivity(Intent(this, MarketPlaceOfferActivity::class.java).apply {
            putExtra(MarketPlaceOfferActivity.ARG_OFFER, randomOffer)
        })
    }

    /**
     * valueOf throws IllegalArgumentException for a name that matches no Item. The field is
     * cleared afterwards so the same item is not reopened on the next onStart.
     */
    private fun showSelectedNavItem() {
        selectedNavItemExtra?.let {
            startSelectedNavItem(CustomBottomNavigation.Item.valueOf(it))
            selectedNavItemExtra = null
        }
    }

    /**
     * Highlights the item first, then swaps content or launches an activity. Example:
     * MARKETPLACE_OVERVIEW shows the marketplace fragment but records EARN, so the next onStart
     * highlights Earn.
     */
    private fun startSelectedNavItem(item: CustomBottomNavigation.Item) {
        setActiveNavigationItem(item)
        when (item) {
            CustomBottomNavigation.Item.PAY -> applicationContext?.let {
                startActivity(Intent(it, NewPaymentActivity::class.java))
            }
            CustomBottomNavigation.Item.LOYALTY -> applicationContext?.let {
                lastSelectedItem = CustomBottomNavigation.Item.EARN
                startActivity(Intent(it, LoyaltyCenterActivity::class.java))
            }
            CustomBottomNavigation.Item.CREDIT -> {
                lastSelectedItem = CustomBottomNavigation.Item.CREDIT
                setupCreditCenterFragment()
            }
            CustomBottomNavigation.Item.EARN -> {
                lastSelectedItem = CustomBottomNavigation.Item.EARN
                setupEarnFragment()
            }
            CustomBottomNavigation.Item.MARKETPLACE_OVERVIEW -> {
                lastSelectedItem = CustomBottomNavigation.Item.EARN
                setupMarketplaceOverviewFragment()
            }
            CustomBottomNavigation.Item.ACCOUNT -> {
                lastSelectedItem = CustomBottomNavigation.Item.ACCOUNT
                setupMainFragment()
            }
            // Inside run the receiver is the application context, used only to build the Intent.
            // startActivityForResult and overridePendingTransition still resolve to this activity,
            // and (0, 0) turns off the transition animation.
            CustomBottomNavigation.Item.CARD -> applicationContext?.run {
                startActivityForResult(
                    Intent(this, CardCenterActivity::class.java),
                    REQUEST_CODE__CARD_CENTER
                )
                overridePendingTransition(0, 0)
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * The matching branch builds a fresh fragment, stores it in mainFragment and wires
     * mainCallback into it. A tag with no branch builds nothing and returns the previous
     * mainFragment.
     */
    override fun createFragment(tag: String): Fragment? {
        if (tag == TAG_FRAGMENT_MAIN) {
            mainFragment = fi.elrinix.main.MainFragment.newInstance()
            (mainFragment as fi.elrinix.main.MainFragment).setActivityCallback(mainCallback)
        } else if (tag == TAG_FRAGMENT_EARN) {
            mainFragment = fi.elrinix.earn.EarnFragment.newInstance(showEarnTutorial)
            showEarnTutorial = null
            (mainFragment as fi.elrinix.earn.EarnFragment).setActivityCallback(mainCallback)
        } else if (tag == TAG_FRAGMENT_MARKETPLACE_OVERVIEW) {
            mainFragment = MarketplaceOverviewFragment.newInstance()
            (mainFragment as MarketplaceOverviewFragment).setActivityCallback(mainCallback)
        } else if (tag == TAG_FRAGMENT_CREDIT) {
            mainFragment = fi.elrinix.credit.CreditCenterFragment.newInstance(showCreditTutorial)
            showCreditTutorial = null
            (mainFragment as fi.elrinix.credit.CreditCenterFragment).setActivityCallback(mainCallback)
        } else if (tag == TAG_FRAGMENT_SERVICE) {
            // The services fragment is wired with fragmentViewCallback instead of mainCallback.
            mainFragment = getMoreFragment()
        }
        return mainFragment
    }

    /**
     * All setup methods pass the same container id; only the tag differs.
     */
    fun setupCreditCenterFragment() {
        showFragment(TAG_FRAGMENT_CREDIT, R.id.container_base_layout_fragment_container)
    }

    fun setupCardCenterFragment() {
        showFragment(TAG_FRAGMENT_CARD, R.id.container_base_layout_fragment_container)
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MAIN, R.id.container_base_layout_fragment_container)
    }

    fun setupEarnFragment() {
        showFragment(TAG_FRAGMENT_EARN, R.id.container_base_layout_fragment_container)
    }

    fun setupMarketplaceOverviewFragment() {
        showFragment(TAG_FRAGMENT_MARKETPLACE_OVERVIEW, R.id.container_base_layout_fragment_container)
    }

    fun setupServiceFragment() {
        showFragment(TAG_FRAGMENT_SERVICE, R.id.container_base_layout_fragment_container)
    }

    /**
     * The safe cast makes this a no-op unless the current content is a MainFragment.
     */
    override fun hidPinCodeActivity() {
        (mainFragment as? fi.elrinix.main.MainFragment)?.pinEntered()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 964: result of the PIN code entry
            requestCode == REQUEST_CODE__PIN_CODE && resultCode == RESULT_OK -> (mainFragment as? fi.elrinix.main.MainFragment)?.pinEntered()
            // The card center may send back an item name, e.g. "EARN", which is opened at once; a
            // missing extra leaves nothing pending.
            requestCode == REQUEST_CODE__CARD_CENTER && resultCode == RESULT_OK -> {
                selectedNavItemExtra = data?.getStringExtra(EXTRA_SELECTED_NAV_ITEM)
                showSelectedNavItem()
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * After a notification start the tab is already set, so this first onStart only clears the
     * flag. Otherwise any pending launch item is opened, and the bar is reset to lastSelectedItem,
     * undoing the PAY or CARD highlight after their activities return.
     */
    override fun onStart() {
        super.onStart()
        if (isActivityStartedFromNotification) {
            isActivityStartedFromNotification = false
            return
        }
        showSelectedNavItem()
        setActiveNavigationItem(lastSelectedItem)
    }
}
