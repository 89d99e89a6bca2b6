/*
 * Shows the selected account's transaction history as a swipeable list, together with a month
 * calendar strip, a search toolbar, a balance header and bottom action icons, and exports a chosen
 * period as a PDF that is handed to an email chooser. Data flows through callbacks:
 * loadTransactions asks the statement service for the statement, and
 * onRequestAccountStatementSuccess fills the adapter. Scrolling the list moves the calendar strip,
 * and picking a strip month scrolls the list back. Tag, statement and background payment listeners
 * are registered in onCreate and removed in onDestroy, while payment, account and main service
 * listeners are added in onResume and removed in onPause. Fields such as account, currency,
 * searchString, savedPosition, selectedTransactionEntity and the repeat flags carry state from a
 * request to its later callback.
 */
package fi.elrinix.statement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.gson.Gson;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import fi.elrinix.R;
import fi.elrinix.activity.ContactSupportActivity;
import fi.elrinix.activity.TransactionDetailsActivity;
import fi.elrinix.addmoney.AddMoneyActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.calendarstrip.SwipeableCalendarStrip;
import fi.elrinix.calendarstrip.SwipeableCalendarStripListener;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.ShareAccountInformationDialogFragment;
import fi.elrinix.dialog.StatementPeriodDialogFragment;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.fragment.TransactionDetailsFragment;
import fi.elrinix.main.MainRepository;
import fi.elrinix.main.MainServiceListener;
import fi.elrinix.moneyplanning.ChangeTagListActivity;
import fi.elrinix.moneyplanning.MoneyPlanningActivity;
import fi.elrinix.moneyplanning.model.TagExpenseRemote;
import fi.elrinix.moneyplanning.service.BudgetRepository;
import fi.elrinix.moneyplanning.service.TagsRepository;
import fi.elrinix.moneyplanning.tagexpenses.TagExpensesActivity;
import fi.elrinix.payment.SavePdfToLocalStorageTask;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.payments.BackgroundPaymentServiceListener;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.service.statement.StatementServiceListener;
import fi.elrinix.splitbill.SplitBillActivity;
import fi.elrinix.swipeable.ItemTouchHelperCallback;
import fi.elrinix.swipeable.SwipableRowActionsIF;
import fi.elrinix.swipeable.SwipeableListUtil;
import fi.elrinix.tag.TagEntity;
import fi.elrinix.tag.TagUtil;
import fi.elrinix.tag.service.TagServiceListener;
import fi.elrinix.util.ClearCacheWorker;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.PaymentOverviewHelper;
import fi.elrinix.util.SimpleSearchToolbarUtil;
import fi.elrinix.util.SplitHelper;
import fi.elrinix.util.StatementUtil;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.components.BottomIconsHeader;
import fi.elrinix.view.components.HeaderWithValueComponent;
import fi.elrinix.view.components.SimpleSearchToolbar;

import io.reactivex.annotations.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

/**
 * Implements many service and UI listener interfaces so the services can call back into this
 * fragment. Many of these callbacks have empty bodies. The ones that act handle the statement,
 * PDF, payment details, account overview, tags, calendar strip, dialogs and row actions.
 */
public class StatementFragment extends BaseFragment
        implements TagServiceListener,
        StatementServiceListener,
        StatementAdapterListener,
        TextInputDialog.TextInputDialogListener,
        StatementPeriodDialogFragment.StatementPeriodSelectionListener,
        SwipableRowActionsIF<TransactionEntity>,
        SwipeableCalendarStripListener,
        PaymentsServiceListener,
        AccountServiceListener,
        MainServiceListener,
        MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Callback for a host that embeds this fragment. listSizeChanged receives the adapter's total
     * element height after each statement load, and onTransactionsCountChanged receives the number
     * of transactions received, which is 0 for a null list.
     */
    public interface StatementListener {
        void listSizeChanged(int height);
        void onTransactionsCountChanged(int count);
    }

    public static StatementFragment newInstance() {
        return new StatementFragment();
    }

    /**
     * The arguments are read back in onCreate. hideHeader hides the header, calendar strip, search
     * toolbar and bottom icons, disables pull-to-refresh and caps the list length. toolbarColor
     * becomes the colour resource returned by getToolbarTextColor.
     */
    public static StatementFragment newInstance(boolean hideHeader, int toolbarColor) {
        StatementFragment fragment = new StatementFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(hideHeaderAndFooterKey, hideHeader);
        bundle.putInt(parentToolbarColorResIdKey, toolbarColor);

        fragment.setArguments(bundle);

        return fragment;
    }

    public static final String TAG = StatementFragment.class.getSimpleName();
    /**
     * Request code given to the message dialog flow. A positive button press reported with this
     * code launches the split view for selectedTransactionEntity.
     */
    public final static int REQUEST_CODE_SPLIT = 100;
    /**
     * Passed with the template-naming text dialog shown by createTemplate.
     */
    public static final int REQUEST_CODE_NAME_PAYMENT_TEMPLATE = 102;
    /**
     * onActivityResult treats an OK result with this code as a new tag chosen for
     * selectedTransactionEntity.
     */
    public static final int REQUEST_CODE_TAG_TRANSACTION = 103;
    /**
     * onTextInputDialogInputFinished also checks this fragment tag to decide whether the entered
     * text becomes a payment template name.
     */
    public static final String FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG = StatementFragment.class.getName() + ".FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG";
    public static final String FRAGMENT_TAG_SPLIT_DIALOG = StatementFragment.class.getName() + ".FRAGMENT_TAG_SPLIT_DIALOG";
    public static final String SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT = StatementFragment.class.getName() + ".SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT";
    /**
     * Used when the email chooser is started. Any result for this code, including a cancel, starts
     * the cache-clearing worker.
     */
    public static final int REQUEST_CODE_SEND_EMAIL_STATEMENT = 5000;
    public StatementAdapter statementAdapter;
    public StatementListener statementListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvTransactions;
    public Account account;
    public ProfileV2 profileV2;
    public String currency;
    /**
     * Set by backgroundPaymentListener when a payment is confirmed. checkIfRepeatPaymentIsDone
     * reads it on resume, reloads the statement if it is set, and then clears it.
     */
    public boolean isRepeatPaymentDone = false;
    public ConstraintLayout header;
    public SimpleSearchToolbar searchToolbar;
    public SearchView searchView;
    /**
     * Current search query. While it is non-empty, onResume and pull-to-refresh skip the normal
     * reload so the search results stay on screen. closeSearch sets it to null.
     */
    public String searchString;
    public BottomIconsHeaderViewBehavior bottomIconsHeaderViewBehavior;
    public CoordinatorLayout.LayoutParams bottomHeaderLayoutParams;
    public SwipeableCalendarStrip calendarStrip;
    public View rootView;
    public View calendarStripView;
    /**
     * Both period ends are stored when an export period is chosen. The PDF success callback needs
     * both to build the email text and returns early if either one is null.
     */
    public Calendar statementPeriodFrom;
    public Calendar statementPeriodTo;
    /**
     * Row whose tag change or split is pending. takeButtonAction sets it before opening the tag
     * picker, and it is read again when the activity result or the dialog button arrives.
     */
    public TransactionEntity selectedTransactionEntity;
    /**
     * Argument keys are built from the class name so that they do not clash with other fragments'
     * arguments in the same bundle.
     */
    public static String hideHeaderAndFooterKey = StatementFragment.class.getName() + "KEY_HIDE_HEADER_AND_FOOTER";
    public boolean hideHeaderAndFooter;
    public static String parentToolbarColorResIdKey = StatementFragment.class.getName() + "PARENT_TOOLBAR_COLOR_RES_ID";
    /**
     * Default toolbar text colour, kept when no arguments are given or the colour argument is
     * missing.
     */
    public int toolbarColorResId = R.color.purple_master;
    public boolean statementOnboardingVisible = false;
    public boolean onBoardingShown = false;
    /**
     * Number of months shown on the calendar strip. It stays at 12 unless onViewCreated derives a
     * value from the profile's account creation date before the strip is built.
     */
    public int calendarStripItemsCount = 12;
    /**
     * Set when a row action opens another screen, so the next onResume skips reloading the list
     * and the rows and scroll position stay as they were. onResume clears it again.
     */
    public boolean listItemActionOccured = false;
    /**
     * Adapter position to restore after the next complete, non-partial statement load. A value of
     * 0 means scroll to the top.
     */
    public int savedPosition = 0;
    /**
     * Records why payment details were requested. It is true for a repeat, where the payment form
     * should open with the fetched payment, and false for template creation, where the details are
     * only fetched.
     */
    private boolean repeatPaymentRequested = false;

    /**
     * Created in onViewCreated together with the swipe callback that enables row action buttons.
     */
    public ItemTouchHelperExtension itemTouchHelper = null;
    /**
     * Copy of the last full transaction list received. It is kept even when the adapter shows only
     * a capped sublist, and it is searched to find the transaction behind an automatic credit
     * top-up.
     */
    public ArrayList<TransactionEntity> allTransactionsList = new ArrayList<>();

    /**
     * Registered with the payments service from onCreate to onDestroy, not only while resumed. A
     * confirmation that arrives while another screen, such as the repeated payment form, is in
     * front is therefore still recorded for the next onResume.
     */
    public BackgroundPaymentServiceListener backgroundPaymentListener = new BackgroundPaymentServiceListener() {

        @Override
        public void onConfirmPaymentSuccess(@NotNull Payment payment) {
            isRepeatPaymentDone = true;
        }

        @Override
        public void onNetworkConnectionFailedCredentialsError() {

        }

        @Override
        public void onNetworkConnectionFailed() {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the service holder no listeners are registered and the arguments are not read,
        // so header hiding and the toolbar colour keep their default values.
        if (customService == null) {
            return;
        }

        if (customService.getPaymentsService() != null) {
            customService.getPaymentsService().addListener(backgroundPaymentListener);
        }

        if (customService.getTagService() != null) {
            customService.getTagService().addListener(this);
            // Requests the tag list, but only once a selected account with a customer id exists
            // (see getTags).
            getTags();
        }
        if (customService.getStatementService() != null) {
            customService.getStatementService().addListener(this);
        }
        // Missing keys fall back to showing the header and footer and to the default colour.
        if (getArguments() != null) {
            hideHeaderAndFooter = getArguments().getBoolean(hideHeaderAndFooterKey, false);
            toolbarColorResId = getArguments().getInt(parentToolbarColorResIdKey, R.color.purple_master);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getToolbar();
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the export menu item is handled here. It opens the period dialog with the current
        // month allowed, the same as the middle bottom icon.
        if (item.getItemId() != R.id.menu_btn_export) {
            return super.onOptionsItemSelected(item);
        }
        showStatementPeriodDialog(true);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statement, container, false);
    }

    private void initSwipeToRefreshLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.l_swipe_refresh);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.primary); // Progress loading spinner background color
        swipeRefreshLayout.setColorSchemeResources(R.color.white); // Progress loading spinner cycle color
        // Pull-to-refresh reloads only outside search. While a query is active it just stops the
        // spinner, so the search results are not replaced by the full statement.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (TextUtils.isEmpty(searchString)) {
                loadTransactions();
            } else {
                hideProgressBar();
            }
        });
        // Pull-to-refresh is disabled when the fragment is embedded with its header and footer
        // hidden.
        swipeRefreshLayout.setEnabled(!hideHeaderAndFooter);
    }

    private void initSearchView() {
        searchView = rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.search_view);

        // An empty query leaves search mode and reloads the full statement. Queries of three or
        // more characters search on every change: for example "ca" does nothing while "caf"
        // searches. Shorter non-empty queries wait for a submit.
        SimpleSearchToolbarUtil.INSTANCE.initSearchView(getActivity(), searchView, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchString = query;
                searchForTransactions();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchString = query;

                if (query.length() == 0) {
                    closeSearch();
                }

                if (query.length() >= 3) {
                    searchForTransactions();
                }
                return true;
            }
        });

        // The submit text searches with whatever searchString holds, even when it is shorter than
        // three characters.
        TextView submitText = rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.submit_textview);
        InstrumentationCallbacks.setOnClickListenerCalled(submitText, v -> {
            searchForTransactions();
        });
    }
    /**
     * The list is cleared first so old rows do not stay visible while results are pending. Nothing
     * is requested while searchString is null, for example right after closeSearch.
     */
    private void searchForTransactions() {
        if (statementAdapter != null) {
            statementAdapter.clearAdapter();
        }

        if (customService != null && customService.getStatementService() != null
                && searchString != null) {
            customService.getStatementService().searchForAccountStatement(
                    customService.getAccountService().getSelectedAccount(),
                    searchString);
        }
    }

    /**
     * Drops the query and the shown rows, then reloads the full statement for the currently
     * selected account.
     */
    private void closeSearch() {
        searchString = null;
        if (statementAdapter != null) {
            statementAdapter.clearAdapter();
        }
        loadTransactions();
    }
    /**
     * The left icon of the search toolbar acts as the exit from search mode.
     */
    private void initHeaderAndSearchToolbar() {
        header = rootView.findViewById(R.id.header);
        searchToolbar = rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.simple_search_toolbar);

        final View leftIcon = rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.iv_left_icon);
        InstrumentationCallbacks.setOnClickListenerCalled(leftIcon, v -> {
            closeSearchView();
        });
    }
    /**
     * Each header button logs its tracking event before acting, except the info button, which only
     * opens the share dialog.
     */
    private void initHeaderButtons() {
        final View closeBtn = rootView.findViewById(R.id.close_btn);
        InstrumentationCallbacks.setOnClickListenerCalled(closeBtn, v -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Close);
            getActivity().onBackPressed();
        });

        final View searchBtn = rootView.findViewById(R.id.search_btn);
        InstrumentationCallbacks.setOnClickListenerCalled(searchBtn, v -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Search);
            openSearchView();
        });

        final View infoBtn = rootView.findViewById(R.id.info_btn);
        InstrumentationCallbacks.setOnClickListenerCalled(infoBtn, v -> {
            showShareAccountInformationDialogFragment();
        });
    }

    /**
     * The profile is refreshed into profileV2, but only the account name, IBAN and BIC are passed
     * on. With no account loaded yet, all three are null.
     */
    private void showShareAccountInformationDialogFragment() {
        profileV2 = MainRepository.INSTANCE.getProfile();

        String accountName = null;
        String accountIban = null;
        String accountBic = null;
        if (account != null) {
            accountName = account.getName();
            accountIban = account.getIban();
            accountBic = account.getBic();
        }

        ShareAccountInformationDialogFragment fragment = ShareAccountInformationDialogFragment.Factory.newInstance(
                accountName,
                accountIban,
                accountBic);

        Util.showDialogFragment(getActivity(), fragment, SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT);
    }
    /**
     * Status bar colours are restored only in normal mode. Clearing the query is reported to the
     * query listener as a text change when it differs from the previous text, which leads to
     * closeSearch and a full reload.
     */
    private void closeSearchView() {
        if (!hideHeaderAndFooter) {
            UIUtil.changeStatusBarColor((AppCompatActivity) getActivity(), R.color.deepBlue, true, R.color.deepBlue);
            UIUtil.changeStatusBarItemsColorMode(getActivity(), false);
        }
        searchView.setQuery("", false);
        setHeaderAndSearchToolbarVisibility(View.VISIBLE, View.GONE);

        // Re-enables the scroll behaviour before sliding the icons back up. openSearchView does
        // the reverse, sliding them down before disabling it.
        if (bottomIconsHeaderViewBehavior != null) {
            bottomIconsHeaderViewBehavior.isScrollBehaviorActive(true);
            bottomIconsHeaderViewBehavior.slideIconsHeaderUp();
        }
    }
    /**
     * Switches into search mode: the status bar turns white with dark items, the keyboard is
     * toggled, the header and calendar strip are hidden, and the search toolbar is shown and
     * focused.
     */
    private void openSearchView() {
        if (!hideHeaderAndFooter) {
            UIUtil.changeStatusBarColor((AppCompatActivity) getActivity(), R.color.white, true, R.color.deepBlue);
            UIUtil.changeStatusBarItemsColorMode(getActivity(), true);
        }
        Util.toggleKeyboard(getContext());
        setHeaderAndSearchToolbarVisibility(View.GONE, View.VISIBLE);
        searchView.requestFocus();

        if (bottomIconsHeaderViewBehavior != null) {
            bottomIconsHeaderViewBehavior.slideIconsHeaderDown();
            bottomIconsHeaderViewBehavior.isScrollBehaviorActive(false);
        }
    }

    /**
     * Does nothing in embedded mode, so views hidden by hideHeaderAndFooter stay hidden even when
     * onResume asks for VISIBLE.
     */
    private void setHeaderAndSearchToolbarVisibility(int headerToolbarVisibility, int searchToolbarVisibility) {
        if (!hideHeaderAndFooter) {
            header.setVisibility(headerToolbarVisibility);
            calendarStripView.setVisibility(headerToolbarVisibility);
            searchToolbar.setVisibility(searchToolbarVisibility);
        }
    }
    /**
     * Left icon opens add money, middle icon opens the statement export period dialog, right icon
     * opens money planning. Each one logs a tracking event first.
     */
    private void initBottomHeaderViewsOnClick() {
        final View leftIconView = rootView.findViewById(R.id.left_icon_view);
        InstrumentationCallbacks.setOnClickListenerCalled(leftIconView, view -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.AddMoney);
            startActivity(new Intent(getActivity(), AddMoneyActivity.class));
        });
        final View middleIconView = rootView.findViewById(R.id.middle_icon_view);
        InstrumentationCallbacks.setOnClickListenerCalled(middleIconView, view -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Statement);
            showStatementPeriodDialog(true);
        });

        final View rightIconView = rootView.findViewById(R.id.right_icon_view);
        InstrumentationCallbacks.setOnClickListenerCalled(rightIconView, view -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Expenses);
            startActivity(new Intent(getActivity(), MoneyPlanningActivity.class));
        });
    }
    /**
     * An existing behaviour object is reused and attached to the bottom icons header through its
     * coordinator layout params, so the header reacts to list scrolling.
     */
    private void initBottomHeaderScrollBehavior() {
        if (bottomIconsHeaderViewBehavior == null) {
            bottomIconsHeaderViewBehavior = new BottomIconsHeaderViewBehavior();
        }
        final BottomIconsHeader bottomIconsHeader = rootView.findViewById(R.id.bottom_icons_header);
        bottomHeaderLayoutParams = (CoordinatorLayout.LayoutParams) bottomIconsHeader.getLayoutParams();
        bottomHeaderLayoutParams.setBehavior(bottomIconsHeaderViewBehavior);
    }
    /**
     * The strip shows calendarStripItemsCount months in the current locale and reports selections
     * to onCalendarStripItemSelected.
     */
    private void initCalendarStrip(View view) {
        calendarStripView = rootView.findViewById(R.id.cv_calendar_strip);
        calendarStrip = new SwipeableCalendarStrip.Builder(view, R.id.cv_calendar_strip)
                .typeface(UIUtil.getFont(getContext(), "fonts/Rubik-Medium.ttf", true))
                .itemTextColor(R.color.contentText)
                .displayMode(SwipeableCalendarStrip.DisplayMode.MONTHS)
                .itemCount(calendarStripItemsCount)
                .locale(Util.getCurrentLocale(getContext()))
                .build();
        calendarStrip.setItemSelectionListener(this);
    }

    /**
     * Hides every navigation view for embedded use. It is called at the end of onViewCreated,
     * after all the views it touches have been looked up.
     */
    public void hideHeaderAndFooter() {
        searchToolbar.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        if (calendarStripView != null) {
            calendarStripView.setVisibility(View.GONE);
        }
        final BottomIconsHeader bottomIconsHeader = rootView.findViewById(R.id.bottom_icons_header);
        bottomIconsHeader.setVisibility(View.GONE);
    }

    @Override
    public void onRequestGetProfileSuccess(@NotNull ProfileV2 profile) {
    }

    @Override
    public void onRequestGetProfileFailed(@Nullable HashMap<String, String> errors) {
    }

    /**
     * Both overview callbacks ignore their arguments and reread the cached balance through
     * loadCurrentBalance.
     */
    @Override
    public void onRequestGetAccountOverviewSuccess(@NotNull Balance balance) {
        loadCurrentBalance();
    }

    @Override
    public void onRequestGetAccountOverviewFailed(@Nullable HashMap<String, String> errors) {
    }

    /**
     * Reads the cached balance from MainRepository instead of a callback argument, so it can run
     * both directly and after overview callbacks. It does nothing while no balance, or no balance
     * value, is cached. The available amount is shown in the current currency. An account status
     * of "B", in any case, marks the header as blocked, and tapping the blocked header opens the
     * blocked-credit dialog.
     */
    private void loadCurrentBalance() {
        final Balance balance = MainRepository.INSTANCE.getSelectedAccountBalance();
        if (balance != null && balance.getBalance() != null) {
            final String availableBalanceString = Util.getLocalizedMoney(balance.getAvailable(), currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, getActivity());
            HeaderWithValueComponent currentBalance = rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.component_main_current_balance);
            currentBalance.setValueText(availableBalanceString);

            currentBalance.setIsBlocked("B".equalsIgnoreCase(balance.getAccountStatus()));
            currentBalance.setBlockedAction(() -> {
                showCreditBlockedInfoDialog();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * A renamed tag changes row labels, so the rows are redrawn.
     */
    @Override
    public void onRequestRenameTagSuccess() {
        notifyAdapterDataChanged();
    }

    @Override
    public void onRequestRenameTagFailed(@Nullable HashMap<String, String> errors) {

    }

    /**
     * Redraws rows so the newly assigned tag appears on the affected transaction.
     */
    @Override
    public void onRequestTagTransactionSuccess(long tagId, String statementEntityId) {
        notifyAdapterDataChanged();

        if (TagsRepository.INSTANCE.getTag(tagId) != null && !isInForeground()) {

        }
    }

    @Override
    public void onRequestTagTransactionFailed(@Nullable HashMap<String, String> errors) {

    }

    /**
     * When the rule should also apply to existing rows, the cached transaction entities are
     * deleted so that the reload brings them back re-tagged. The first fully visible row is stored
     * in savedPosition, so the list returns there once a complete statement arrives.
     */
    @Override
    public void onRequestAddTaggingRuleSuccess(boolean shouldRefreshTransactions) {
        if (shouldRefreshTransactions) {
            customService.getStatementService().deleteAllTransactionEntitiesFromDb();
        }
        final Pair<Integer, Boolean> firstCompletelyVisibleListItem = getFirstCompletelyVisibleListItem();
        if (firstCompletelyVisibleListItem.getSecond()) {
            savedPosition = firstCompletelyVisibleListItem.getFirst();
        }
        loadTransactions();
    }

    @Override
    public void onRequestAddTaggingRuleFailed(@Nullable HashMap<String, String> errors) {

    }

    /**
     * Redraws rows so tag labels use the fetched list. It does nothing before the list view and
     * its adapter exist.
     */
    @Override
    public void onRequestTagsListSuccess() {
        if (rvTransactions != null && rvTransactions.getAdapter() != null) {
            customService.getTagService().getTags();
            rvTransactions.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestTagsListFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestTagExpensesListSuccess(@NotNull List<TagExpenseRemote> tagExpensesList) {

    }

    @Override
    public void onRequestTagExpensesListFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestViewOpenNotifiedSuccess() {

    }

    @Override
    public void onRequestViewOpenNotifiedFailed(@Nullable HashMap<String, String> errors) {

    }

    /**
     * Public so that other code can force the rows to redraw, for example after tag data changes.
     */
    public void notifyAdapterDataChanged() {
        if (statementAdapter != null) {
            statementAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests tags for the selected account's customer id. A missing service, account or customer
     * id silently skips the request.
     */
    private void getTags() {
        if (customService == null ||
                customService.getAccountService() == null
                || customService.getAccountService().getSelectedAccount() == null
                || customService.getAccountService().getSelectedAccount().getCustomerId() == null
                || customService.getTagService() == null){
            return;
        }

        customService.getTagService().requestTagsList(
                customService.getAccountService().getSelectedAccount().getCustomerId());
    }

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.PaymentAccount;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_history);
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public int getToolbarTextColor() {
        return toolbarColorResId;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return false;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // The toolbar, if one is needed, is placed inside this fragment's own root view.
        return (ViewGroup) getView();
    }

    public void changeTransitionViewAlpha(float alpha) {

    }

    /**
     * An OK result from the tag picker applies the chosen tag. Any result from the email chooser,
     * whatever its result code, starts the cache-clearing worker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAG_TRANSACTION && resultCode == Activity.RESULT_OK) {
            updateTransactionTag(data);
        } else if (requestCode == REQUEST_CODE_SEND_EMAIL_STATEMENT) {
            ClearCacheWorker.Companion.startWorker();
        }
    }

    /**
     * Removes exactly the three listeners that onCreate added. The payment, account and main
     * listeners are already removed in onPause.
     */
    @Override
    public void onDestroy() {
        if (customService != null) {
            if (customService.getTagService() != null) {
                customService.getTagService().removeListener(this);
            }
            if (customService.getStatementService() != null) {
                customService.getStatementService().removeListener(this);
            }
            if (customService.getPaymentsService() != null) {
                customService.getPaymentsService().removeListener(backgroundPaymentListener);
            }
        }
        super.onDestroy();
    }

    /**
     * Reloads the statement once after a repeated payment has been confirmed. The flag is cleared
     * even when no account is loaded, so a confirmation recorded before any account is set is
     * dropped.
     */
    private void checkIfRepeatPaymentIsDone() {
        if (account != null) {
            if (isRepeatPaymentDone) {
                customService.getStatementService().requestAccountStatement(account, currency);
            }
        }
        isRepeatPaymentDone = false;
    }

    /**
     * Takes the currently selected account and currency from the account service, requests the
     * statement (which shows the spinner) and a fresh account overview, and at once shows whatever
     * balance is already cached. Without a selected account nothing happens and the previous
     * account stays in place.
     */
    private void loadTransactions() {
        if (customService != null && customService.getAccountService() != null && customService.getAccountService().getSelectedAccount() != null) {
            account = customService.getAccountService().getSelectedAccount();
            currency = customService.getAccountService().getSelectedCurrency();
            requestData(account);
            customService.getAccountService().requestAccountOverview(account, currency);

            loadCurrentBalance();
        }
    }

    private void requestData(Account account) {
        if (account == null) {
            Log.d(TAG, "requestData(): account is null, not querying for data");
            return;
        }
        // The spinner stays on until onRequestAccountStatementSuccess with a non-partial result,
        // or onRequestAccountStatementFailed.
        showProgressBar();
        customService.getStatementService().requestAccountStatement(account, currency);
    }

    /**
     * Reads the chosen tag id from the result, defaulting to Long.MIN_VALUE when the extra is
     * missing. Only a changed id updates the row locally and sends the tag request. The request
     * uses source "RESERVATION" with the reservation id for reservations, and "ACCOUNT_TRANS" with
     * the filing code otherwise.
     */
    private void updateTransactionTag(Intent data) {
        if (selectedTransactionEntity == null){
            return;
        }
        long tagId = data.getLongExtra("SELECTED_TAG", Long.MIN_VALUE);

        if (tagId != selectedTransactionEntity.getTagId()) {
            selectedTransactionEntity.setTagId(tagId);
            selectedTransactionEntity.setTag(TagUtil.INSTANCE.getTagById(customService, tagId));

            customService.getTagService().requestTagTransaction(customService.getAccountService().getProfile().getCustomerId(),
                    tagId,
                    getTagTransactionSource(selectedTransactionEntity),
                    getTransactionId(selectedTransactionEntity),
                    null, null);
        }
    }

    /**
     * Maps the swipe button tag to an action by case-insensitive comparison with string resources.
     * listItemActionOccured is set for every button, so returning to this screen does not reload
     * the list.
     */
    private void takeButtonAction(String pressedbuttonTag, String statementEntityId, TransactionEntity selectedTransactionEntity) {
        this.listItemActionOccured = true;

        // The tag picker opens only when the row already has a tag id above 0. The current tag id
        // and the row as JSON are passed along, and the result comes back under
        // REQUEST_CODE_TAG_TRANSACTION.
        if (getString(R.string.tag__button_tag).equalsIgnoreCase(pressedbuttonTag) && selectedTransactionEntity.getTagId() > 0) {
            Intent intent = new Intent(getActivity(), ChangeTagListActivity.class);
            this.selectedTransactionEntity = selectedTransactionEntity;
            intent.putExtra("SELECTED_TAG", this.selectedTransactionEntity.getTagId());
            intent.putExtra("SELECTED_TRANSACTION_TYPE", 0);
            intent.putExtra("SELECTED_TRASACTION_GSON", new Gson().toJson(this.selectedTransactionEntity));
            startActivityForResult(intent, REQUEST_CODE_TAG_TRANSACTION);
        } else if (getString(R.string.tag__button_split).equalsIgnoreCase(pressedbuttonTag)) {
        } else if (getString(R.string.tag__button_template).equalsIgnoreCase(pressedbuttonTag)) {
            // The template and repeat actions both take their data from the payments service,
            // keyed by the row's source id.
            createTemplate(selectedTransactionEntity.getSourceId());
        } else if (getString(R.string.tag__button_repeat).equalsIgnoreCase(pressedbuttonTag)) {
            repeatTransaction(selectedTransactionEntity);
        }
    }

    /**
     * Only rows whose source is "PAYMENT", in any case, can be repeated. Setting the flag makes
     * requestPaymentDetailsByPaymentIdSuccess open the payment form with the fetched payment.
     */
    private void repeatTransaction(TransactionEntity transactionEntity) {
        if ("PAYMENT".equalsIgnoreCase(transactionEntity.getSource())) {
            repeatPaymentRequested = true;
            customService.getPaymentsService().requestPaymentDetailsByPaymentId(account, transactionEntity.getSourceId(), false);
        }
    }

    private void repeatPayment(Payment payment) {
        if (getActivity() != null && payment != null) {
            startActivity(PaymentOverviewHelper.createPaymentFormIntent(getActivity(), payment, false));
        }
    }

    /**
     * Fetches the payment details with the repeat flag false, so the form does not open, and shows
     * the naming dialog at the same time. The dialog carries paymentId and the account id back to
     * onTextInputDialogInputFinished, which builds the template from the payment the service then
     * holds. account must already be loaded, because its id is read here.
     */
    private void createTemplate(String paymentId) {
        repeatPaymentRequested = false;
        customService.getPaymentsService().requestPaymentDetailsByPaymentId(account, paymentId, false);

        TextInputDialog dialog = TextInputDialog.newInstance(getString(R.string.text_give_name_to_new_payment_template)
                , null
                , null
                , getString(R.string.hint_payment_template_name)
                , InputType.TYPE_CLASS_TEXT
                , 0
                , getResources().getInteger(R.integer.payment_template_name_max_length)
                , paymentId, account.getAccountId()
                , getString(R.string.btn_save)
                , getString(R.string.btn_cancel)
                , false);

        Util.showDialogFragment(getActivity(), dialog, FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG, this, REQUEST_CODE_NAME_PAYMENT_TEMPLATE, 3);
    }

    /**
     * Both callers pass true for includeThisMonth, which onStatementPeriodSelected requires before
     * it requests a PDF.
     */
    private void showStatementPeriodDialog(boolean includeThisMonth) {
        StatementPeriodDialogFragment statementPeriodDialogFragment = StatementPeriodDialogFragment.Companion.newInstance(includeThisMonth, StatementPeriodDialogFragment.ExportType.HISTORY_STATEMENT);
        statementPeriodDialogFragment.setStatementPeriodSelectionListener(this);
        Util.showDialogFragment(getActivity(), statementPeriodDialogFragment, StatementPeriodDialogFragment.class.getSimpleName());
    }

    /**
     * Stores the period so the PDF result can name it, shows the progress dialog and requests the
     * PDF. The PDF success and failure callbacks hide the dialog again.
     */
    @Override
    public void onStatementPeriodSelected(@NotNull Pair<? extends Calendar, ? extends Calendar> statementPeriod, boolean includeThisMonth) {
        if (includeThisMonth) {
            statementPeriodFrom = statementPeriod.getFirst();
            statementPeriodTo = statementPeriod.getSecond();
            setProgressDialogVisible(getActivity(), true);
            customService.getStatementService().requestAccountStatementInPdf(account, statementPeriodFrom, statementPeriodTo, null);
        }
    }

    @Override
    public void onStatementPeriodCleared() {

    }

    @Override
    public void requestAccountOverviewSuccess(Account account, String currencyCode, Balance balance) {
        loadCurrentBalance();
    }

    @Override
    public void requestAccountOverviewFailed(Account account, String currencyCode) {

    }

    /**
     * Both dates are formatted as dd.MM.yyyy and joined as "from - to", and that text fills the
     * email body. The bytes are saved asynchronously, and the progress dialog stays up until
     * saving succeeds or fails.
     */
    @Override
    public void requestAccountStatementInPdfSuccess(Account account, byte[] pdfBytesReceived) {
        if (statementPeriodFrom == null || statementPeriodTo == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String from = sdf.format(statementPeriodFrom.getTimeInMillis());
        String to = sdf.format(statementPeriodTo.getTimeInMillis());

        // On a successful save the stored file's URI is attached to the email chooser. A save
        // failure shows the PDF error dialog instead.
        final SavePdfToLocalStorageTask task = new SavePdfToLocalStorageTask(getString(R.string.payment_statement_pdf_file_name), getActivity(), new SavePdfToLocalStorageTask.PdfSavingIF() {
            @Override
            public void pdfSaved(Uri excelProductUri, String fileName) {
                setProgressDialogVisible(getActivity(), false);
                startEmailClient(getString(R.string.title_dialog_send_email), excelProductUri, from.concat(" - ").concat(to));
            }

            @Override
            public void pdfSavingFailed() {
                setProgressDialogVisible(getActivity(), false);
                showError(getString(R.string.error_handling_statement_pdf));
            }
        });
        task.execute(pdfBytesReceived);
    }

    /**
     * A failed PDF request hides the progress dialog and shows an error. Closing that error dialog
     * leaves the screen (see showError).
     */
    @Override
    public void requestAccountStatementInPdfFailed(Account account) {
        setProgressDialogVisible(getActivity(), false);
        showError(getString(R.string.error_handling_statement_pdf));
    }

    /**
     * Only the repeat path uses these details. The flag is reset before the form opens, so a later
     * template fetch does not open the form as well.
     */
    @Override
    public void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account) {
        if (repeatPaymentRequested) {
            repeatPaymentRequested = false;
            repeatPayment(payment);
        }
    }

    @Override
    public void requestPaymentDetailsByPaymentIdFailed(HashMap<String, String> errors, String transactionId, Account account) {

    }

    @Override
    public void onRequestPendingActionDoneSuccess() {

    }

    @Override
    public void onRequestPendingActionDoneFailed(@Nullable HashMap<String, String> errors) {

    }

    /**
     * Works only when the selected account is the default one. It opens tag expenses with the
     * row's tag id, that tag's budget limit from BudgetRepository, and the row's currency.
     */
    @Override
    public void onTagClicked(TransactionEntity transactionEntityToUse) {
        if (customService != null && customService.getAccountService() != null && customService.getAccountService().getSelectedAccount() != null && customService.getAccountService().getSelectedAccount().isDefault()) {
            this.listItemActionOccured = true;
            Intent intent = new Intent(getActivity(), TagExpensesActivity.class);
            intent.putExtra("SELECTED_TAG", transactionEntityToUse.getTagId());
            intent.putExtra("SELECTED_TAG_BUDGET_AMOUNT", BudgetRepository.INSTANCE.getBudgetByTagId(transactionEntityToUse.getTagId()).getLimit());
            intent.putExtra("SELECTED_TAG_BUDGET_CURRENCY", transactionEntityToUse.getCurrency());
            startActivity(intent);
        }
    }

    /**
     * The whole row is passed to the split screen as JSON.
     */
    @Override
    public void onSplitBillClicked(TransactionEntity statementResponseEntity) {
        Intent intent = new Intent(getActivity(), SplitBillActivity.class);
        intent.putExtra(SplitBillActivity.Companion.getEXTRA_TRANSACTION_TO_SPLIT(), new Gson().toJson(statementResponseEntity));
        startActivity(intent);
    }

    /**
     * The action runs first, then a tracking event is derived from the row's tag name and the
     * button text. That event is null for untagged rows and for tag names not listed below.
     */
    @Override
    public void onButtonClick(String pressedButtonTag, TransactionEntity transactionEntity) {
        takeButtonAction(pressedButtonTag, getTransactionId(transactionEntity), transactionEntity);

        FirebaseTracker.Event onClickEvent = getOnClickTrackingEventByTransaction(transactionEntity.getTag(), pressedButtonTag);

        FirebaseTracker.INSTANCE.trackEvent(getActivity(), onClickEvent);
    }

    /**
     * Cash - TxnDetailsCashSplit/TxnDetailsCashExport
     * Bills - TxnDetailsBillsSplit/TxnDetailsBillsExport
     * Transport - TxnDetailsTransportSplit/TxnDetailsTransportExport
     * Shopping - TxnDetailsShoppingSplit/TxnDetailsShoppingExport
     * Entertainment - TxnDetailsEntertainmentSplit/TxnDetailsEntertainmentExport
     * Groceries - TxnDetailsGroceriesSplit/TxnDetailsGroceriesExport
     * Transfers - TxnDetailsTransfersSplit/TxnDetailsTransfersExport/TxnDetailsTransfersRepeat/TxnDetailsTransfersTemplate
     *
     * @param tag        transaction tag
     * @param buttonName action button name
     */
    private FirebaseTracker.Event getOnClickTrackingEventByTransaction(TagEntity tag, String buttonName) {
        if (tag == null) {
            return null;
        }

        // Apart from Transfers, every tag maps any button other than Split to its Export event.
        // For example, Cash with Template gives TxnDetailsCashExport.
        if ("Transfers".equalsIgnoreCase(tag.getName())) {
            return getTransferEventByButtonTag(buttonName);
        } else if ("Cash".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsCashSplit : FirebaseTracker.Event.TxnDetailsCashExport;
        } else if ("Bills".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsBillsSplit : FirebaseTracker.Event.TxnDetailsBillsExport;
        } else if ("Transport".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsTransportSplit : FirebaseTracker.Event.TxnDetailsTransportExport;
        } else if ("Shopping".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsShoppingSplit : FirebaseTracker.Event.TxnDetailsShoppingExport;
        } else if ("Entertainment".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsEntertainmentSplit : FirebaseTracker.Event.TxnDetailsEntertainmentExport;
        } else if ("Groceries".equalsIgnoreCase(tag.getName())) {
            return "Split".equalsIgnoreCase(buttonName) ? FirebaseTracker.Event.TxnDetailsGroceriesSplit : FirebaseTracker.Event.TxnDetailsGroceriesExport;
        }

        return null;
    }

    /**
     * Only Transfers tells its four buttons apart. Any other button name gives null.
     */
    private FirebaseTracker.Event getTransferEventByButtonTag(String buttonName) {
        if ("Split".equalsIgnoreCase(buttonName)) {
            return FirebaseTracker.Event.TxnDetailsTransfersSplit;
        } else if ("Export".equalsIgnoreCase(buttonName)) {
            return FirebaseTracker.Event.TxnDetailsTransfersExport;
        } else if ("Repeat".equalsIgnoreCase(buttonName)) {
            return FirebaseTracker.Event.TxnDetailsTransfersRepeat;
        } else if ("Template".equalsIgnoreCase(buttonName)) {
            return FirebaseTracker.Event.TxnDetailsTransfersTemplate;
        }

        return null;
    }

    /**
     * Builds the transaction details intent from the row's source. The checks for PAYMENT,
     * CARD_TRANS and CARD are case-sensitive, while PERIODIC_FEE_INSTANCE and MANUAL_RESERVATION
     * match in any case. listItemActionOccured keeps the list from reloading on return.
     */
    @Override
    public void onItemClicked(TransactionEntity transactionEntity) {
        this.listItemActionOccured = true;
        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);

        FirebaseTracker.Event trackingEvent = getStatementItemClickTrackingEvent(transactionEntity);
        FirebaseTracker.INSTANCE.trackEvent(getActivity(), trackingEvent);

        intent.putExtra(TransactionDetailsActivity.EXTRA_DATE_TIME, transactionEntity.getFormattedDateTime());

        if ("PAYMENT".equals(transactionEntity.getSource())) {
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_PAYMENT);
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.getSourceId());
        } else if ("CARD_TRANS".equals(transactionEntity.getSource())
                || "CARD".equals(transactionEntity.getSource())
                || "PERIODIC_FEE_INSTANCE".equalsIgnoreCase(transactionEntity.getSource())) {
            // Card and periodic fee rows that are reservations open as reservation details, with
            // the reservation id and the row JSON. Other card rows open as card details, keyed by
            // filing code.
            if (transactionEntity.isReservation()) {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_RESERVATION_TRANSACTION);
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.getReservationId());
                intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, new Gson().toJson(transactionEntity));
            } else {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_CARD);
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.getFilingCode());
            }
        } else if ("MANUAL_RESERVATION".equalsIgnoreCase(transactionEntity.getSource())) {
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_RESERVATION_TRANSACTION);
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.getReservationId());
            intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, new Gson().toJson(transactionEntity));
        } else {
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_BALANCE_HISTORY);
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, transactionEntity.getFilingCode());
        }
        // For an automatic top-up, the row JSON goes under the reservation key. If the originating
        // transaction is found in allTransactionsList, the type changes to automatic top-up and
        // that transaction's JSON is added. Otherwise the type chosen above stays.
        if (transactionEntity.isAutomaticCreditTopup()) {
            FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.TxnDetailsCreditTopUp);
            intent.putExtra(TransactionDetailsActivity.EXTRA_RESERVATION_TRANSACTION_JSON, new Gson().toJson(transactionEntity));
            TransactionEntity entity = getTransactionWhichCausedAutomaticCreditTopup(transactionEntity);
            if (entity != null) {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, TransactionDetailsFragment.TYPE_AUTOMATIC_CREDIT_TOPUP);
                intent.putExtra(TransactionDetailsActivity.EXTRA_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON, new Gson().toJson(entity));
            }
        }
        // This check is independent of the one above, so a row flagged both ways logs the top-up
        // event twice.
        if (transactionEntity.isCreditTopup()) {
            FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.TxnDetailsCreditTopUp);
            intent.putExtra(TransactionDetailsActivity.EXTRA_IS_CREDIT_TOPUP, true);
        }

        // The view type and the full row JSON are added in every case.
        intent.putExtra(TransactionDetailsActivity.EXTRA_VIEW_TYPE, transactionEntity.getViewType());
        intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ENTITY_JSON, new Gson().toJson(transactionEntity));

        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClicked(TransactionEntity transactionEntity) {
        return false;
    }

    private void showProgressBar() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgressBar() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reservations are identified by their reservation id, and all other rows by their filing
     * code.
     */
    private String getTransactionId(TransactionEntity statementResponseEntity) {
        return statementResponseEntity.isReservation() ? statementResponseEntity.getReservationId()
                : statementResponseEntity.getFilingCode();
    }

    /**
     * Maps a row's tag name, case-insensitively, to a details-open tracking event. Untagged rows
     * and unlisted tag names give null.
     */
    private FirebaseTracker.Event getStatementItemClickTrackingEvent(TransactionEntity item) {
        TagEntity tag = item.getTag();

        if (tag == null) {
            return null;
        }

        if ("Transfers".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsTransfers;
        } else if ("Cash".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsCash;
        } else if ("Bills".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsBills;
        } else if ("Transport".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsTransport;
        } else if ("Shopping".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsShopping;
        } else if ("Entertainment".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsEntertainment;
        } else if ("Groceries".equalsIgnoreCase(tag.getName())) {
            return FirebaseTracker.Event.TxnDetailsGroceries;
        }

        return null;
    }

    /**
     * The source string sent with a tag request depends only on whether the row is a reservation.
     */
    private String getTagTransactionSource(TransactionEntity transactionEntity) {
        return transactionEntity.isReservation()
                ? "RESERVATION"
                : "ACCOUNT_TRANS";
    }

    /**
     * Prefers the tag title, falls back to the name when the title is empty, and returns "" for a
     * null tag.
     */
    private String getTagTitle(TagEntity tag) {
        if (tag == null) {
            return "";
        }

        return TextUtils.isEmpty(tag.getTitle()) ? tag.getName() : tag.getTitle();
    }

    @Override
    public void onRequestAccountStatementSuccess(final ArrayList<TransactionEntity> transactions, boolean areTransactionsPartial) {
        // Partial results mean more will follow, so the spinner keeps running until the final
        // result.
        if (!areTransactionsPartial) {
            hideProgressBar(); //Don't remove progressBar if transactions are partial
        }
        if (statementListener != null) {
            // A null list is reported as 0.
            statementListener.onTransactionsCountChanged((transactions != null ? transactions.size() : 0));
        }
        if (statementAdapter != null) {
            allTransactionsList.clear();
            allTransactionsList.addAll(transactions);
            // In embedded mode, lists longer than 11 entries are cut to the first 10. For example,
            // 30 rows become 10, while exactly 11 rows are all shown. allTransactionsList still
            // holds the full list.
            statementAdapter.setTransactions((hideHeaderAndFooter ? transactions.size() > 11 ? transactions.subList(0, 10) : transactions : transactions), !hideHeaderAndFooter);
            if (statementListener != null) {
                statementListener.listSizeChanged(statementAdapter.getElementsHeight());
            }
        }

        if (rvTransactions != null) {
            try {
                // A saved position is restored only on a complete result and is then reset.
                // Otherwise the list scrolls to the top only when nothing is saved, so partial
                // results do not jump away from a pending restore.
                if (!areTransactionsPartial && savedPosition > 0) {
                    rvTransactions.scrollToPosition(savedPosition);
                    savedPosition = 0;
                } else if (savedPosition == 0) {
                    rvTransactions.scrollToPosition(0); //Scroll to top
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestAccountStatementFailed(HashMap<String, String> errors) {
        hideProgressBar();
    }

    /**
     * Only a positive press on the split dialog acts, and it uses the stored
     * selectedTransactionEntity.
     */
    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int buttonType, String tag) {
        if (buttonType == MessageDialogFragment.BUTTON_POSITIVE && requestCode == REQUEST_CODE_SPLIT) {
            SplitHelper.launchSplitViewForTransactionEntity(selectedTransactionEntity, getActivity());
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode, String tag) {

    }

    /**
     * These payment-service callbacks have empty bodies, so template creation, payment lists and
     * cancellations produce no visible result on this screen.
     */
    @Override
    public void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> paymentTemplates) {

    }

    @Override
    public void requestPaymentTemplatesFailed(Account account) {

    }

    @Override
    public void requestPaymentsSummarySuccess(PaymentsSummary paymentsSummary, Account account) {

    }

    @Override
    public void requestPaymentsSummaryFailed(int errorCode, Account account) {

    }

    @Override
    public void createPaymentTemplateSuccess(Account account, Payment payment) {

    }

    @Override
    public void createPaymentTemplateFailed(HashMap<String, String> errors, Account account, Payment payment) {

    }

    @Override
    public void deletePaymentTemplateSuccess(Account account, PaymentTemplate paymentTemplate) {

    }

    @Override
    public void deletePaymentTemplateFailed(Account account, PaymentTemplate paymentTemplate) {

    }

    @Override
    public void onPaymentsListUpdated(ArrayList<Payment> paymentOverviewList, Account account) {

    }

    @Override
    public void onRequestPaymentsSuccess(ArrayList<Payment> paymentOverviewList, Account account, String paymentPeriod, boolean paymentsMayGetLonger, String nextRequestFilingCode) {

    }

    @Override
    public void onRequestPaymentsFailed(int failReason, Account account, String paymentPeriod, boolean paymentsMayGetLonger) {

    }

    @Override
    public void cancelPaymentSuccess(Account account, Payment payment) {

    }

    @Override
    public void cancelPaymentFailed(int failReason, Account account, Payment payment) {

    }

    @Override
    public void onValidatePaymentSuccess(Payment payment, Account account) {

    }

    @Override
    public void onValidatePaymentFailed(HashMap<String, String> errors, Account account) {

    }

    @Override
    public void onConfirmPaymentSuccess(Payment payment) {

    }

    @Override
    public void onConfirmPaymentFailed(int failReason, HashMap<String, String> errors, String paymentId) {

    }

    @Override
    public void onPaymentAttachmentUploadSuccess(String paymentId, String paymentNumberToken, Uri attachmentUri) {

    }

    @Override
    public void onPaymentAttachmentUploadFailed(String paymentId, String paymentNumberToken, Uri attachmentUri) {

    }

    @Override
    public void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment) {

    }

    @Override
    public void sendPostSEPAPaymentNotificationFailed(int errorCode, Account account, Payment payment) {

    }

    /**
     * Intent.setType replaces the data set by the constructor, so the chooser matches apps on
     * message/rfc822, with the PDF as the stream and the period text in the body. The chooser is
     * started for a result so that returning reaches onActivityResult. If no app can handle it, a
     * long toast is shown instead.
     */
    @SuppressLint("StringFormatInvalid")
    private void startEmailClient(String title, Uri pdfUri, String pdfFileName) {
        final Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title_statement_from_pocopay));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text_statement_for_period_, pdfFileName));
        try {
            startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE_SEND_EMAIL_STATEMENT);
        } catch (ActivityNotFoundException ex) {
            Log.e(ex);
            UIUtil.showCustomToast(getActivity(), getString(R.string.error_no_email_application_found), Toast.LENGTH_LONG, isOptionsMenuEnabled());
        }
    }

    @Override
    public void onRequestCreateTagSuccess() {

    }

    @Override
    public void onRequestCreateTagFailed(HashMap<String, String> errors) {

    }

    /**
     * Reloads unless a search is active or the user is returning from a row action, then clears
     * that flag. The payment, account and main listeners are added here and removed in onPause.
     * Header visibility is reset and a confirmed repeat payment triggers one more statement
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(searchString) && !listItemActionOccured) {
            loadTransactions();
        }

        if (customService != null && customService.getPaymentsService() != null) {
            customService.getPaymentsService().addListener(this);
        }
        if (customService != null && customService.getAccountService() != null) {
            customService.getAccountService().addListener(this);
        }
        if (customService != null && customService.getMainService() != null) {
            customService.getMainService().addListener(this);
        }
        listItemActionOccured = false;

        setHeaderAndSearchToolbarVisibility(View.VISIBLE, View.GONE);

        checkIfRepeatPaymentIsDone();
    }

    /**
     * Removes the three listeners added in onResume, so their callbacks stop reaching this
     * fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (customService != null && customService.getPaymentsService() != null) {
            customService.getPaymentsService().removeListener(this);
        }
        if (customService != null && customService.getAccountService() != null) {
            customService.getAccountService().removeListener(this);
        }
        if (customService != null && customService.getMainService() != null) {
            customService.getMainService().removeListener(this);
        }
    }

    /**
     * Returns when detached. Only the template-naming dialog is handled: the payment fetched
     * earlier by createTemplate is looked up by id and turned into a template with the entered
     * name.
     */
    @Override
    public void onTextInputDialogInputFinished(String inputText, String fragmentTag, String paymentId, String accountId) {
        super.onTextInputDialogInputFinished(inputText, fragmentTag, paymentId, accountId);
        Log.d(TAG, "onTextInputDialogInputFinished(" + inputText + ", " + fragmentTag + ", " + paymentId + ", " + accountId + ")");

        if (getActivity() == null) {
            return;
        }

        if (FRAGMENT_TAG_NAME_PAYMENT_TEMPLATE_DIALOG.equals(fragmentTag)) {
            final Payment paymentById = customService.getPaymentsService().getPaymentByPaymentId(account, paymentId);
            customService.getPaymentsService().createPaymentTemplate(inputText, paymentById, account);
        }
    }

    /**
     * rootView must be set before the init helpers, because they look views up from it. The month
     * count is computed before initCalendarStrip so that the builder uses it. hideHeaderAndFooter
     * runs last, once every view it hides has been found.
     */
    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initBottomHeaderScrollBehavior();
        initHeaderAndSearchToolbar();
        initHeaderButtons();

        loadCurrentBalance();

        initSearchView();

        initBottomHeaderViewsOnClick();

        initSwipeToRefreshLayout(view);

        rvTransactions = view.findViewById(R.id.rv_transactions);

        // When the profile has an account creation date, it is parsed as an ISO date-time, and
        // StatementUtil's month difference replaces the 12-month default for the strip length.
        if (customService != null && customService.getAccountService() != null && customService.getAccountService().getProfile() != null
                && !TextUtils.isEmpty(customService.getAccountService().getProfile().getAccountCreatedDate())) {
            final String accountCreatedDate = customService.getAccountService().getProfile().getAccountCreatedDate();
            final DateTime dateTime = DateTime.parse(accountCreatedDate);
            calendarStripItemsCount = StatementUtil.getDifferenceBetweenDatesInMonths(dateTime);
        }
        initCalendarStrip(view);
        statementAdapter = new StatementAdapter(getActivity(), customService, this);

        if (rvTransactions != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setSmoothScrollbarEnabled(true);
            rvTransactions.setLayoutManager(mLayoutManager);
            rvTransactions.setAdapter(statementAdapter);

            // The swipe callback wraps the adapter, and this fragment is passed as the row action
            // handler so swiped buttons reach its callbacks.
            final ItemTouchHelperCallback calback = new ItemTouchHelperCallback(statementAdapter);
            itemTouchHelper = new ItemTouchHelperExtension(calback);
            SwipeableListUtil.makeListSwipeable(rvTransactions, calback, itemTouchHelper, this);
        }

        if (rvTransactions != null) {
            // Keeps the calendar strip in step with the list: the sorting date of the first fully
            // visible row selects the matching strip item. While searching, any scroll state
            // change closes the keyboard.
            rvTransactions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    final Pair<Integer, Boolean> firstCompletelyVisibleListItem = getFirstCompletelyVisibleListItem();
                    if (!firstCompletelyVisibleListItem.getSecond()) {
                        return; //Doesn't have any transactions at the moment
                    }

                    TransactionEntity statementResponseEntity = statementAdapter.getItems().get(firstCompletelyVisibleListItem.getFirst());
                    if (calendarStrip != null
                            && statementResponseEntity.getFormattedDateTimeForSorting() != null) {
                        calendarStrip.selectItem(statementResponseEntity.getFormattedDateTimeForSorting(),false);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (!TextUtils.isEmpty(searchString)) {
                        Util.closeKeyboard(getContext(), getView());
                    }
                }
            });
        }
        if (hideHeaderAndFooter) {
            Log.e(TAG, "hideHeaderAndFooter");
            hideHeaderAndFooter();
        }

    }

    @Override
    public void onItemSwiped(int direction) {
    }

    /**
     * Parses the strip date as dd/MM/yyyy and, in months mode, compares its MM/yyyy form with each
     * header's sorting date. The first matching header that is present in the items is scrolled to
     * the top with offset 0, and the search stops there.
     */
    @Override
    public void onCalendarStripItemSelected(String date, String dateDisplayMode) {
        if (statementAdapter == null) {
            return;
        }
        Date selectedDate = StatementUtil.getFormattedDateByPattern(date, "dd/MM/yyyy");
        SimpleDateFormat simpleDateFormat = null;
        if (dateDisplayMode.equals(SwipeableCalendarStrip.DisplayMode.MONTHS.toString())) {
            simpleDateFormat = new SimpleDateFormat("MM/yyyy");
        }

        if (statementAdapter.getHeaders() != null) {
            for (TransactionEntity header : statementAdapter.getHeaders()) {
                if (simpleDateFormat.format(selectedDate).equals(simpleDateFormat.format(header.getFormattedDateTimeForSorting()))) {
                    int posHeader = statementAdapter.getItems().indexOf(header);
                    if (posHeader != -1 && rvTransactions != null) {
                        ((LinearLayoutManager) rvTransactions.getLayoutManager()).scrollToPositionWithOffset(posHeader, 0);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the position with true only when the adapter has items and the position lies within
     * its item count. Otherwise it returns -1 with false, for example for an empty list, where the
     * layout manager reports -1.
     */
    private Pair<Integer, Boolean> getFirstCompletelyVisibleListItem() {
        if (rvTransactions != null) {
            int firstCompletelyVisibleListItemPosition = ((LinearLayoutManager) rvTransactions.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (statementAdapter != null &&
                    statementAdapter.getItems().size() > 0 &&
                    firstCompletelyVisibleListItemPosition >= 0 &&
                    firstCompletelyVisibleListItemPosition < statementAdapter.getItemCount()) {
                return new Pair<>(firstCompletelyVisibleListItemPosition, true);
            }
        }

        return new Pair<>(-1, false);
    }

    /**
     * Returns the first entry in the full list that shares the top-up's source id and whose view
     * type is none of the three credit top-up types. A null source id, or no such entry, gives
     * null.
     */
    private TransactionEntity getTransactionWhichCausedAutomaticCreditTopup(TransactionEntity automatic) {
        String id = automatic.getSourceId();
        if (id == null) {
            return null;
        }
        for (TransactionEntity entity : allTransactionsList) {
            if (entity.getSourceId() != null && entity.getSourceId().equals(id)
                    && !entity.getViewType().equalsIgnoreCase("CREDIT_TOPUP_RESERVATION")
                    && !entity.getViewType().equalsIgnoreCase("CREDIT_TOPUP_AUTOMATIC")
                    && !entity.getViewType().equalsIgnoreCase("CREDIT_TOPUP_MANUAL")) {
                return entity;
            }
        }
        return null;
    }

    public void setStatementListener(StatementListener statementListener) {
        this.statementListener = statementListener;
    }

    /**
     * Shows nothing when no fragment manager is attached. Both the lower button and dismissing the
     * dialog call onBackPressed, so closing an error leaves this screen.
     */
    @Override
    public void showError(String error) {
        if (getFragmentManager() == null) {
            return;
        }
        final MessageDialog messageDialog = MessageDialog.Companion.newInstance(getResources().getString(R.string.dialog_error__title), error, null, getResources().getString(R.string.btn_ok), null, null, null, null);
        messageDialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onMessageDialogUpperButtonClicked() {

            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                onBackPressed();
            }

            @Override
            public void onDialogDismissed() {
                onBackPressed();
            }


            @Override
            public void onCloseButtonClicked() {

            }
        });
        messageDialog.show(getFragmentManager(), "showErrorDialog");
    }

    /**
     * The dialog carries an intent to the contact support screen.
     */
    private void showCreditBlockedInfoDialog() {
        final String title = getResources().getString(R.string.dialog_title__balance_blocked);
        final String message = getResources().getString(R.string.dialog_balance_blocked__reason);
        final Intent contactSupportIntent = new Intent(getActivity(), ContactSupportActivity.class);

        showInfoDialog(title, message, contactSupportIntent);
    }

    /**
     * Shows a single OK-button message dialog. When an intent is given, it is attached for the
     * dialog to use.
     */
    private void showInfoDialog(String title, String message, Intent intent) {
        final MessageDialog messageDialog = MessageDialog.Companion.newInstance(title, message, null, getResources().getString(R.string.btn_ok), null, null, null, null);
        if (intent != null) {
            messageDialog.setMessageIntent(intent);
        }
        messageDialog.show(getFragmentManager(), "showInfoDialog");
    }
}
