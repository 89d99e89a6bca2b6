/*
 * Holds the views of one list row and binds an Item to them. The constructor looks up the views
 * once through initViews and attaches click handlers. Each handler forwards the bound item to the
 * listener, together with the row or the optional button that was pressed. bindItem stores the
 * item and shows or hides the footers and the attachment icon according to the list type and the
 * item's state. It then hands the text views, avatar and progress bar to the adapter's bindViews
 * to fill the content. Handlers read the item field at click time, so a recycled holder reports
 * whatever item it was last bound to.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.data.Claim;
import fi.elrinix.data.Payment;
import fi.elrinix.data.impl.Item;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

public class BaseListHolder extends RecyclerView.ViewHolder {
    /**
     * List type constant from BaseListAdapter. bindItem compares it with TYPE_PAYMENTS_PENDING,
     * TYPE_PAYMENTS_FAILED and TYPE_CLAIMS_FOR_ACCEPTANCE to decide which footer may show.
     */
    public int adapterType;
    public BaseListAdapterListener adapterListener;
    public BaseListAdapter adapter;
    /**
     * Item from the last bindItem call. It is null until the first bind, and click handlers pass
     * whatever it holds at the moment of the click.
     */
    public Item item;
    public TypefaceTextView cptyName;
    public TypefaceTextView description;
    public TypefaceTextView date;
    public TypefaceTextView amount;
    public TypefaceTextView endBalance;
    public TypefaceTextView secondaryText;
    public View attachmentIcon;
    public AvatarComponent avatar;
    public ProgressBar progressBar;
    public View footer;
    public View cancelPaymentFooter;

    public Context context;

    public BaseListHolder(@NonNull View itemView, BaseListAdapter adapter, BaseListAdapterListener adapterListener, int type) {
        super(itemView);
        this.adapter = adapter;
        this.adapterListener = adapterListener;
        this.adapterType = type;
        this.context = itemView.getContext();

        // Views are looked up once here, so bindItem only changes state on cached references
        // instead of searching the row each time.
        initViews();
    }

    public void initViews() {

        cptyName = itemView.findViewById(R.id.text_balance_history_cpty_name);
        description = itemView.findViewById(R.id.text_balance_history_description);
        date = itemView.findViewById(R.id.text_balance_history_date);
        amount = itemView.findViewById(R.id.text_balance_amount);
        endBalance = itemView.findViewById(R.id.text_balance_end_balance);
        // Any of these lookups returns null when the row layout lacks that id. bindItem checks the
        // attachment icon and both footers before using them.
        attachmentIcon = itemView.findViewById(R.id.attachment_icon_in_list);

        avatar = itemView.findViewById(R.id.avatar);
        progressBar = itemView.findViewById(R.id.progressbar_balance_history_data_item);
        footer = itemView.findViewById(R.id.container_footer_list_balance_history_data_item);
        cancelPaymentFooter = itemView.findViewById(R.id.container_footer_list_balance_history_data_item_cancel_payment);

        // The layout must contain this container. Unlike the buttons below, it is used without a
        // null check, so a missing id throws while the holder is being built.
        View container = itemView.findViewById(R.id.container_data_item_list_balance_history_data_item);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.onItemClicked(item);
                }
            }
        });
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapterListener != null) {
                    // The listener's result tells Android whether the long press was consumed.
                    // With no listener it is reported as not consumed, so normal long-press
                    // handling continues.
                    return adapterListener.onItemLongClicked(item);
                }

                return false;
            }
        });

        // Each action button is optional. The view itself is passed to
        // onCustomViewInListItemClicked, so the listener can tell the four actions apart, for
        // example by id.
        View acceptClaimButton = itemView.findViewById(R.id.btn_accept_claim);
        if (acceptClaimButton != null) {
            acceptClaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onCustomViewInListItemClicked(acceptClaimButton, item);
                    }
                }
            });
        }

        View rejectClaimButton = itemView.findViewById(R.id.btn_reject_claim);
        if (rejectClaimButton != null) {
            rejectClaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onCustomViewInListItemClicked(rejectClaimButton, item);
                    }
                }
            });
        }

        View cancelPaymentButton = itemView.findViewById(R.id.btn_cancel_payment);
        if (cancelPaymentButton != null) {
            cancelPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onCustomViewInListItemClicked(cancelPaymentButton, item);
                    }
                }
            });
        }

        View extraActionPayment = itemView.findViewById(R.id.btn_extra_action_payment);
        if (extraActionPayment != null) {
            extraActionPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onCustomViewInListItemClicked(extraActionPayment, item);
                    }
                }
            });
        }
    }

    public void bindItem(Item item) {
        // The item is stored first so that click handlers fired after this call report it.
        this.item = item;

        if (cancelPaymentFooter != null) {
            // list of pending payments
            if (adapterType == BaseListAdapter.TYPE_PAYMENTS_PENDING) {
                // The footer shows only for an outgoing Payment that is still pending. Incoming
                // payments and non-Payment items hide it.
                int visibility = (adapterType == BaseListAdapter.TYPE_PAYMENTS_PENDING &&
                        item instanceof Payment && ((Payment) item).isPaymentPending() && !((Payment) item).isIncomingPayment())
                        ? View.VISIBLE : View.GONE;

                cancelPaymentFooter.setVisibility(visibility);

            // list of failed payments
            } else if (adapterType == BaseListAdapter.TYPE_PAYMENTS_FAILED) {

                // Same rule for failed payments: visible only for an outgoing Payment whose
                // isPaymentFailed returns true.
                int visibility = (adapterType == BaseListAdapter.TYPE_PAYMENTS_FAILED &&
                        item instanceof Payment && ((Payment) item).isPaymentFailed() && !((Payment) item).isIncomingPayment())
                        ? View.VISIBLE : View.GONE;

                cancelPaymentFooter.setVisibility(visibility);

                // In the failed list, the cancel-payment button is relabelled "give again" and the
                // extra action becomes "cancel" and is made visible. Click routing does not
                // change, so "give again" still reaches the listener as the btn_cancel_payment
                // view.
                View giveAgainAction = itemView.findViewById(R.id.btn_cancel_payment);
                if (giveAgainAction != null) {
                    ((TextView) giveAgainAction).setText(context.getString(R.string.btn_give_again));
                }

                View cancelAction = itemView.findViewById(R.id.btn_extra_action_payment);
                if (cancelAction != null) {
                    ((TextView) cancelAction).setText(context.getString(R.string.btn_cancel));
                    cancelAction.setVisibility(View.VISIBLE);
                }

            }
        }

        // list of claims
        if (footer != null) {
            // The claim footer shows only in the claims-for-acceptance list, and only for a Claim
            // whose canAcceptOrDecline returns true.
            footer.setVisibility(adapterType == BaseListAdapter.TYPE_CLAIMS_FOR_ACCEPTANCE && item instanceof Claim && ((Claim) item).canAcceptOrDecline() ? View.VISIBLE : View.GONE);
        }

        if (attachmentIcon != null) {
            // && binds tighter than ||, so the icon shows when the external file list is non-null
            // and non-empty, or when hasAttachment is true. An empty list with hasAttachment false
            // hides it.
            attachmentIcon.setVisibility(item.getExternalFiles() != null && !item.getExternalFiles().isEmpty() || item.hasAttachment()  ? View.VISIBLE : View.GONE);
        }

        // Arguments are positional: secondaryText, description and date fill the subclass's third
        // to fifth view parameters, whatever names the subclass gives them.
        adapter.bindViews(item, context, cptyName, secondaryText, description, date, amount, endBalance,
                avatar, progressBar);
    }


    public Item getItem() {
        return item;
    }
}
