/*
 * Provides a base for RecyclerView lists loaded page by page over the network. onCreateView builds
 * the views through abstract factories, caches the selected account and currency, and requests the
 * first page of 30 items. The subclass's loadItems reports back through onNetworkRequestSuccess or
 * onNetworkRequestFailed. A success sets the paging cursor to the largest or smallest numeric
 * pagingId in the page and rebuilds or extends the adapter. It enables further loading only after
 * a full page. The adapter calls onLoadMoreItems to request the next page from that cursor.
 * wasReset survives recreation through the saved-state bundle.
 */
package fi.elrinix.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.adapter.BaseListAdapter;
import fi.elrinix.adapter.BaseListAdapterListener;
import fi.elrinix.data.Account;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.impl.Item;
import fi.elrinix.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

/**
 * base class to those lists that use the pagination.
 *
 * @param <T> has to extend {@link Item}.
 */
public abstract class BaseListFragment<T extends Item> extends BaseFragment implements BaseListAdapterListener {

    public static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Used as both the page size and the threshold: a reply with fewer items ends paging.
     */
    public static final int NR_OF_ITEMS_TO_LOAD_PER_REQUEST = 30;

    public View viewRoot;
    
    public RecyclerView recyclerView;
    public BaseListAdapter<T> adapter;
    public Account selectedAccount;
    public String selectedCurrency;
    /**
     * Cleared on a successful response. Subclasses set it through setNetworkRequestInProgress.
     */
    public boolean isNetworkRequestInProgress;
    
    /**
     * Sent as startAfterId for the next page. It is null after an empty page or when no pagingId
     * parses as a number.
     */
    public String nextStartAfterIdParameter;
    /**
     * Sent as the category on later pages. The first load in onCreateView always uses null.
     */
    public String filter;
    
    public View progressBar;
    
    public boolean canLoadMoreItems = false;
    public boolean wasReset;

    public static final String STATE_WAS_RESET = BaseListFragment.class.getName() + ".STATE_WAS_RESET";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Restores the flag saved in onSaveInstanceState. It is false on a first creation.
        wasReset = savedInstanceState != null && savedInstanceState.getBoolean(STATE_WAS_RESET);
        
        viewRoot = createRootView(inflater, container);
        recyclerView = createRecyclerView((ViewGroup) viewRoot);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        progressBar = createProgressBar((ViewGroup) viewRoot);
        
        // The account object is cached so that responses for another account object, compared by
        // reference, are ignored.
        selectedAccount = customService.getAccountService().getSelectedAccount();
        selectedCurrency = customService.getAccountService().getSelectedCurrency();
        
        // Paginated lists show the list at once and rely on the progress dialog from
        // onViewCreated. Non-paginated lists hide the list and show progressBar until the first
        // response.
        showList(!isPaginated());
        loadItems(selectedAccount, selectedCurrency, null/*startAfterId*/, String.valueOf(NR_OF_ITEMS_TO_LOAD_PER_REQUEST), null /*categoryString*/);
        
        return viewRoot;
    }

    /**
     * Parses each non-empty pagingId as a long and keeps the original string of the largest. Ids
     * that fail to parse are logged and skipped. For example, "12", "abc" and "40" give "40". The
     * result is null when nothing parses.
     */
    private String getMaxPagingId(ArrayList<T> historyItems) {

        String maxPagingId = null;
        long longMaxPagingId = Long.MIN_VALUE;

        for (T historyItem : historyItems) {

            if (!TextUtils.isEmpty(historyItem.getPagingId())) {

                try {
                    long currentPagingId = Long.parseLong(historyItem.getPagingId());

                    if (currentPagingId > longMaxPagingId) {
                        longMaxPagingId = currentPagingId;
                        maxPagingId = historyItem.getPagingId();
                    }

                } catch (NumberFormatException exception) {
                    Log.d(TAG, "NumberFormatException when trying to parse pagingId: " + exception.getMessage());
                }
            }
        }

        return maxPagingId;

    }

    /**
     * Mirror of getMaxPagingId keeping the smallest parsable id. For example, "12" and "40" give
     * "12".
     */
    private String getMinPagingId(ArrayList<T> historyItems) {

        String minPagingId = null;
        long longMinPagingId = Long.MAX_VALUE;

        for (T historyItem : historyItems) {

            if (!TextUtils.isEmpty(historyItem.getPagingId())) {

                try {
                    long currentPagingId = Long.parseLong(historyItem.getPagingId());

                    if (currentPagingId < longMinPagingId) {
                        longMinPagingId = currentPagingId;
                        minPagingId = historyItem.getPagingId();
                    }

                } catch (NumberFormatException exception) {
                    Log.d(TAG, "NumberFormatException when trying to parse pagingId: " + exception.getMessage());
                }
            }
        }

        return minPagingId;

    }

    /**
     * When true, the progress bar is shown in place of the list.
     */
    private void showList(boolean hideList) {
        recyclerView.setVisibility(hideList ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(hideList ? View.VISIBLE : View.GONE);
    }

    /**
     * A new adapter is created on each call, so earlier items are dropped.
     */
    public void setItems(ArrayList<T> items) {
        adapter = createAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.clearAdapter();
        }
    }

    /**
     * @param currentCalendar calendar date from where to start the filtering
     * @return calendar date three months prior to currentCalendar
     */
    public Calendar getFromHistoryItemEntryDate(Calendar currentCalendar) {
        // The input is copied, so the caller's calendar is not changed. Calendar.add clamps the
        // day, so 31 May gives 28 or 29 February. A null input gives null.
        Calendar fromDateEntryDate = null;
        if (currentCalendar != null) {
            fromDateEntryDate = new GregorianCalendar();
            fromDateEntryDate.setTime(currentCalendar.getTime());
            fromDateEntryDate.add(Calendar.MONTH, -3);
        }
        return fromDateEntryDate;
    }

    /**
     * @return calendar date of the last entry in the list or if list is empty return null
     */
    public Calendar getLastHistoryItemEntryDate() {
        Calendar toDateEntryDate = null;
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            // The last adapter item must be a BalanceHistory whose entry date Joda's
            // DateTime.parse accepts; otherwise the cast or the parse throws.
            String lastHistoryItemEntryDate = ((BalanceHistory) adapter.getItems().get(adapter.getItems().size() - 1)).getEntryDate();
            toDateEntryDate = DateTime.parse(lastHistoryItemEntryDate).toGregorianCalendar();
        }

        return toDateEntryDate;
    }

    public String getNextStartAfterIdParameter() {
        return nextStartAfterIdParameter;
    }

    public abstract View createRootView(LayoutInflater inflater, ViewGroup container);

    /**
     * Implementations should answer through onNetworkRequestSuccess or onNetworkRequestFailed with
     * the same Account object, or the response is ignored.
     */
    public abstract void loadItems(Account selectedAccount, String currency, String startAfterId, String nrOfItemsToLoadPerRequest, String category);

    public abstract BaseListAdapter<T> createAdapter(ArrayList<T> items, BaseListAdapterListener listener);

    public abstract RecyclerView createRecyclerView(ViewGroup root);

    public abstract View createProgressBar(ViewGroup root);

    @Override
    public void onLoadMoreItems() {
        // Clearing the flag before the request keeps repeated scroll callbacks from fetching the
        // same page again. The next success sets it again.
        if (canLoadMoreItems) {
            // make sure we don't load next items twice
            canLoadMoreItems = false;

            loadItems(selectedAccount, selectedCurrency, nextStartAfterIdParameter, String.valueOf(NR_OF_ITEMS_TO_LOAD_PER_REQUEST), filter);
        }
    }

    public void onNetworkRequestSuccess(ArrayList<T> items, Account account, boolean canLoadMoreItems) {
        
        // With no filter string this always rebuilds the adapter, and the cursor comes from the
        // largest pagingId.
        onNetworkRequestSuccess(items, account, canLoadMoreItems, null, false);
        
    }


    public void onNetworkRequestSuccess(ArrayList<T> items, Account account, boolean canLoadMoreItems, String userFilterString, boolean getMinPagingId ) {
        Log.d(TAG, "onNetworkRequestSuccess(), got " + (items != null ? items.size() : 0) + " items.");
        // Responses that arrive after the fragment is detached or its views are gone, or that
        // belong to another account, are dropped without changing any state.
        if (getActivity() == null || progressBar == null || recyclerView == null || account != selectedAccount
            || items == null) {
            return;
        }

        // For paging ids 5, 9 and 7 the cursor becomes "9", or "5" when getMinPagingId is set. An
        // empty page gives null.
        nextStartAfterIdParameter = items.size() < 1 ? null : getMinPagingId ? getMinPagingId(items) : getMaxPagingId(items);

        // A non-empty filter string with an existing adapter appends items. Otherwise the list is
        // replaced.
        if (adapter == null || TextUtils.isEmpty(userFilterString)) {

            setItems(items);

        } else {

            adapter.addNewItems(items);
            adapter.notifyDataSetChanged();

        }

        wasReset = false;

        // 30 items allow another request and 29 stop paging. A final page of exactly 30 therefore
        // leads to one more request.
        if (items.size() < NR_OF_ITEMS_TO_LOAD_PER_REQUEST) {
            this.canLoadMoreItems = false;
        } else {
            this.canLoadMoreItems = true;
        }

        showList(false);
        isNetworkRequestInProgress = false;

        if (isPaginated()) {
            // Hides the dialog shown in onViewCreated.
            setProgressDialogVisible(getActivity(), false);
        }

    }

    public void onNetworkRequestFailed(int error, Account account) {
        Log.d(TAG, "onNetworkRequestFailed(" + error + ")");
        // A failure leaves the cursor and canLoadMoreItems as they were and only restores the
        // visible views.
        if (getActivity() == null || progressBar == null || recyclerView == null || account != selectedAccount) {
            return;
        }

        showList(false);

        if (isPaginated()) {
            setProgressDialogVisible(getActivity(), false);
        }

    }

    public boolean isCanLoadMoreItems() {
        return canLoadMoreItems;
    }

    public boolean isNetworkRequestInProgress() {
        return isNetworkRequestInProgress;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // The toolbar, if any, is placed in the fragment's root view.
        return (ViewGroup) viewRoot;
    }

    /**
     * Returns true here. Overriding it to false switches the initial display to the inline
     * progress bar, with no dialog.
     */
    public boolean isPaginated() {
        return true;
    }

    public void setCanLoadMoreItems(boolean canLoadMoreItems) {
        this.canLoadMoreItems = canLoadMoreItems;
    }

    public void setNetworkRequestInProgress(boolean isNetworkRequestInProgress) {
        this.isNetworkRequestInProgress = isNetworkRequestInProgress;
    }
    
    public boolean isWasReset(){
        return wasReset;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putBoolean(STATE_WAS_RESET, wasReset);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isPaginated()) {
            // The dialog stays visible until a success or failure response hides it.
            setProgressDialogVisible(getActivity(), true);
        }
    }
}
