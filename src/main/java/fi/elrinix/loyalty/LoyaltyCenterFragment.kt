/*
 * Loyalty-center screen that plays the View role for a presenter. It creates the presenter in
 * onCreate, attaches it and asks it to load data on every resume, and detaches it on pause and
 * destroy. The overridden View methods fill the stamp progress, the Finnish restriction text, the
 * pending-rewards card and the list of stamp-earning event boxes. Click handlers record analytics
 * events and open message dialogs, and confirming opt-out asks the presenter to disable loyalty.
 * The hosting activity is finished when opt-in returns without RESULT_OK, or when the
 * admin-blocked dialog is confirmed or dismissed.
 */
package fi.elrinix.loyalty

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.loyalty.service.ComponentLoyaltyEventMonetary
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import java.text.SimpleDateFormat
import java.util.Date

class
LoyaltyCenterFragment : BaseFragment(), LoyalityCenterContract.View {

    // Nullable because it is only assigned in initPresenter during onCreate; every use goes
    // through a safe call.
    var presenter: LoyalityCenterContract.Presenter? = null
    // Date formatter where current month and day of month will be shown: for example "May 13"
    var df = SimpleDateFormat("MMMM d")

    // ---
    // Lifecycle methods:
    // ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built and attached here, before any view exists; onResume attaches it
        // again before loading data.
        initPresenter()
    }

    override fun onPause() {
        // Detaching before super.onPause stops presenter callbacks while the screen is not in the
        // foreground; onResume pairs this with a new attach.
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
        // Runs on every resume, so the screen is reloaded each time it comes back, including after
        // the opt-in activity closes.
        presenter?.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_loyalty_center, container, false)
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are wired here because requireView() throws until onCreateView has returned a
        // view.
        requireView().findViewById<ImageView>(R.id.iv_open_loyalty_info).setOnClickListener {
            giftIconClicked()
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_loyalty_center__opt_out).setOnClickListener {
            openOptOutDialog()
        }

        requireView().findViewById<TypefaceTextView>(R.id.tv_loyalty_center__terms_and_conditions).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyTC)
            Util.showLoyaltyTermsAndConditions(context, true)
        }
    }

    // ---
    // Private methods:
    // ---

    private fun getFormattedDate(date: Date): String {
        // Uses the default locale, so full month names follow the device language, e.g. "May 13".
        return df.format(date)
    }

    private fun giftIconClicked() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.GiftIcon)
        openReadMoreDialog()
    }

    private fun initPresenter() {
        // customService is passed to the presenter, which then gets this fragment as its view.
        presenter = LoyaltyCenterPresenter(customService)
        presenter?.attach(this)
    }

    private fun openOptOutDialog() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptOut)
        val optOutDialog = MessageDialog.newInstance(
                resources.getString(R.string.loyalty_opt_out__title),
                resources.getString(R.string.loyalty_opt_out__content),
                resources.getString(R.string.btn_back),
                resources.getString(R.string.btn_opt_out)
        )

        // The third label (back) and fourth label (opt out) match the upper and lower handlers.
        // Only the lower handler skips the default super call: it records the final opt-out and
        // asks the presenter to turn loyalty off.
        optOutDialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Loyalty_StayOptIn)
                super.onMessageDialogUpperButtonClicked()
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Loyalty_OptOutFinal)
                presenter?.enableLoyaltyToggled(false)
            }

            override fun onCloseButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close)
                super.onCloseButtonClicked()
            }

            override fun onDialogDismissed() {
                super.onDialogDismissed()
            }
        })

        // fragmentManager is null while the fragment is not attached, and then the dialog is
        // simply not shown.
        fragmentManager?.let {
            optOutDialog.show(it, "showLoyaltyOptOutDialog")
        }
    }

    private fun openReadMoreDialog() {
        // Both button labels are null, so this dialog is informational only and has no listener.
        val readMoreDialog = MessageDialog.newInstance(
                resources.getString(R.string.loyalty_read_more__title),
                resources.getString(R.string.loyalty_read_more__content),
                null, null
        )

        fragmentManager?.let {
            readMoreDialog.show(it, "showLoyaltyReadMoreDialog")
        }
    }

    // ---
    // Public methods:
    // ---

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return getString(R.string.loyalty_center__title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The cast yields null before onCreateView or after onDestroyView, since view is null
        // then.
        return view as ViewGroup?
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.Loyalty
    }

    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        onBackNavigation()
        // Records the back event and runs onBackNavigation, then returns false.
        return false
    }

    override fun closeView() {
        activity?.finish()
    }

    @SuppressLint("SetTextI18n")
    override fun initStampProgress(numberOfStamps: Int) {
        requireView().findViewById<ComponentStampProgress>(R.id.stamp_progress).setStampProgress(numberOfStamps)
        // The denominator is fixed at 10, so 7 stamps are shown as "7/10".
        requireView().findViewById<TypefaceTextView>(R.id.tv_stamp_progress).text = "${numberOfStamps}/10"
    }

    override fun showFinnishRestrictionText(monthlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?,
                                            yearlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?) {

        // Only the monthly limit supplies an amount and currency. The yearly limit only adds its
        // count. If the monthly limit or its amount is null, the amount text is empty.
        val limitAmount = monthlyLimit?.limitAmount?.amount
        val limitCurrency = monthlyLimit?.limitAmount?.currency
        // The amount's string form goes through formatAmountHideDecimalPlaces, and the currency
        // symbol is appended after it.
        val formattedLimitAmount = limitAmount?.let { UIUtil.formatAmountHideDecimalPlaces(it.toString()) + Util.getCurrencySymbol(limitCurrency) } ?: ""

        requireView().findViewById<TypefaceTextView>(R.id.tv_fi_legal_text).text =
                getString(
                        R.string.loyalty_center__stamp_progress_fi_restriction_explanation,
                        yearlyLimit?.limitCount,
                        formattedLimitAmount,
                        monthlyLimit?.limitCount
                )

        requireView().findViewById<TypefaceTextView>(R.id.tv_fi_legal_text).visibility = View.VISIBLE
    }

    @SuppressLint("StringFormatMatches")
    override fun showPendingRewardsCard(pendingRewardsCount: Int,
                                        pendingRewardDueDate: Date,
                                        pendingRewardAmount: String,
                                        pendingRewardDueCurrency: String) {

        // The count picks the layout. A count above 1 shows the count and the total and makes the
        // card clickable. A count of 1 or less, including 0, shows the amount with the due date.
        val formattedCurrencyAmount = UIUtil.formatAmountHideDecimalPlaces(pendingRewardAmount) + Util.getCurrencySymbol(pendingRewardDueCurrency)

        // Extra plural string version
        if (pendingRewardsCount > 1) {
            // Text 3 as title
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_normal_text_2).text = getString(R.string.loyalty_reward__number_of_rewards_pending, pendingRewardsCount.toString())
            // In the plural branch the due date is not used. text_2 carries the count, text_3 the
            // total, and the arrow hints that the card opens the rewards list.
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_bold_text_3).text = getString(R.string.loyalty_reward__monetary_amount_pending, formattedCurrencyAmount)
            requireView().findViewById<ImageView>(R.id.iv_row_arrow).visibility = View.VISIBLE
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_normal_text_2).visibility = View.VISIBLE
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_bold_text_3).visibility = View.VISIBLE

            // Make whole view clickable:
            requireView().findViewById<LinearLayout>(R.id.rl_container_pending_rewards).setOnClickListener {
                startActivity(Intent(context, LoyaltyRewardsListActivity::class.java))
            }
        } else {
            // Text 1 as title
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_bold_text_1).text = getString(R.string.loyalty_reward__monetary_amount_pending, formattedCurrencyAmount)
            // getFormattedDate renders the due date with df, e.g. "receive it on May 13" for a
            // date in May.
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_normal_text_2).text = getString(R.string.loyalty_reward__receive_it_on__date, getFormattedDate(pendingRewardDueDate))
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_bold_text_1).visibility = View.VISIBLE
            requireView().findViewById<TypefaceTextView>(R.id.tv_reward_normal_text_2).visibility = View.VISIBLE
        }

        // The container is made visible in both branches, after its inner texts are set.
        requireView().findViewById<LinearLayout>(R.id.rl_container_pending_rewards).visibility = View.VISIBLE
    }

    override fun showLoyaltyAdminBlockedDialog() {
        val loyaltyAdminBlockedDialog = MessageDialog.newInstance(
                resources.getString(R.string.dialog_error__title),
                resources.getString(R.string.err_loyalty_adminBlocked),
                null,
                resources.getString(R.string.btn_ok)
        )

        fragmentManager?.let {
            loyaltyAdminBlockedDialog.show(it, "showLoyaltyAdminBlockedDialog")
        }

        // The listener is assigned after show() is called. The lower (OK) button and any dismissal
        // both finish the activity. Upper and close keep the default behaviour.
        loyaltyAdminBlockedDialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                super.onMessageDialogUpperButtonClicked()
            }

            override fun onMessageDialogLowerButtonClicked() {
                activity?.finish()
            }

            override fun onCloseButtonClicked() {
                super.onCloseButtonClicked()
            }

            override fun onDialogDismissed() {
                activity?.finish()
            }
        })
    }

    override fun removeEventBoxes() {
        // The populate methods only append boxes, so without this clear each reload would add the
        // event boxes again below the old ones.
        requireView().findViewById<LinearLayout>(R.id.ll_how_to_earn_stamps).removeAllViewsInLayout()
    }

    override fun populateLoyaltyEvent(event: LoyaltyCenterData.LoyaltyEvent) {
        // The two populate methods differ only in the component class. Each builds the box with
        // the container's context, hands it the event and appends it.
        val loyaltyEvent = ComponentLoyaltyEvent(requireView().findViewById<LinearLayout>(R.id.ll_how_to_earn_stamps).context)
        loyaltyEvent.setEvent(event)
        requireView().findViewById<LinearLayout>(R.id.ll_how_to_earn_stamps).addView(loyaltyEvent)
    }

    override fun populateLoyaltyEventMonetary(event: LoyaltyCenterData.LoyaltyEvent) {
        val loyaltyEvent = ComponentLoyaltyEventMonetary(requireView().findViewById<LinearLayout>(R.id.ll_how_to_earn_stamps).context)
        loyaltyEvent.setEvent(event)
        requireView().findViewById<LinearLayout>(R.id.ll_how_to_earn_stamps).addView(loyaltyEvent)
    }

    override fun showLoyaltyOptIn() {
        // The request code lets onActivityResult recognise the opt-in result.
        activity?.startActivityForResult(Intent(activity, LoyaltyOptInActivity::class.java), REQUEST_CODE__OPEN_LOYALTY_OPT_IN
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE__OPEN_LOYALTY_OPT_IN) {
            // Any result other than RESULT_OK, such as a cancel, finishes the hosting activity. On
            // RESULT_OK the screen stays open.
            if (resultCode != Activity.RESULT_OK) {
                activity?.finish()
            }
        }
    }

    companion object Factory {
        const val REQUEST_CODE__OPEN_LOYALTY_OPT_IN = 109

        @JvmField
        val TAG: String = LoyaltyCenterFragment::class.java.simpleName

        /**
         * A null giftCardId is stored as-is. The bundle is filled after being set as arguments,
         * which still works because it is the same Bundle object.
         */
        fun newInstance(giftCardId: String?): LoyaltyCenterFragment {
            val fragment = LoyaltyCenterFragment()
            val args = Bundle()
            fragment.arguments = args
            args.putString(LoyaltyCenterActivity.EXTRA_GIFT_CARD_ID, giftCardId)
            return fragment
        }
    }
}
