/*
 * Fills each reservation row: the reservation's source code becomes a localized title, and its
 * reason, formatted reserve time and signed amount are shown. The avatar, approvals text and
 * progress bar that the row also carries are hidden. Every view argument may be null and is then
 * skipped. The date format is built once in the constructor and reused for every row.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.impl.Item;
import fi.elrinix.service.CustomService;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReservationsAdapter extends BaseListAdapter<Reservation> {
    /**
     * Built once from Util in the constructor and used to format the reserve time of every bound
     * row.
     */
    public DateFormat df;

    public ReservationsAdapter(ArrayList<Reservation> items, Context context, BaseListAdapterListener listenerCallback,
                               CustomService service) {
        super(items, context, listenerCallback, TYPE_RESERVATIONS, null, service);
        df = Util.getFormatedDateTime();
    }

    /**
     * "CARD_TRANS" and "CARD" share the card label, and "PAYMENT" gets the payment label. Any
     * other value falls through to the unknown label, including a null source, because equals is
     * called on the literal.
     */
    private String getSourceString(Context context, Reservation item) {
        String source = item.getSource();
        if ("CARD_TRANS".equals(source) || "CARD".equals(source)) return context.getString(R.string.text_reservation_card);
        if ("PAYMENT".equals(source)) return context.getString(R.string.text_reservation_payment);
        return context.getString(R.string.text_reservation_unknown);
    }

        @Override
    public void bindViews(Item item, Context context, TypefaceTextView titleTextView,
                          TypefaceTextView emailTextView, TypefaceTextView statusTextView,
                          TypefaceTextView expirationTextView,
                          TypefaceTextView approvalsTextView,
                          TypefaceTextView amountTextView,
                          AvatarComponent avatarComponent,
                          ProgressBar approvePercentProgressBar) {

        // Assumes every item handed to this adapter is a Reservation; any other Item type fails
        // the cast.
        Reservation reservation = (Reservation) item;

        if (titleTextView != null) {
            titleTextView.setText(getSourceString(context, reservation));
        }

        if (statusTextView != null) {
            statusTextView.setText(reservation.getReason());
        }

        if (expirationTextView != null) {
            Date formattedDate = reservation.getFormattedReserveTime();
            // A missing time makes the view INVISIBLE rather than GONE, so the row keeps the space
            // of the date line.
            if (formattedDate!= null) {
                expirationTextView.setText(df.format(formattedDate));
                expirationTextView.setVisibility(View.VISIBLE);
            } else {
                expirationTextView.setVisibility(View.INVISIBLE);
            }
        }

        if (approvalsTextView != null) {
            approvalsTextView.setVisibility(View.GONE);
        }

        if (amountTextView != null) {
            // The amount is always formatted with the minus sign constant and drawn in the
            // secondary color, whatever the reservation's source.
            amountTextView.setText(Util.getLocalizedMoney(reservation.getAmount(), reservation.getCurrency(),
                    Util.SIGN_TO_USE_MINUS, context));

            amountTextView.setTextColor(ContextCompat.getColor(context, R.color.secondary));
        }

        if (avatarComponent != null) {
            avatarComponent.setVisibility(View.GONE);
        }

        if (approvePercentProgressBar != null) {
            approvePercentProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getFooterLayoutId() {
        // Reservation lists reuse the footer layout of the balance history list.
        return R.layout.list_balance_history_data_item_footer;
    }
}
