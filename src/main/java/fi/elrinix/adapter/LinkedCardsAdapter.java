/*
 * RecyclerView adapter that lists linked top-up cards, each with a title, an expiry line and a
 * remove button. The list starts empty and is replaced as a whole by setTopUpCards, which triggers
 * a full rebind. onBindViewHolder reads each card by position and wires its remove button to
 * report the card's id through RemoveListener.
 */
package fi.elrinix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.profile.topup.TopUpCard;

import java.util.ArrayList;
import java.util.List;

public class LinkedCardsAdapter extends RecyclerView.Adapter<LinkedCardsAdapter.LinkedCardViewHolder> {

    public List<TopUpCard> topUpCards;
    public final RemoveListener removeListener;
    public final Context context;

    public LinkedCardsAdapter(Context context, RemoveListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
        // Starts with an empty list, so getItemCount returns 0 before the first setTopUpCards
        // call.
        this.topUpCards = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return topUpCards != null ? topUpCards.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTopUpCards(List<TopUpCard> topUpCards) {
        this.topUpCards = topUpCards;
        // Every row is rebound because no per-item change information is computed. A null list is
        // accepted and counts as zero rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LinkedCardViewHolder holder, int position) {
        TopUpCard topUpCard = null;
        if (topUpCards != null) {
            topUpCard = topUpCards.get(position);
        }

        if (topUpCard != null) {
            // The click handler captures this final copy and is reset on every bind, so a recycled
            // holder removes the card it currently shows, not an earlier one.
            final TopUpCard cardToRemove = topUpCard;
            holder.title.setText(topUpCard.toString());
            // The expiry is inserted into a formattable string resource. The subtitle turns red
            // for an expired card and uses the hint color otherwise; both cases are set because
            // holders are reused.
            holder.subTitle.setText(context.getString(R.string.text_valid_through_formattable, topUpCard.getExpiry()));
            holder.subTitle.setTextColor(ContextCompat.getColor(context, topUpCard.isExpired() ?
                    R.color.text_red : R.color.text_hint));
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeListener != null) {
                        removeListener.onRemove(cardToRemove.getTopUpCardId());
                    }
                }
            });
        }
    }

    @Override
    public LinkedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets the right layout params.
        return new LinkedCardViewHolder(inflater.inflate(R.layout.list_linked_card, parent, false));
    }

    /**
     * Receives the top-up card id of the row whose remove button was pressed.
     */
    public interface RemoveListener {
        void onRemove(Long id);

    }

    public static class LinkedCardViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView subTitle;
        public final ImageButton removeButton;

        public LinkedCardViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text_linked_card_title);
            subTitle = itemView.findViewById(R.id.text_linked_card_subtitle);
            removeButton = itemView.findViewById(R.id.button_remove_linked_card);

        }

    }
}
