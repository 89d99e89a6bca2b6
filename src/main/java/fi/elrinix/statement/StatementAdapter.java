/*
 * Feeds a RecyclerView with statement rows. setTransactions copies the given list, resolves tags
 * for each entry, optionally inserts a month header entity before each new month, then swaps in
 * the list and refreshes everything. Header, empty and data rows are all TransactionEntity
 * objects: getItemViewType tells them apart by their fields, onCreateViewHolder inflates a layout
 * per type, and onBindViewHolder dispatches by holder class. Slides are passed to the listener and
 * logged as an analytics event chosen by tag name.
 */
package fi.elrinix.statement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.service.CustomService;
import fi.elrinix.tag.TagEntity;
import fi.elrinix.tag.TagUtil;
import fi.elrinix.util.FirebaseTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class StatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    public final Context context;
    public final CustomService customService;

    public final static int VIEW_TYPE__HEADER = 320;
    public final int VIEW_TYPE__DATA_ROW = 750;
    public final int VIEW_TYPE__EMPTY_ROW = 760;


    public StatementAdapterListener adapterListener;
    /**
     * Replaced wholesale by setTransactions; while empty, getItemCount adds a blank placeholder
     * entity to it.
     */
    public ArrayList<TransactionEntity> transactions = new ArrayList<>();
    /**
     * Stays null until setTransactions runs with headers visible; each call then rebuilds it.
     */
    public ArrayList<TransactionEntity> headers;

    public StatementAdapter(Context context, CustomService customService, StatementAdapterListener adapterListener) {
        this.context = context;
        this.customService = customService;
        this.adapterListener = adapterListener;
    }

    private TransactionEntity addHeader(Date formattedDateTime, Date formattedDateTimeForSorting) {
        // Uses a random id and copies the dates of the first transaction of its month.
        return new TransactionEntity(new Random().nextLong(), formattedDateTime, formattedDateTimeForSorting);
    }

    private void addHeaders(ArrayList<TransactionEntity> transactions) {

        Calendar headerCal = new GregorianCalendar();

        headers = new ArrayList<>();

        // Calendar months run from 0 to 11, so this sentinel guarantees a header before the first
        // dated entry.
        int lastMonth = Integer.MIN_VALUE;
        for (int index = 0; index < transactions.size(); index++) {

            TransactionEntity tx = transactions.get(index);

            if (tx == null ||
                    tx.getFormattedDateTimeForSorting() == null) {
                // Undated entries get no header and leave lastMonth unchanged.
                continue;
            }

            headerCal.setTime(tx.getFormattedDateTimeForSorting());

            int month = headerCal.get(Calendar.MONTH);

            if (lastMonth != month) {

                TransactionEntity newHeader = addHeader(tx.getFormattedDateTime(), tx.getFormattedDateTimeForSorting());
                // Inserting at index pushes the current transaction to index + 1, where the loop
                // meets it again with an equal month and moves on. Trace: [Mar, Mar, Feb] becomes
                // [H, Mar, Mar, Feb] at index 0, then [H, Mar, Mar, H, Feb] at index 3.
                transactions.add(index, newHeader);
                headers.add(newHeader);

                lastMonth = month;
            }
        }
    }

    public void clearAdapter() {
        // Empties the existing list object rather than replacing it.
        if (transactions != null && transactions.size() > 0) transactions.clear();
        notifyDataSetChanged();
    }

    public int getElementsHeight() {
        return getItems() != null ? (getItems().size() * 80) : 0;
    }

    public ArrayList<TransactionEntity> getHeaders() {
        return headers;
    }

    @Override
    public int getItemCount() {
        if (transactions.size() == 0) {

            // Mutates the data list, so a single blank row is shown and getItems also returns it
            // until new data arrives.
            transactions.add(new TransactionEntity());
            return transactions.size();
        } else {
            return transactions.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE__DATA_ROW;

        // Positions past the list fall back to the data row type.
        if (position < getItems().size()) {
            TransactionEntity tx = getItems().get(position);

            // A non-empty view type string forces a data row, whatever the amount fields hold.
            if (!TextUtils.isEmpty(tx.getViewType())) {
                return VIEW_TYPE__DATA_ROW;
            }

            if (tx.getAmount() == null && tx.getEndBalance() == null) {
                // With no amount and no end balance, a formatted date marks a month header and no
                // date marks the empty placeholder.
                viewType = tx.getFormattedDateTime() != null ? VIEW_TYPE__HEADER : VIEW_TYPE__EMPTY_ROW;
            }
        }
        return viewType;
    }

    private void addTags(ArrayList<TransactionEntity> transactions) {
        for (TransactionEntity transaction : transactions) {
            // A tag id of 0 means no lookup, and the entity's existing tag is left as it is.
            if (transaction.getTagId() != 0) {
                transaction.setTag(TagUtil.INSTANCE.getTagById(customService, transaction.getTagId()));
            }
        }
    }

    public ArrayList<TransactionEntity> getItems() {
        return transactions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and null entries are left unbound.
        if (transactions != null
                && transactions.size() > 0
                && position >= 0
                && position < transactions.size()) {

            TransactionEntity transaction = transactions.get(position);

            if (transaction != null) {
                // Header holders get only the entity; StatementViewHolder instances also get
                // customService.
                if (holder instanceof StatementHeaderViewHolder) {
                    StatementHeaderViewHolder viewHolder = (StatementHeaderViewHolder) holder;
                    viewHolder.bindItem(transaction);
                } else if (holder instanceof StatementViewHolder) {
                    StatementViewHolder viewHolder = (StatementViewHolder) holder;
                    viewHolder.bindItem(transaction, customService);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;
        View view;

        // Every type other than header or empty falls through to the data row layout, which
        // receives the click listener.
        if (viewType == VIEW_TYPE__HEADER) {
            view = layoutInflater.inflate(R.layout.list_item_statement_header, parent, false);
            viewHolder = new StatementHeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE__EMPTY_ROW) {
            view = layoutInflater.inflate(R.layout.list_item_statement_empty, parent, false);
            viewHolder = new StatementViewHolderEmpty(view);
        } else {
            view = layoutInflater.inflate(R.layout.list_item_statement, parent, false);
            viewHolder = new StatementViewHolder(view, adapterListener);
        }

        return viewHolder;
    }

    private FirebaseTracker.Event getEventByTagName(String tagName) {
        // Names are matched ignoring case; any unmatched name, including null, maps to the
        // dining-out event.
        if ("Transfers".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsTransfersSwipe);
        } else if ("Cash".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsCashSwipe);
        } else if ("Bills".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsBillsSwipe);
        } else if ("Transport".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsTransportSwipe);
        } else if ("Shopping".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsShoppingSwipe);
        } else if ("Entertainment".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsEntertainmentSwipe);
        } else if ("Groceries".equalsIgnoreCase(tagName)) {
            return (FirebaseTracker.Event.TxnDetailsGroceriesSwipe);
        } else {
            return (FirebaseTracker.Event.TxnDetailsDinningOutSwipe);
        }
    }

    private void logSlideEvent(int position) {
        TransactionEntity transaction = transactions.get(position);

        TagEntity transactionTag = transaction.getTag();

        // Untagged transactions send no analytics event.
        if (transactionTag != null) {
            String tagName = transactionTag.getName();

            FirebaseTracker.INSTANCE.trackEvent(context, getEventByTagName(tagName));
        }
    }

    @Override
    public void onItemSlide(int position) {
        // The listener is told first, and the event is then logged for the same position.
        if (adapterListener != null) {
            adapterListener.onItemSwiped(position);
        }
        logSlideEvent(position);
    }

    public void setTransactions(List<TransactionEntity> transactions, boolean isHeaderVisible) {
        // Copied so that header insertion does not change the caller's list; the entity objects
        // are shared, so tags set by addTags show up in the caller's items too.
        ArrayList<TransactionEntity> data = new ArrayList<>(transactions);

        // Tags are resolved before headers are inserted, so header entities never get a tag
        // lookup.
        addTags(data);

        if (isHeaderVisible) {
            addHeaders(data);
        }

        this.transactions = data;

        notifyDataSetChanged();
    }
}
