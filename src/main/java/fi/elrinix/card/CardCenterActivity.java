/*
 * Hosts the card center screen: a pager with one CardCenterFragment page per active card, a
 * progress line and arrow buttons for moving between cards, a toolbar add button and a bottom
 * navigation bar. onCreate reads the launch and saved-state flags, registers with the card service
 * and requests the card list for the selected account. The card service answers through
 * onCardsListSuccess, which fills the adapter, while fragments push lists back through
 * updateCardsList, which picks the tab to show. Both update paths are throttled by
 * minUpdateInterval, each with its own timestamp. Card ordering and renewal run as
 * result-returning activities whose outcome sets newCardOrdered or returns to MainActivity.
 */
package fi.elrinix.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ipfdigital.creditea.fi.mw.R;

import fi.elrinix.base.BaseActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardOrderingActivity;
import fi.elrinix.card.cardordering.CardPromoActivity;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.databinding.ActivityCardCenterBinding;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.MainRepository;
import fi.elrinix.main.MainServiceListener;
import fi.elrinix.payment.NewPaymentActivity;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.signup.view.ProgressLine;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.CustomTabLayout;
import fi.elrinix.view.CustomViewPager;
import fi.elrinix.view.components.CustomBottomNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the fragment callbacks plus the card and main service listeners; the card listener is
 * registered in onCreate and removed in onDestroy, and the main listener is added in onResume and
 * removed in onStop.
 */
public class CardCenterActivity extends BaseActivity implements CardCenterFragmentActionsIF,
        CardServiceListener, MainServiceListener {

    /**
     * Fully qualified class name, used as the prefix for the state and argument keys below; TAG
     * adds a further suffix and is also the log tag in onCreate and startNewCardOrdering.
     */
    public static final String PRE_TAG = CardCenterActivity.class.getName();

    public static final String TAG = PRE_TAG + ".FRAGMENT_TAG_CARD_CENTER";

    public static final String STATE_NOTIFICATION_INTENT_CONSUMED
            = TAG + ".STATE_NOTIFICATION_INTENT_CONSUMED";

    /**
     * Keys for the saved instance state written in onSaveInstanceState and read back in onCreate,
     * where they override the values taken from the launch intent.
     */
    public static final String ARG_CURRENT_ITEM = PRE_TAG + ".ARG_CURRENT_ITEM";
    public static final String ARG_NEW_CARD_ORDERED = PRE_TAG + ".ARG_NEW_CARD_ORDERED";

    /**
     * Boolean extra that also marks the launch as following a new card order
     */
    public static final String EXTRA__ORDER_NEW_CARD_IF_NO_ACTIVE_EXISTS
            = TAG + ".EXTRA__ORDER_NEW_CARD_IF_NO_ACTIVE_EXISTS";

    /**
     * Boolean extra which starts the new debit card ordering flow and selects the newly ordered card
     */
    public static final String EXTRA__ORDER_NEW_DEBIT_CARD = TAG + ".EXTRA__NEW_CARD_ORDERED";

    /**
     * Boolean extra which makes back press and cancelled card ordering return to the dashboard
     */
    public static final String EXTRA__RETURN_TO_DASHBOARD = TAG + ".EXTRA__RETURN_TO_DASHBOARD";

    /**
     * Boolean extra read in onCreate into showPhysicalCard; the first list update that has tabs
     * then selects the last card whose type is MW_D.
     */
    public static final String EXTRA__SHOW_PHYSICAL_CARD = TAG + ".EXTRA__SHOW_PHYSICAL_CARD";

    public Toolbar toolbar;
    public View layoutCardsList;

    public CustomViewPager viewPager;
    public ImageView imgPrevious;
    public ImageView imgNext;
    public ProgressLine progressLine;
    public CustomTabLayout tabLayout;
    /**
     * Set to the size of the list passed to the last accepted updateCardsList call;
     * onCardsListSuccess leaves it unchanged.
     */
    public int activeCardsCount = 0;
    public CustomFragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Last list given to updateCardsList, null included; onPageSelected and selectNewCardTab index
     * into it, so their positions must match the adapter's list.
     */
    public List<Card> cards;

    /**
     * Notification type and payload from the launch or a new intent; when the payload is present
     * its own type replaces the extra string, and both go to pages the adapter creates once the
     * intent is marked consumed.
     */
    public String notificationType;
    public NotificationData notificationData;

    // minimum time between card list updates
    public static long minUpdateInterval = 1000; // milliseconds


    /**
     * Id of the card currently shown in the pager
     */
    public String currentItem = null;

    /**
     * When set, the next card list update selects the newly ordered card.
     */
    public boolean newCardOrdered = false;

    /**
     * When true, back press brings user to the dashboard.
     */
    public boolean returnToDashboard = false;

    /** Tells whether want to go directly to physical card or not */
    public Boolean showPhysicalCard = false;

    /**
     * Tracks whether the notification data of the launch intent has been consumed.
     */
    public boolean notificationIntentConsumed = false;

    /**
     * Time at which cards were updated the last time, used to make sure we don't update cards list too often.
     */
    public long lastUpdateTime = 0;

    /**
     * Timestamp for throttling updateCardsList, kept apart from lastUpdateTime so service results
     * and fragment callbacks are throttled independently.
     */
    public long lastUpdateTimeFromFragmentCallback = 0;

    /** Returns active cards count or 0 */
    @Override
    public int getActiveCardsCount() {
        // Reflects the last accepted updateCardsList call and stays 0 until one arrives.
        return activeCardsCount;
    }

    /**
     * Read in onCreate when building the toolbar: no home button, and an add button on the right
     * whose click starts card ordering.
     */
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return BaseFragment.HomeButtonType.MISSING;
    }

    public BaseFragment.RightButtonType getRightButtonType() {
        return BaseFragment.RightButtonType.ADD;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Launch flags are read before the layout is built; the same intent is read again further
        // down for notification data.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showPhysicalCard = getIntent().getExtras().getBoolean(EXTRA__SHOW_PHYSICAL_CARD, false);
            returnToDashboard = getIntent().getExtras().getBoolean(EXTRA__RETURN_TO_DASHBOARD, false);

            // getBoolean without a default gives false when the extra is missing. Only the
            // debit-card extra sets the repository flag that makes startNewCardOrdering open
            // CardPromoActivity; the no-active-card extra only sets newCardOrdered, so either
            // extra makes the next list update select the repository's selected card.
            newCardOrdered = getIntent().getExtras().getBoolean(EXTRA__ORDER_NEW_DEBIT_CARD);
            if (newCardOrdered) {
                CardRepository.INSTANCE.setStartOrderNewDebitCardFlow(newCardOrdered);
            }

            newCardOrdered = newCardOrdered
                    || getIntent().getExtras().getBoolean(EXTRA__ORDER_NEW_CARD_IF_NO_ACTIVE_EXISTS);
        }


        // Data binding inflates the layout; UIUtil then adds the toolbar using the overridable
        // hooks near the end of the class.
        ActivityCardCenterBinding binding = DataBindingUtil.setContentView(this,
                fi.elrinix.R.layout.activity_card_center);
        toolbar = UIUtil.showToolbar((ViewGroup) findViewById(fi.elrinix.R.id.container_card_center),
                isToolbarLastInView(), isShowingToolbar(), fi.elrinix.R.color.white, getToolbarBackgroundColorResId(),
                getString(fi.elrinix.R.string.card_center), getHomeButtonType(), this,
                isPinCodeCheckEnabled(), getDefaultContainerId(), skipPinCode2(),
                isShowingAdd(), getRightButtonType());

        // The add button tells every loaded card page the view is changing before opening the
        // ordering flow.
        if (toolbar != null && isShowingAdd()) {
            toolbar.findViewById(fi.elrinix.R.id.button_right).setOnClickListener(v -> {
                FirebaseTracker.INSTANCE.trackEvent(getApplicationContext(), FirebaseTracker.Event.PlusBtn);
                userIsChangingView();
                startNewCardOrdering();
            });
        }

        binding.setIsDefault(isDefaultAccount());

        progressLine = (ProgressLine) findViewById(fi.elrinix.R.id.v_cards_progress);
        viewPager = (CustomViewPager) findViewById(fi.elrinix.R.id.viewpager_main);
        // Keeps up to three pages on each side alive; paging stays disabled and the pager hidden
        // until updateCardsList makes it visible and enables swiping for two or more cards.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAllowPaging(false);
        viewPager.setVisibility(View.INVISIBLE);

        imgPrevious = (ImageView) findViewById(fi.elrinix.R.id.img_previous);
        // The previous arrow starts hidden because the first page is selected initially; alpha
        // only changes appearance, so the arrow can still receive clicks and its listener guards
        // against invalid steps.
        imgPrevious.setAlpha(0.0f);
        imgNext = (ImageView) findViewById(fi.elrinix.R.id.img_next);

        layoutCardsList = findViewById(fi.elrinix.R.id.layout_card_list);

        fragmentPagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);

        tabLayout = (CustomTabLayout) findViewById(fi.elrinix.R.id.tab_layout_card_center);

        // Saved state wins over the intent: after recreation currentItem and newCardOrdered come
        // from the bundle, with null and false when a key is absent.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getString(ARG_CURRENT_ITEM, null);
            newCardOrdered = savedInstanceState.getBoolean(ARG_NEW_CARD_ORDERED, false);
        }

        imgNext.setOnClickListener(v -> {
            // The active step is one-based, so getTabAt(activeStep) is the next tab: on step 2 of
            // 3 it selects tab index 2. On the last step the tab count is not greater, so nothing
            // happens.
            if (tabLayout != null && tabLayout.getTabCount() > progressLine.getActiveStep()) {
                tabLayout.getTabAt(progressLine.getActiveStep()).select();
            }
        });

        imgPrevious.setOnClickListener(v -> {
            if (tabLayout != null) {
                // Selects the tab one before the current page: on step 3 it picks tab index 1, on
                // step 2 the check 1 > 0 passes and tab index 0 is picked, and on step 1 the check
                // 0 > 0 fails.
                if (progressLine.getActiveStep()-1 > 0) {
                    tabLayout.getTabAt(progressLine.getActiveStep()-2).select();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Arrow visibility by position with getMaxSteps of 3: position 0 hides previous,
                // position 1 shows both, position 2 hides next. With a single step, position 0
                // still shows next at full alpha.
                if (position == 0) {
                    imgPrevious.setAlpha(0.0f);
                    imgNext.setAlpha(1.0f);
                } else if (position < progressLine.getMaxSteps() - 1) {
                    imgPrevious.setAlpha(1.0f);
                    imgNext.setAlpha(1.0f);
                } else {
                    imgPrevious.setAlpha(1.0f);
                    imgNext.setAlpha(0.0f);
                }

                // Remembers the shown card by id rather than index, so a later list update can
                // find it with getCardPositionById even if the order changes; the lookup reads the
                // cards field from updateCardsList.
                currentItem = cards.get(position).getCardId();
                progressLine.setActiveStep(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Registered before the account check, so the listener stays attached until onDestroy
        // removes it even when the app is restarted below.
        customService.getCardService().addListener(this);

        // Cannot proceed without selected account
        if (customService.getAccountService() == null
                || customService.getAccountService().getSelectedAccount() == null) {
            // Returning here skips the notification handling, bottom navigation setup and the card
            // request.
            Util.restartApp(this);
            return;
        }

        // restore saved states
        if (savedInstanceState != null) {
            // If notification has been previously consumed, then do not do it again.
            notificationIntentConsumed = savedInstanceState.getBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, false);
        }

        // If notification has not been consumed and intent is not null, then check if intent with notification data arrived.
        if (!notificationIntentConsumed && getIntent() != null && getIntent().getExtras() != null) {
            // Same extra as read at the top of onCreate, read again when the notification path
            // runs.
            returnToDashboard = getIntent().getExtras().getBoolean(EXTRA__RETURN_TO_DASHBOARD, false);

            // The extra is cast to NotificationData and stays null when absent.
            notificationData = (NotificationData) getIntent().getExtras().get(NotificationHelper.NOTIFICATION_EXTRA_DATA);

            notificationType = getIntent().getExtras().getString(NotificationHelper.NOTIFICATION_TYPE);

            if (notificationData != null) {
                notificationType = notificationData.getNotificationType();
            }

            // If notification type is not empty, mark that the intent was consumed.
            if (!TextUtils.isEmpty(notificationType)) {
                notificationIntentConsumed = true;
            }
        }

        // Set up here and again in onStart, so the bar exists before checkIsAccountBlocked runs in
        // onResume.
        initBottomNavigation();

        // Results reach this activity through the CardServiceListener callbacks, such as
        // onCardsListSuccess.
        customService.getCardService().getCardsList(customService.getAccountService().getSelectedAccount());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving these three lets a recreated activity keep the shown card and a pending new-card
        // selection without processing the same notification again.
        outState.putString(ARG_CURRENT_ITEM, currentItem);
        outState.putBoolean(ARG_NEW_CARD_ORDERED, newCardOrdered);
        outState.putBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, notificationIntentConsumed);
    }

    @Override
    public void onStart() {
        super.onStart();
        initBottomNavigation();
    }


    /**
     * Serves one CardCenterFragment per active card by position only; a fragment gets its index,
     * not the card, so page order must match the list given to updateCardList.
     */
    public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments currently attached, keyed by position: filled in instantiateItem, cleared in
         * destroyItem and used by userIsChangingView to reach live pages.
         */
        public final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
        public List<Card> activeCards = new ArrayList<>();

        public CustomFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (activeCards != null) {
                return activeCards.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles, so tabs created by setupWithViewPager carry no text.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this when it creates a page fragment, including off-screen pages, so
            // the progress line is kept on the current page.
            progressLine.setActiveStep(viewPager.getCurrentItem() + 1);

            // Pages created after a notification was consumed all receive its type and data;
            // otherwise they get only their position.
            if (notificationIntentConsumed && !TextUtils.isEmpty(notificationType)) {
                return CardCenterFragment.newInstance(position, notificationType, notificationData);
            }

            return CardCenterFragment.newInstance(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment already held by the fragment manager
            // without calling getItem, so registration happens here to cover both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        public void updateCardList(List<Card> cards) {
            // Only stores the reference; callers must call notifyDataSetChanged afterwards, as
            // both update paths do.
            activeCards = cards;
        }
    }

    private boolean isDefaultAccount() {
        // Each step is null-checked because this runs in onCreate before the account check.
        return customService != null
                && customService.getAccountService() != null
                && customService.getAccountService().getSelectedAccount() != null
                && customService.getAccountService().getSelectedAccount().isDefault();
    }

    @Override
    public void onDestroy() {
        customService.getCardService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Card ordering was cancelled
        if (requestCode == CardCenterFragment.ACTIVITY__ORDER_NEW_CARD
                && resultCode != RESULT_OK) {

            if (returnToDashboard ||
                    CardHelper.getActiveCards(CardRepository.INSTANCE.getCardList()).size() == 0) {

                startActivity(new Intent(this, MainActivity.class));
                finish();
            }


        } else if (requestCode == CardCenterFragment.ACTIVITY__ORDER_NEW_CARD && resultCode == RESULT_OK) {
            // Card ordering process has been completed

            selectNewCard();

        } else if (requestCode == CardCenterFragment.ACTIVITY__RENEW_CARD && resultCode == RESULT_OK) {

            // A successful order or renewal only sets a flag; the tab is chosen on the next
            // updateCardsList call.
            selectNewCard();
        }
    }

    /**
     * Back press opens the dashboard when returnToDashboard is set.
     */
    @Override
    public void onBackPressed() {
        if (returnToDashboard) {
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            super.onBackPressed();
        }
    }

    public void selectNewCard() {
        // Only marks the pending selection; updateCardsList clears it and calls selectNewCardTab.
        newCardOrdered = true;
    }

    @Override
    public void selectNewCardTab() {
        // Uses the repository's selected card as the new one. If its id is not in cards,
        // getCardPositionById yields 0 and the first tab is chosen.
        if (CardRepository.INSTANCE.getSelectedCard() != null && CardRepository.INSTANCE.getSelectedCard().getCardId() != null) {
            currentItem = CardRepository.INSTANCE.getSelectedCard().getCardId();
            int position = getCardPositionById(cards, currentItem);

            if (progressLine != null) {
                progressLine.setActiveStep(position + 1);
            }

            if (tabLayout != null && tabLayout.getTabCount() > 0) {
                tabLayout.getTabAt(position).select();
            }
        }
    }

    /**
     * Updates the card pager with the given cards
     *
     * @param cards    latest list of cards
     */
    @Override
    public void updateCardsList(List<Card> cards, int type) {

        // The pager becomes visible even when the call is then dropped by the throttle below.
        viewPager.setVisibility(View.VISIBLE);

        // manage the time delay between list updates:
        if (System.currentTimeMillis() - lastUpdateTimeFromFragmentCallback < minUpdateInterval) {
            lastUpdateTimeFromFragmentCallback = System.currentTimeMillis();
            return;
        }

        lastUpdateTimeFromFragmentCallback = System.currentTimeMillis();
        // The field is replaced even with null, before the null check returns.
        this.cards = cards;

        if (cards == null) {
            return;
        }

        // Position of the previously shown card in the new list, or 0 when currentItem is null or
        // no longer present.
        int position = getCardPositionById(cards, currentItem);

        activeCardsCount = cards.size();
        // With zero or one card the card list area is hidden and swiping is disabled; with two or
        // more it is shown and swiping is enabled. The tab layout stays hidden in both cases and
        // is used only for selection.
        if (cards.size() < 2) {
            layoutCardsList.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setAllowPaging(false);

        } else {
            layoutCardsList.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setAllowPaging(true);
        }

        fragmentPagerAdapter.updateCardList(cards);
        fragmentPagerAdapter.notifyDataSetChanged();

        // Rebuilds the tabs from the adapter's pages, one untitled tab per card, so the selections
        // below can use tab indexes equal to card positions.
        tabLayout.setupWithViewPager(viewPager);

        // Selection order: a pending new card first, then the physical card request, then the
        // previously shown card.
        if (newCardOrdered) {
            newCardOrdered = false;
            selectNewCardTab();

        } else if (tabLayout != null && tabLayout.getTabCount() > 0) {

            if (showPhysicalCard) { //going to physical card

                //seek for the position of it:
                int physicalTabPosition = 0;

                // The loop does not stop at the first match, so the last card whose type equals
                // MW_D wins, and index 0 is used when none matches. getType must not return null.
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getType().equals("MW_D")) {
                        physicalTabPosition = i;
                    }
                }

                TabLayout.Tab tab = tabLayout.getTabAt(physicalTabPosition);
                if (showPhysicalCard) {
                    if (tab != null) {
                        tab.select();
                        // Cleared only after a tab was selected, so the request survives updates
                        // that produced no tab at that index.
                        showPhysicalCard = false;
                    }
                }

            } else {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    private int getCardPositionById(List<Card> cards, String cardId) {

        for (int i = 0; i < cards.size(); i++) {
            // Case-insensitive id match. A null cardId never matches because equalsIgnoreCase
            // returns false for null, so before any card is shown the first card is picked. Every
            // card id must be non-null.
            if (cards.get(i).getCardId().equalsIgnoreCase(cardId)) {
                return i;
            }
        }
        return 0; // if something goes wrong, just show the 1st card
    }


    private void showInformativeDialog(String title, String msg) {
        // Shows a single-button dialog with the got_it label, under a tag built from
        // CardCenterFragment's class name.
        String TAG_DIALOG_INFORMATIVE = CardCenterFragment.class.getName() + ".TAG_DIALOG_INFORMATIVE";
        CustomMessageDialogFragment dialogInformative
                = CustomMessageDialogFragment.newInstance(title, msg, getString(fi.elrinix.R.string.got_it), null);
        Util.showDialogFragment(this, dialogInformative, TAG_DIALOG_INFORMATIVE);
    }

    @Override
    public void onNetworkConnectionFailed() {
        Util.showNetworkError(this);
    }

    @Override
    public void onNetworkConnectionFailedCredentialsError() {
        // Credential errors log out and restart the app instead of showing the generic network
        // error.
        Util.restartAppAndLogout(this);
    }

    public CustomBottomNavigation customBottomNavigation;

    @Override
    public void onCardsListSuccess(CardList cardList, Account accountId) {
        // Same throttle pattern as updateCardsList with its own timestamp; a dropped result leaves
        // the adapter unchanged.
        if (System.currentTimeMillis() - lastUpdateTime < minUpdateInterval) {
            lastUpdateTime = System.currentTimeMillis();
            return;
        }

        lastUpdateTime = System.currentTimeMillis();

        List<Card> activeCards = CardHelper.getActiveCards(cardList);

        if (activeCards.size() == 0) {
            // With no active card the user goes straight into the ordering flow instead of seeing
            // an empty pager.
            startNewCardOrdering();
        } else {
            fragmentPagerAdapter.updateCardList(activeCards);
            fragmentPagerAdapter.notifyDataSetChanged();
            // The progress line gets one step per active card and the one-based step of the
            // remembered card; activeCardsCount and the cards field are not touched here.
            progressLine.setMaxSteps(activeCards.size());
            progressLine.setActiveStep(getCardPositionById(activeCards, currentItem) + 1);
        }
    }

    @Override
    public void userIsChangingView() {
        if (fragmentPagerAdapter == null) {
            return; // We have not yet initialized the pager adapter
        }
        // Reaches only the pages the pager has currently instantiated, within the offscreen limit.
        for (int i = 0; i < fragmentPagerAdapter.registeredFragments.size(); i++) {
            Fragment fragment = fragmentPagerAdapter.registeredFragments.valueAt(i);
            if (fragment instanceof CardCenterFragment) {
                ((CardCenterFragment) fragment).userIsChangingView();
            }
        }
    }

    private void startNewCardOrdering() {
        Log.d(TAG, "startNewCardOrdering()");

        // A finishing activity starts nothing, which covers the add button or an empty list firing
        // while the screen is closing.
        if (isFinishing()) {
            return;
        }

        Intent cardOrderingIntent;

        // The repository flag, set in onCreate by the debit-card extra, picks the promo screen
        // over the regular ordering screen.
        if (CardRepository.INSTANCE.getStartOrderNewDebitCardFlow()) {
            cardOrderingIntent = new Intent(CardCenterActivity.this, CardPromoActivity.class);

        } else {
            cardOrderingIntent = new Intent(CardCenterActivity.this, CardOrderingActivity.class);
        }

        // REORDER_TO_FRONT brings an existing instance of the ordering activity forward instead of
        // stacking a second one; the result returns to onActivityResult under
        // ACTIVITY__ORDER_NEW_CARD.
        cardOrderingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(cardOrderingIntent, CardCenterFragment.ACTIVITY__ORDER_NEW_CARD);
    }

    @Override public void onRequestGetProfileSuccess(@NotNull ProfileV2 profile) {

    }

    @Override public void onRequestGetProfileFailed(@Nullable HashMap<String, String> errorMessage) {

    }

    @Override
    public void onRequestGetAccountOverviewSuccess(@NotNull Balance balance) {
        // A refreshed account overview applies the blocked state to the payment button again.
        checkIsAccountBlocked();
    }

    @Override
    public void onRequestGetAccountOverviewFailed(@Nullable HashMap<String, String> errorMessage) {

    }

    @Override
    public void onLogoutSuccess(final int source) {

    }

    @Override
    public void onResume() {
        // Clears the repository's close-ordering flag on each resume and listens to the main
        // service until onStop.
        checkIsAccountBlocked();
        CardRepository.INSTANCE.setCloseCardOrderingFlow(false);
        customService.getMainService().addListener(this);
        super.onResume();
    }

    private void checkIsAccountBlocked() {
        boolean isAccountBlocked = MainRepository.INSTANCE.isAccountBlocked();
        // Blocked accounts get the payment button disabled; initBottomNavigation must have run
        // first.
        customBottomNavigation.setPaymentButtonDisabled(isAccountBlocked);
    }

    @Override
    public void onStop() {
        customService.getMainService().removeListener(this);
        super.onStop();
    }

    @Override
    public void onRequestViewOpenNotifiedSuccess() {

    }

    @Override
    public void onRequestViewOpenNotifiedFailed(@Nullable HashMap<String, String> errorMessage) {

    }

    @Override
    public void onRequestPendingActionDoneSuccess() {

    }

    @Override
    public void onRequestPendingActionDoneFailed(@Nullable HashMap<String, String> errorMessage) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so that later getIntent calls see the new extras. The notification
        // data, notificationType and the consumed flag are updated here.
        setIntent(intent);

        // Unlike onCreate, this does not check the consumed flag, so a newer notification replaces
        // the older one, and returnToDashboard keeps its value. Pages already created keep the
        // arguments they were given.
        if (getIntent() != null && getIntent().getExtras() != null) {
            notificationData = (NotificationData) getIntent().getExtras().get(NotificationHelper.NOTIFICATION_EXTRA_DATA);

            notificationType = getIntent().getExtras().getString(NotificationHelper.NOTIFICATION_TYPE);

            if (notificationData != null) {
                notificationType = notificationData.getNotificationType();
            }

            // If notification type is not empty, mark that the intent was consumed.
            if (!TextUtils.isEmpty(notificationType)) {
                notificationIntentConsumed = true;
            }
        }
    }

    /**
     * Toolbar hooks passed to UIUtil.showToolbar in onCreate; isShowingAdd also decides whether
     * the add button gets its click listener.
     */
    public boolean isShowingToolbar() { return true; }

    public int getToolbarBackgroundColorResId() { return fi.elrinix.R.color.white; }

    public boolean isShowingAdd() { return true; }

    public boolean isToolbarLastInView() { return false; }

    private void initBottomNavigation() {
        // Looks up the bar on each call and marks the card item as active; the listener below
        // handles taps.
        customBottomNavigation = (CustomBottomNavigation) findViewById(R.id.custom_bottom_navigation);
        customBottomNavigation.initBottomNavigationBar(bottomNavigationListener);
        customBottomNavigation.setActiveItem(CustomBottomNavigation.Item.CARD);
    }

    /**
     * Maps each item to its destination: credit, earn and account go to MainActivity with the item
     * name as an extra, pay opens NewPaymentActivity without a name, and card stays on this
     * screen.
     */
    public CustomBottomNavigation.CustomBottomNavigationIF bottomNavigationListener = bottomNavigationItem -> {
        Intent navigationIntent = null;
        String selectedNavItemName = null;

        if (bottomNavigationItem == CustomBottomNavigation.Item.CARD) {
            // Do nothing since user is already viewing this screen.
            userIsChangingView();
            return;
        } else if (bottomNavigationItem == CustomBottomNavigation.Item.CREDIT) {
            navigationIntent = new Intent(getApplicationContext(), MainActivity.class);
            selectedNavItemName = CustomBottomNavigation.Item.CREDIT.name();
            FirebaseTracker.INSTANCE.trackEvent(getApplicationContext(), FirebaseTracker.Event.MainNavig_Credit);
        } else if (bottomNavigationItem == CustomBottomNavigation.Item.EARN) {
            navigationIntent = new Intent(getApplicationContext(), MainActivity.class);
            selectedNavItemName = CustomBottomNavigation.Item.EARN.name();
            FirebaseTracker.INSTANCE.trackEvent(getApplicationContext(), FirebaseTracker.Event.MainNavig_Earn);
        } else if (bottomNavigationItem == CustomBottomNavigation.Item.PAY) {
            navigationIntent = new Intent(getApplicationContext(), NewPaymentActivity.class);
            FirebaseTracker.INSTANCE.trackEvent(getApplicationContext(), FirebaseTracker.Event.MainNavig_Pay);
        } else if (bottomNavigationItem == CustomBottomNavigation.Item.ACCOUNT) {
            navigationIntent = new Intent(getApplicationContext(), MainActivity.class);
            selectedNavItemName = CustomBottomNavigation.Item.ACCOUNT.name();
            FirebaseTracker.INSTANCE.trackEvent(getApplicationContext(), FirebaseTracker.Event.MainNavig_Overview);
        }

        // Notify the card fragments that the view is changing
        userIsChangingView();

        // An item that matched no branch only notifies the pages.
        if (navigationIntent == null) {
            return;
        }

        // Pass selected navigation item type, so MainActivity can handle opening the selection item.
        navigationIntent.putExtra(MainActivity.Companion.getEXTRA_SELECTED_NAV_ITEM(), selectedNavItemName);

        overridePendingTransition(0, 0);
        // Pay opens on top of this screen and keeps it. Other items finish this screen: when it
        // was started for a result, the intent is returned through setResult so the caller handles
        // the navigation; otherwise it is started directly.
        if (bottomNavigationItem == CustomBottomNavigation.Item.PAY) {
            startActivity(navigationIntent);
        } else {
            if (getCallingActivity() == null) {
                startActivity(navigationIntent);
            } else {
                setResult(RESULT_OK, navigationIntent);
            }
            this.finish();
        }
    };

}
