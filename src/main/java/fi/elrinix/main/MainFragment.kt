/*
 * Shows the account home screen as the view half of MainContract. It creates a MainPresenter in
 * onCreate, attaches it in onViewCreated and detaches it in onDestroyView, and each onResume asks
 * it to load data; the presenter answers through the override methods, which fill in the greeting,
 * balance, banners, onboarding and blocked state. Banners go into a ViewPager, and their clicks
 * and closes are routed by action and destination to activity callbacks, presenter calls or
 * started activities. A child StatementFragment supplies the latest transactions and switches the
 * screen between the transaction list and the first top-up prompt. The pinHasBeenEntered flag is
 * set by pinEntered and cleared on pause and stop; pinEntered also records finished sign-up and
 * handles deep links.
 */
package fi.elrinix.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import fi.elrinix.R
import fi.elrinix.activity.ContactSupportActivity
import fi.elrinix.addmoney.AddMoneyActivity
import fi.elrinix.banners.Banner
import fi.elrinix.base.BaseFragment
import fi.elrinix.card.CardCenterActivity
import fi.elrinix.card.network.CardResponse
import fi.elrinix.card.security.SecureOnlinePaymentDetailsActivity
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.data.ProfileV2
import fi.elrinix.dialog.HelpUsImproveDialog
import fi.elrinix.dialog.HtmlContentMessageDialog
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.dialog.ShareAccountInformationDialogFragment
import fi.elrinix.earn.EarnRepository
import fi.elrinix.loyalty.LoyaltyCenterActivity
import fi.elrinix.main.swipeablecard.SwipeableCardAdapter
import fi.elrinix.main.swipeablecard.SwipeableCardListener
import fi.elrinix.newprofile.ProfileActivity
import fi.elrinix.psd2.PsdGiveConsentActivity
import fi.elrinix.psd2.PsdPaymentRequestActivity
import fi.elrinix.signup.view.ProgressDots
import fi.elrinix.statement.StatementActivity
import fi.elrinix.statement.StatementFragment
import fi.elrinix.util.FirebaseDeepLink
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.WebviewUtil
import fi.elrinix.util.addUrlPrefixIfMissing
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class MainFragment : BaseFragment(), MainContract.View {
  
  /**
   * Holds the log tag and the fragment-manager tag used by showAccountDetails. newInstance takes
   * no arguments, so the fragment carries no argument bundle and gets all its data from the
   * presenter.
   */
  companion object Factory {
    @JvmField
    val TAG = MainFragment::class.java.simpleName
    
    const val SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT = "shareAccountInformationDialogFragment"
    
    fun newInstance(): MainFragment {
      return MainFragment()
    }
  }
  
  /**
   * Set in onCreateView; initBtns reads it and binds no buttons while it is null.
   */
  private var rootView: View? = null
  /**
   * Set only through setActivityCallback. Every use is null-safe, so navigation requests made
   * before it is set do nothing.
   */
  private var activityCallback: MainActivityCallbackIF? = null
  /**
   * Assigned in onCreate by initPresenter, so touching it before onCreate throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var presenter: MainContract.Presenter
  /**
   * Stored by initProfile; read for the greeting in onViewCreated and for userId in pinEntered,
   * where a null value skips the sign-up preference.
   */
  private var profile: ProfileV2? = null
  /**
   * True only between a pinEntered call and the next onPause or onStop.
   */
  private var pinHasBeenEntered: Boolean = false
  /**
   * Cycled 0, 1, 2, 0 by checkOnResumeFlag on every onResume.
   */
  private var TIMES_FRAGMENT_ONRESUME_METHOD_CALLED_FLAG = 0
  
  /**
   * Info popup that is shown when the user wants to share his account information.
   */
  private val shareAccountInformationDialog: DialogFragment by lazy {
    // Built on first use in showAccountDetails, so the presenter's name, IBAN and BIC are read
    // once at that moment. Later calls show the same dialog instance with those first values.
    ShareAccountInformationDialogFragment.newInstance(
        presenter.getCustomerName(),
        presenter.getCustomerIban(),
        presenter.getCustomerBic())
  }
  
  /**
   * Reports false after any pause or stop until pinEntered runs again.
   */
  override fun getIsPinEntered(): Boolean {
    return pinHasBeenEntered
  }
  
  override fun getToolbarTextColor(): Int = R.color.transparent
  
  override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.MainScreen
  
  override fun getViewActivity(): Activity? = activity
  
  /**
   * The flash view is reset before the presenter calls, because animateBackgroundFlash leaves it
   * visible and enlarged when it opens the top-up screen.
   */
  override fun onResume() {
    super.onResume()
    
    // remove flash view
    requireView().findViewById<View>(R.id.v_flash).visibility = View.GONE
    // The animator in animateBackgroundFlash starts from the current scaleX. Without this reset to
    // 1, the next flash would begin at the enlarged size and show no growth.
    requireView().findViewById<View>(R.id.v_flash).scaleX = 1f
    requireView().findViewById<View>(R.id.v_flash).scaleY = 1f
    
    checkOnResumeFlag()
    
    // viewLoaded runs before loadData, and the banner-order and push checks come after it. The
    // presenter was attached in onViewCreated, which precedes onResume.
    presenter.viewLoaded()
    presenter.loadData()
    presenter.checkIsCardOrderedFromBannerSuccess()
    
    presenter.checkShouldRegisterPushAgain()
  }
  
  /**
   * Counts resume calls, cycling through 0..2.
   */
  private fun checkOnResumeFlag() {

    // Wraps after the third resume: the values go 0→1, 1→2, 2→0.
    if (TIMES_FRAGMENT_ONRESUME_METHOD_CALLED_FLAG == 2) {
      TIMES_FRAGMENT_ONRESUME_METHOD_CALLED_FLAG = 0
    } else
      TIMES_FRAGMENT_ONRESUME_METHOD_CALLED_FLAG++
  }

  /**
   * Clears the PIN flag so the screen counts as locked again once it leaves the foreground.
   */
  override fun onPause() {
    pinHasBeenEntered = false
    super.onPause()
  }
  
  /**
   * Cleared again in onStop as well as onPause.
   */
  override fun onStop() {
    pinHasBeenEntered = false
    super.onStop()
  }
  
  override fun shouldSetSecureFlags(): Boolean {
    return true
  }
  
  /**
   * The presenter is created here so it exists before onViewCreated attaches the view and before
   * onResume loads data.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    UIUtil.showBackgroundBehindStatusbar(activity, true)
    initPresenter()
  }
  
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflated without attaching to the container. The reference is kept for initBtns.
    rootView = inflater.inflate(R.layout.fragment_main, container, false)
    return rootView
  }
  
  /**
   * The presenter is detached before the view is torn down, so it stops calling view methods that
   * use requireView.
   */
  override fun onDestroyView() {
    presenter.detach()
    super.onDestroyView()
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    
    // Attached before listeners are bound. The greeting uses an empty name when no profile has
    // arrived yet, and initProfile overwrites it later.
    presenter.attach(this)
    
    requireView().findViewById<TypefaceTextView>(R.id.tv_main_name).text = String.format(getString(R.string.main__hello_), profile?.getGivenName() ?: "")
    
    initBtns()
    // Keeps the dot indicator on the page the user swipes to.
    requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).addOnPageChangeListener(object :
      ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        requireView().findViewById<ProgressDots>(R.id.pd_banner_dots)?.activeStep = position
      }
    })
    
    // When initViewPager installs a new adapter, for example the single blocked-account banner,
    // the dots jump to the pager's current item.
    requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).addOnAdapterChangeListener { _, _, _ ->
      requireView().findViewById<ProgressDots>(R.id.pd_banner_dots)?.activeStep = requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).currentItem
    }
    
    addStatementList()
    
    // The header and the "see all" link fire the same event and both go through the presenter.
    requireView().findViewById<TypefaceTextView>(R.id.tv_latest_trasactions).setOnClickListener {
      FirebaseTracker.trackEvent(it.getContext(), FirebaseTracker.Event.SeeAllTransactions)
      presenter.onAccountStatementClicked()
    }
    requireView().findViewById<TypefaceTextView>(R.id.tv_see_all_transactions).setOnClickListener {
      FirebaseTracker.trackEvent(it.getContext(), FirebaseTracker.Event.SeeAllTransactions)
      presenter.onAccountStatementClicked()
    }
    
    // The add-money button and its container open AddMoneyActivity directly, without the presenter
    // or the flash animation.
    requireView().findViewById<ButtonComponent>(R.id.btn_add_money).setOnClickListener {
      FirebaseTracker.trackEvent(it.getContext(), FirebaseTracker.Event.AddMoneyFirst)
      showTopUp()
    }
    
    requireView().findViewById<LinearLayout>(R.id.ll_add_money_container).setOnClickListener {
      FirebaseTracker.trackEvent(it.getContext(), FirebaseTracker.Event.AddMoneyFirst)
      showTopUp()
    }
  }
  
  /**
   * Add transaction list fragment.
   */
  private fun addStatementList() {

    // Instantiate and add transaction statement to view
    val statementFragment = StatementFragment.newInstance(true, R.color.transparent)
    // The listener is attached only when the container exists; the fragment transaction below runs
    // either way.
    val containerLayout = requireView().findViewById<FrameLayout>(R.id.fl_statement_container)

    if (containerLayout != null) {
      // See how many transactions exist in account statement
      statementFragment.setStatementListener(object : StatementFragment.StatementListener {
        override fun listSizeChanged(listHeight: Int) {
          // A zero or negative height leaves the container's height unchanged. Otherwise the value
          // goes through UIUtil.convertDpToPixel with the container's context and is truncated to
          // Int.
          if (listHeight > 0) {
            // Set statement height based on content
            val params = containerLayout.layoutParams
            params.height = UIUtil.convertDpToPixel(
              listHeight.toFloat(),
              containerLayout.context
            ).toInt()
            containerLayout.layoutParams = params
          }
        }

        override fun onTransactionsCountChanged(transactionsCount: Int) {
          // Any count above zero shows the list and hides the first top-up prompt; zero or less
          // does the reverse.
          if (transactionsCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_latest_transactions)?.visibility = View.VISIBLE // Show statement
            requireView().findViewById<LinearLayout>(R.id.ll_add_money_container)?.visibility = View.GONE   // Hide "add your first top up" info
          } else {
            requireView().findViewById<LinearLayout>(R.id.ll_latest_transactions)?.visibility = View.GONE // Hide statement
            requireView().findViewById<LinearLayout>(R.id.ll_add_money_container)?.visibility = View.VISIBLE  // Show "add your first top up" info
          }
        }
      })
    }

    // Add transaction statement fragment, as a child so that it goes with this fragment's view
    childFragmentManager.beginTransaction().replace(
      R.id.fl_statement_container,
      statementFragment
    ).commit()
  }
  
  /**
   * Reads a link from the host activity's intent and maps it to a screen; links not listed do
   * nothing. It is called only from pinEntered.
   */
  private fun handleFirebaseDeepLinking() {
    val activity = activity
    FirebaseDeepLink.getLink(activity?.intent, activity, { link: FirebaseDeepLink.Link ->
      when (link) {
        FirebaseDeepLink.Link.cardView -> activityCallback?.openCardCenter()
        FirebaseDeepLink.Link.paymentView -> activityCallback?.openNewPayment()
        FirebaseDeepLink.Link.profileView -> showProfile()
        // Unlike the earnView link, this one sets the static EarnRepository redirect before
        // opening the earn fragment.
        FirebaseDeepLink.Link.marketplaceDashboard -> {
          EarnRepository.viewToRedirectFromEarnView = EarnRepository.ViewToRedirectFromEarnView.MARKET_PLACE
          activityCallback?.openEarnFragment()
        }
        FirebaseDeepLink.Link.historyView -> showAccountStatement()
        FirebaseDeepLink.Link.creditView -> activityCallback?.openCreditCenterFragment()
        FirebaseDeepLink.Link.mainView -> activityCallback?.openMainFragment()
        FirebaseDeepLink.Link.earnView -> activityCallback?.openEarnFragment()
        FirebaseDeepLink.Link.loyaltyView -> activityCallback?.openLoyalty()
        else -> {}
      }
    })
  }
  
  /**
   * Initialize all buttons in fragment.
   */
  private fun initBtns() {
    // Finds views through rootView rather than requireView, and each lookup is null-safe, so a
    // missing view only skips its listener.
    if (null != rootView) {
      // Tapping the profile icon goes through the presenter instead of calling showProfile
      // directly.
      rootView!!.findViewById<ImageView>(R.id.iv_btn_profile)?.setOnClickListener { v ->
        FirebaseTracker.trackEvent(v.context, FirebaseTracker.Event.Profile)
        
        presenter.onProfileClicked()
      }
      // Tapping the balance opens the statement through the presenter.
      rootView!!.findViewById<TypefaceTextView>(R.id.tv_current_balance_amount)?.setOnClickListener { v ->
        FirebaseTracker.trackEvent(v.context, FirebaseTracker.Event.PaymentAccount)

        presenter.onAccountStatementClicked()
      }
      
      // This add-money button goes through presenter.onTopUpClicked, unlike btn_add_money, which
      // calls showTopUp directly.
      rootView!!.findViewById<LinearLayout>(R.id.card_btn_add_money)?.setOnClickListener { v ->
        FirebaseTracker.trackEvent(v.context, FirebaseTracker.Event.AddMoney)
        presenter.onTopUpClicked()
      }

      // The tracking call uses the activity, not the clicked view's context as the other handlers
      // do.
      rootView!!.findViewById<LinearLayout>(R.id.card_btn_details)?.setOnClickListener {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PaymentAccountDetails)

        presenter.onAccountDetailsClicked()
      }
    }
  }
  
  /**
   * Initialize [MainContract.Presenter].
   */
  private fun initPresenter() {
    // Passes BaseFragment's customService into the presenter.
    presenter = MainPresenter(customService)
  }
  
  /**
   * Called by showBanners and generateAccountBlockedBanner. Each call builds a new adapter, so it
   * replaces whatever banners were shown before.
   */
  private fun initViewPager(banners: List<Banner>) {
    val pagerAdapter = SwipeableCardAdapter(banners, activity)
    pagerAdapter.listener = swipeableCardListener
    
    // Turning off padding clipping lets pages draw into the pager's padding. The page margin is
    // UIUtil.convertDpToPixel(8f) truncated to Int.
    requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).clipToPadding = false
    requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).pageMargin = UIUtil.convertDpToPixel(
      8f,
      context
    )
      .toInt()
    requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).adapter = pagerAdapter
    // The dot count follows the banner count. An empty list gives zero dots and hides the pager.
    requireView().findViewById<ProgressDots>(R.id.pd_banner_dots).maxSteps = banners.size
    
    if (banners.isEmpty()) {
      requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).visibility = View.GONE
    } else {
      requireView().findViewById<ViewPager>(R.id.vp_swipeable_card).visibility = View.VISIBLE
    }
    // Returns the main scroll view to the top after every rebuild.
    requireView().findViewById<ScrollView>(R.id.sv_main).smoothScrollTo(0, 0)
  }
  
  /**
   * Created when the fragment is constructed and handed to every new adapter in initViewPager.
   */
  private val swipeableCardListener = object : SwipeableCardListener {
    override fun onBannerClicked(banner: Banner) {
      Log.d(TAG, "card clicked: " + banner.title)
      FirebaseTracker.trackEvent(
        activity,
        FirebaseTracker.Event.Banner,
        "Click",
        arrayOf(Pair(FirebaseTracker.EventParams.bannerId, banner.bannerId.toString()),
        Pair( FirebaseTracker.EventParams.bannerType, banner.bannerType))
      )
      // The click is tracked with the banner id and type before it is routed.
      resolveBannerClickAction(banner)
    }
    
    override fun onBannerClosed(banner: Banner) {
      Log.d(TAG, "card closed: " + banner.title)
      FirebaseTracker.trackEvent(
        activity, FirebaseTracker.Event.Banner, "Close",
        arrayOf(Pair(FirebaseTracker.EventParams.bannerId, banner.bannerId.toString()),
        Pair(FirebaseTracker.EventParams.bannerType, banner.bannerType))
      )
      // The presenter is told which banner id was closed. Only loyalty-center banners get the
      // extra loyalty event.
      presenter.closeBanner(banner.bannerId)
      if (banner.destination == Banner.Destination.LOYALTY_CENTER.value) {
        trackLoyaltyBannerActions(banner)
      }
    }
  }
  
  private fun resolveBannerClickAction(banner: Banner) {
    // OPEN_APP_VIEW matches the destination string against the enum name for CREDIT_SERVICES and
    // CREDIT_VIEW, and against .value for the rest. A destination that matches none does nothing.
    when (banner.action) {
      Banner.Action.OPEN_APP_VIEW ->
          if (banner.destination == Banner.Destination.CREDIT_SERVICES.name) {
            // set service to be opened in weblview
            WebviewUtil.urlToOpenServicesView = WebviewUtil.Companion.UrlToOpenInServiceView.DEFAULT
            // The static WebviewUtil target must be set before the earn fragment opens. The
            // DOCUMENTS_NEEDED and UPGRADE branches work the same way.
            activityCallback?.openEarnFragment()
          } else if (banner.destination == Banner.Destination.CREDIT_VIEW.name) {
            activityCallback?.openCreditCenterFragment()
          } else if (banner.destination == Banner.Destination.SECURE_3DS.value) {
            // The 3DS details are fetched first; the activity starts only on success.
            handle3DSBanner(banner)
          } else if (banner.destination == Banner.Destination.CARD_CENTER.value) {
            activityCallback?.openCardCenter()
          } else if (banner.destination == Banner.Destination.LOYALTY_CENTER.value) {
            showLoyaltyCenterActivity(banner)
          } else if (banner.destination == Banner.Destination.ACCOUNT_VIEW.value) {
            showAccountStatement()
          } else if (banner.destination == Banner.Destination.ORDER_CARD.value) {
            presenter.openCardOrdering()
          } else if (banner.destination == Banner.Destination.ACTIVATE_VIRTUAL_CARD.value) {
            presenter.openActivateVirtualCard()
          } else if (banner.destination == Banner.Destination.OBA_CONSENT_REQUEST.value) {
            // Consent and payment requests both pass the whole banner to the presenter. The
            // presenter may then call openPsd2RequestConsentView or openPsd2RequestPaymentView.
            presenter.psd2BannerClicked(banner)
          } else if (banner.destination == Banner.Destination.OBA_PAYMENT_REQUEST.value) {
            presenter.psd2BannerClicked(banner)
          } else if (banner.destination == Banner.Destination.PHYSICAL_CARD.value) {
            showPhysicalCardInCardCenter()
          } else if (banner.destination == Banner.Destination.DOCUMENTS_NEEDED.value) {
            // set service to be opened in webview
            WebviewUtil.urlToOpenServicesView = WebviewUtil.Companion.UrlToOpenInServiceView.DOCUMENTS_NEEDED
            activityCallback?.openEarnFragment()
          } else if (banner.destination == Banner.Destination.UPGRADE_FLOW.value) {
            // Open upgrade service page in web view
            WebviewUtil.urlToOpenServicesView = WebviewUtil.Companion.UrlToOpenInServiceView.UPGRADE
            activityCallback?.openEarnFragment()
          } else if (banner.destination == Banner.Destination.MARKETPLACE_OFFERS.value) {
            EarnRepository.viewToRedirectFromEarnView = EarnRepository.ViewToRedirectFromEarnView.MARKET_PLACE
            activityCallback?.openEarnFragment()
          } else if (banner.destination == Banner.Destination.MARKETPLACE_RANDOM_OFFERS.value) {
            // The presenter picks the offer, and the activity callback opens it.
            activityCallback?.openMarketplaceOffer(presenter.getRandomMarketplaceOffer())
          }

      // The destination is used as a URL, with a prefix added if missing. A null destination
      // passes null.
      Banner.Action.OPEN_WEBPAGE -> Util.showWebpageLink(
        context,
        banner.destination?.addUrlPrefixIfMissing(),
        true
      )
      // This action is used by the banner that generateAccountBlockedBanner builds.
      Banner.Action.OPEN_ACCOUNT_BOCKED_DIALOG -> showAccountBlockedInfoDialog()
      else -> {}
    }
  }
  
  /**
   * Registers a listener, then sends the request. Each of the four outcomes removes the listener,
   * so repeated banner taps do not leave listeners behind. With no customService nothing is sent.
   */
  private fun handle3DSBanner(banner: Banner) {
    val customService = customService
    // Read from the account service's profile, so it may be null if no profile is loaded.
    val customerId = customService?.accountService?.profile?.customerId
    
    customService?.cardService?.addListener(object : CardServiceListener {
      override fun onGet3DsDetailsSuccess(get3DsDetailsResponseData: CardResponse.Get3DsDetailsResponse.Data) {
        customService.cardService?.removeListener(this)
        
        val intent = Intent(context, SecureOnlinePaymentDetailsActivity::class.java)
        // The details activity is started as a new task, with the new-task, multiple-task and
        // no-user-action flags combined.
        intent.flags =
          Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        startActivity(intent)
      }
      
      override fun onGet3DsDetailsFailed(errorMessages: HashMap<String, String>) {
        customService.cardService?.removeListener(this)
        // On failure the banners are reloaded, then one error dialog is shown per error key. Each
        // key is used as a string resource name in showError.
        presenter.loadBanners()
        for (key in errorMessages.keys) {
          showError(key)
        }
      }
      
      override fun onNetworkConnectionFailed() {
        customService.cardService?.removeListener(this)
      }
      override fun onNetworkConnectionFailedCredentialsError() {
        customService.cardService?.removeListener(this)
      }
    })
    // Sent after addListener so the reply always finds a listener.
    customService?.cardService?.get3DsRequestDetails(customerId, banner.sourceId)
  }
  
  /**
   * Must be called by the host for any navigation that goes through the activity.
   */
  fun setActivityCallback(activityCallback: MainActivityCallbackIF) {
    this.activityCallback = activityCallback
  }
  
  /**
   * Initialize elements and set values for profile.
   */
  override fun initProfile(profile: ProfileV2?) {
    // If the PIN was entered before the profile arrived, pinEntered runs again now that userId may
    // be available.
    this.profile = profile
    if (pinHasBeenEntered) {
      pinEntered()
    }
    
    // A null profile leaves the current greeting in place.
    profile?.let { requireView().findViewById<TypefaceTextView>(R.id.tv_main_name).text = String.format(getString(R.string.main__hello_), it.getGivenName()) }
  }
  
  override fun logout() {
    onLogoutSuccess(Integer.MIN_VALUE)
  }
  
  override fun showBanners(banners: List<Banner>) {
    // If the presenter reports a blocked account, generateAccountBlockedBanner calls initViewPager
    // again. The server banners are then replaced by the single warning banner.
    initViewPager(banners)
    if (presenter.isAccountBlocked()) {
      generateAccountBlockedBanner()
    }
  }

  override fun showAccountBlocked(isBlocked: Boolean) {
    // Visibility follows isBlocked. The click listener is bound on every call, even when the
    // container is hidden.
    requireView().findViewById<FrameLayout>(R.id.container_credit_blocked)?.visibility = if (isBlocked) View.VISIBLE else View.GONE

    requireView().findViewById<FrameLayout>(R.id.container_credit_blocked)?.setOnClickListener {
      FirebaseTracker.trackEvent(context, FirebaseTracker.Event.PaymentAccountBlockInfo)

      showAccountBlockedInfoDialog()
    }

    if (isBlocked) {
      generateAccountBlockedBanner()
    }
    // The host activity is told in both the blocked and unblocked cases.
    activityCallback?.accountBlocked(isBlocked)
  }
  
  override fun checkGooglePlayServices() {
    super.checkGooglePlayServices()
  }
  
  override fun showProgress(show: Boolean) {
    // Only logs; no progress UI is shown.
    Log.d(TAG, "Show progress: $show")
  }

  override fun showError(errorCode: String?) {
    // A null code shows nothing. Otherwise the code is looked up as a string resource name, and
    // the dialog appears only while a fragment manager exists.
    if (errorCode != null) {
      val messageDialog =
        MessageDialog.newInstance(resources!!.getString(R.string.dialog_error__title),
            UtilKt.getStringResourceByName(errorCode), null,
            resources!!.getString(R.string.btn_ok))
      
      if (null != fragmentManager) {
        messageDialog.show(fragmentManager!!, "showErrorDialog")
      }
    }
  }
  
  override fun showNextView(classToOpen: Class<*>) {
    val activity = activity
    if (activity != null) {
      // HelpUsImproveDialog is the one class shown as a dialog. Every other class is started as an
      // activity with the bottom-to-top transition.
      if (classToOpen == HelpUsImproveDialog::class.java) {
        val helpUsImproveDialog = HelpUsImproveDialog.newInstance(context)
        if (null != fragmentManager) {
          helpUsImproveDialog.show(fragmentManager!!, "showHelpUsImproveDialog")
        }
      } else {
        startActivity(Intent(activity, classToOpen))
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
      }
    }
  }
  
  /**
   * Hides the bottom navigation and shows the tutorial overlay. The button tells the presenter
   * before hiding the overlay; this method does not show the navigation again.
   */
  override fun showOnboarding() {
    activityCallback?.hideBottomNavigation()
    requireView().findViewById<TutorialView>(R.id.tutorial_main).visibility = View.VISIBLE
    requireView().findViewById<TutorialView>(R.id.tutorial_main).setTitle(getString(R.string.tutorial__main_title))
    requireView().findViewById<TutorialView>(R.id.tutorial_main).setDescription(getString(R.string.tutorial__main_description))
    requireView().findViewById<TutorialView>(R.id.tutorial_main).setButtoLabel(getString(R.string.btn_next))
    requireView().findViewById<TutorialView>(R.id.tutorial_main).callback = object :
      TutorialView.TutorialCallback {
      override fun onButtonClicked() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Next, FirebaseTracker.Screen.TutorialPA)
        presenter.tutorialButtonClicked()
        requireView().findViewById<TutorialView>(R.id.tutorial_main).visibility = View.GONE
      }
    }
  }
  
  override fun showAccountOverview(balance: String?, availableCredit: String?, currency: String?) {
    Log.d(TAG, "Show account overview. Current balance: $balance")
    // A null balance leaves the previous amount on screen. A non-null balance with a null currency
    // throws at currency!!.
    if (null != balance) {
      showBalance(balance, currency!!)
    }
  }
  
  private fun showBalance(money: String, currency: String) {
    // Formats the amount with Util.getLocalizedMoney, using the SIGN_TO_USE_AS_MONEY_SAYS option.
    requireView().findViewById<TypefaceTextView>(R.id.tv_current_balance_amount).text =
      Util.getLocalizedMoney(money, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
  }
  
  override fun showManualTopUp() {
    // Plays the flash animation, which opens the top-up screen when it ends.
    animateBackgroundFlash()
  }
  
  override fun showManualTopUpDisabledNoCredit() {
    val message = getString(R.string.manul_topup__out_of_credit)
    showErrorDialog(message, getString(R.string.manul_topup__title__not_enough_credit))
  }
  
  override fun showCardCenter() {
    activityCallback?.openCardCenter()
  }
  
  private fun animateBackgroundFlash() {
    requireView().findViewById<View>(R.id.v_flash).visibility = View.VISIBLE
    
    // Animates from the current scaleX to 3000 over 400 ms with accelerate-decelerate easing,
    // setting both axes each frame. From 1, the curve is symmetric, so at 200 ms the scale is
    // about 1 + 0.5 × 2999 ≈ 1500. onResume resets it afterwards.
    val backgroundAnimation = ValueAnimator.ofFloat(requireView().findViewById<View>(R.id.v_flash).scaleX, 3000f)
    backgroundAnimation.interpolator = AccelerateDecelerateInterpolator()
    backgroundAnimation.addUpdateListener { _ ->
      val value = backgroundAnimation.animatedValue as Float
      requireView().findViewById<View>(R.id.v_flash).scaleX = value
      requireView().findViewById<View>(R.id.v_flash).scaleY = value
    }
    backgroundAnimation.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        showTopUp()
      }
    })
    backgroundAnimation.duration = 400
    backgroundAnimation.start()
  }
  
  override fun showTopUp() {
    // Starts AddMoneyActivity with the default transition. It is used by the add-money buttons and
    // at the end of the flash.
    val intent = Intent(activity, AddMoneyActivity::class.java)
    startActivity(intent)
  }
  
  override fun showAccountStatement() {
    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.ViewAccount)

    val intent = Intent(activity, StatementActivity::class.java)
    startActivity(intent)
    activity?.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
  }
  
  private fun showPhysicalCardInCardCenter() {
    val intent = Intent(activity, CardCenterActivity::class.java)
    // The extra asks CardCenterActivity to show the physical card.
    intent.putExtra(CardCenterActivity.EXTRA__SHOW_PHYSICAL_CARD, true)
    startActivity(intent)
    activity?.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
  }
  
  /**
   * Shows account details.
   */
  override fun showAccountDetails() {
    // Shows the lazily built share dialog under the companion tag.
    Util.showDialogFragment(
      activity,
      shareAccountInformationDialog,
      SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT
    )
  }
  
  override fun showProfile() {
    startActivity(Intent(activity, ProfileActivity::class.java))
  }
  
  override fun showCreditTutorial() {
    // Opens the tutorial variant and passes 0, 0 to overridePendingTransition, so the switch is
    // not animated.
    activityCallback?.openCreditCenterFragment(true)
    activity?.overridePendingTransition(0, 0)
  }
  
  override fun showEarnTutorial() {
    activityCallback?.openEarnFragment(true)
    activity?.overridePendingTransition(0, 0)
  }

  private fun showErrorDialog(message: String, title: String) {
    // Uses the HTML variant, and attaches an intent to ContactSupportActivity to the message.
    val messageDialog = HtmlContentMessageDialog.newInstance(title, message, null,
        resources!!.getString(R.string.btn_ok))
    messageDialog.setMessageIntent(Intent(activity, ContactSupportActivity::class.java))
    if (null != fragmentManager) {
      messageDialog.show(fragmentManager!!, "showErrorDialog")
    }
  }
  
  private fun showInfoDialog(title: String, message: String, intent: Intent?) {
    // The listener's handlers are empty, so both buttons do nothing beyond the dialog's own
    // handling.
    val messageDialog = MessageDialog.newInstance(title, message, null,
        resources.getString(R.string.btn_ok), null, null)
    messageDialog.onMessageDialogButtonClickListener = object :
      MessageDialog.OnMessageDialogClickListener {
      override fun onMessageDialogUpperButtonClicked() {}
      override fun onMessageDialogLowerButtonClicked() {}
    }
    // The intent is attached only when one is given; showAccountBlockedInfoDialog always gives
    // one.
    if (null != intent) {
      messageDialog.setMessageIntent(intent)
    }
    
    if (null != fragmentManager) {
      messageDialog.show(fragmentManager!!, "showInfoDialog")
    }
  }
  
  /**
   * Forwards the presenter's network failures to the base class handlers.
   */
  override fun onNetworkFailed() {
    super.onNetworkConnectionFailed()
  }
  
  override fun onNetworkFailedCredentialsError() {
    super.onNetworkConnectionFailedCredentialsError()
  }
  
  private fun showAccountBlockedInfoDialog(reasonCode: String? = null) {
    // The title and the reason come from fixed string resources, and the message links to
    // ContactSupportActivity.
    showInfoDialog(
      resources.getString(R.string.dialog_title__balance_blocked),
        String.format(resources.getString(R.string.dialog_balance_blocked__reason)),
        Intent(activity, ContactSupportActivity::class.java)
    )
  }
  
  // FIREBASE ANALYTICS START
  private fun trackLoyaltyBannerActions(banner: Banner) {
    // Called on both click and close of loyalty banners. Images other than the three listed send
    // no event.
    when (banner.image) {
      Banner.Image.LOYALTY_STAMPS -> FirebaseTracker.trackEvent(context, FirebaseTracker.Event.BannerLoyaltyStamps)
      Banner.Image.MANUAL_LOYALTY_REWARD -> FirebaseTracker.trackEvent(context, FirebaseTracker.Event.BannerManualLoyaltyReward)
      Banner.Image.LOYALTY_REWARD_PAYOUT -> FirebaseTracker.trackEvent(context, FirebaseTracker.Event.BannerLoyaltyReward)
      else -> {}
    }
  }
  // FIREBASE ANALYTICS END
  
  private fun generateAccountBlockedBanner() {
    // The generated banner has id 0 and a WARNING image. Clicking it opens the blocked dialog
    // through resolveBannerClickAction, and closing it calls presenter.closeBanner(0).
    initViewPager(listOf(
        Banner(0L,
            getString(R.string.banner__account_blocked_title),
            getString(R.string.banner__account_blocked_body),
            Banner.Image.WARNING,
            null,
            Banner.Action.OPEN_ACCOUNT_BOCKED_DIALOG,
            null,
            false,
            null,
            null,
            null
        )
      )
    )
  }
  
  private fun showLoyaltyCenterActivity(banner: Banner) {
    // The loyalty event is tracked before the activity starts.
    trackLoyaltyBannerActions(banner)
    startActivity(Intent(activity, LoyaltyCenterActivity::class.java))
    activity?.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
  }
  
  // region OBA methods (Open Banking)
  override fun openPsd2RequestConsentView(consentAuthorisationId: String) {
    // The consent authorisation id goes to PsdGiveConsentActivity as an extra.
    val intent = Intent(activity, PsdGiveConsentActivity::class.java)
    intent.putExtra(PsdGiveConsentActivity.EXTRA_CONSENT_AUTHORISATION_ID, consentAuthorisationId)
    startActivity(intent)
    activity?.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
  }
  
  override fun openPsd2RequestPaymentView(paymentId: String, accountId: String) {
    // The payment id and account id are both passed as extras.
    val intent = Intent(activity, PsdPaymentRequestActivity::class.java)
    intent.putExtra(PsdPaymentRequestActivity.EXTRA_PAYMENT_ID, paymentId)
    intent.putExtra(PsdPaymentRequestActivity.EXTRA_ACCOUNT_ID, accountId)
    startActivity(intent)
    activity?.overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top)
  }
  // endregion OBA methods

  fun pinEntered() {
    // Marks the PIN as entered and, if a profile with a userId is loaded, records finished sign-up
    // for that user, then handles deep links. When the profile arrives later, initProfile repeats
    // this, and handleFirebaseDeepLinking runs again.
    pinHasBeenEntered = true
    profile?.userId?.apply {
      // after PIN is entered, we know, that user has filled in all necessary registration data
      SharedPrefHelper.setSignupFinishedPreferencesHelper(context, true, this)
    }

    handleFirebaseDeepLinking()
  }
}
