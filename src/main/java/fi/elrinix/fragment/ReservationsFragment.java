/*
 * Shows an account's reservations as a list and opens a details screen when one is tapped.
 * Reservations arrive through account-service callbacks: the fragment registers itself as a
 * listener when its view is created, drops entries whose source is "SAVING", and passes the rest
 * to the base list fragment's success handler, with failures going to its failure handler. The
 * base class builds the screen through the create hooks here, which nest a second layout inside
 * the reservations layout and look up the list and progress bar in it. A tap maps the
 * reservation's source string to a transaction type code and launches the details activity.
 */
package fi.elrinix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.activity.TransactionDetailsActivity;
import fi.elrinix.adapter.BaseListAdapter;
import fi.elrinix.adapter.BaseListAdapterListener;
import fi.elrinix.adapter.ReservationsAdapter;
import fi.elrinix.base.BaseListFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.impl.Item;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.util.Log;

import java.util.ArrayList;

public class ReservationsFragment extends BaseListFragment<Reservation> implements AccountServiceListener {

    public static final String TAG = ReservationsFragment.class.getSimpleName();

    public static ReservationsFragment newInstance() {
        return new ReservationsFragment();
    }

    @Override
    public BaseListAdapter<Reservation> createAdapter(final ArrayList<Reservation> items, final BaseListAdapterListener listener) {
        // The adapter gets the same customService whose account service this fragment listens to.
        return new ReservationsAdapter(items, getActivity(), listener, customService);
    }

    @Override
    public RecyclerView createRecyclerView(final ViewGroup rootView) {
        // This id lives in the nested layout that createRootView adds, so the lookup only succeeds
        // after that layout has been attached.
        return rootView.findViewById(R.id.search_history_recycleview);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_reservations);
    }

    @Override
    public View createRootView(final LayoutInflater inflater, final ViewGroup container) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_reservations, container, false);
        final ViewGroup itemListHolder = rootView.findViewById(R.id.container_list_reservations);
        // Inflated without a parent and then attached with addView. The list and progress bar
        // views come from this layout rather than from the outer one.
        final View itemListView = inflater.inflate(R.layout.fragment_balance_history_search, null);
        itemListHolder.addView(itemListView);

        return rootView;
    }

    @Override
    public View createProgressBar(final ViewGroup rootView) {
        return rootView.findViewById(R.id.search_history_progressbar);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Registration happens before the base class builds the view, and it is undone only in
        // onDestroy.
        customService.getAccountService().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        customService.getAccountService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClicked(Item clickedItem) {
        return false;
    }

    @Override
    public void onItemClicked(final Item clickedItem) {
        // Items that are not reservations are ignored.
        if (clickedItem instanceof Reservation) {
            final Reservation reservedPayment = (Reservation) clickedItem;
            final Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
            final String source = reservedPayment.getSource();

            // "PAYMENT" and the two card sources match case-sensitively, while the periodic fee
            // source ignores case. For example, "payment" falls through to the final branch and
            // opens nothing.
            if ("PAYMENT".equals(source)) {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, 2);
            } else if ("CARD_TRANS".equals(source) || "CARD".equals(source)) {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, 9);
            } else if ("PERIODIC_FEE_INSTANCE".equalsIgnoreCase(source)) {
                intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_TYPE, 8);
            } else {
                // A source with no matching type leaves the intent unused, so no screen is
                // started.
                return;
            }

            // The details screen is keyed by the reservation's source id, not by an id of the
            // reservation itself.
            intent.putExtra(TransactionDetailsActivity.EXTRA_TRANSACTION_ID, reservedPayment.getSourceId());
            startActivity(intent);
        }
    }

    @Override
    public void onCustomViewInListItemClicked(View customView, Item clickedItem) {
        // Not used here
    }

    @Override
    public void onHeaderCreated(View headerView) {
        // Not used here
    }

    @Override
    public void onItemSwiped(int position) {
        // Not used here
    }

    /**
     * Data comes only through the reservation callbacks below, so nothing is requested here.
     */
    @Override
    public void loadItems(final Account account, final String filter, final String start, final String end, final String sorting) {
        // Not used here
    }

    @Override
    public void requestAccountReservationsSuccess(final Account account, final String accountNumber, final ArrayList<Reservation> reservationsList) {
        Log.d(TAG, "requestAccountReservationsSuccess()");

        // The filtering builds a new list and leaves reservationsList unchanged. For sources
        // PAYMENT, saving and CARD, two entries are kept, because the check ignores case.
        final ArrayList<Reservation> reservations = new ArrayList<>();
        for (Reservation reservation : reservationsList) {
            if (!"SAVING".equalsIgnoreCase(reservation.getSource())) {
                reservations.add(reservation);
            }
        }
        super.onNetworkRequestSuccess(reservations, account, isWasReset());
    }

    @Override
    public void requestAccountReservationsFailed(final Account account, final String accountNumber, final int errorCode) {
        Log.d(TAG, "requestAccountReservationsFailed()");
        super.onNetworkRequestFailed(errorCode, account);
    }

    @Override
    public void requestProfileSuccess(final Profile profile) {
        // Not used here
    }

    @Override
    public void requestProfileFailed(final int errorCode) {
        // Even when the profile request fails, the layout is still marked ready, so the screen is
        // not left waiting.
        onLayoutReady();
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.screen_payments_primary;
    }
}
