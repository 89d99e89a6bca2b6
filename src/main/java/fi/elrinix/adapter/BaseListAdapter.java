/*
 * RecyclerView adapter that shows a sorted and optionally filtered list of items between a header
 * at position 0 and a footer at the last position. The list type given at construction decides
 * which header view type and row view type each position gets, and onCreateViewHolder inflates and
 * configures the matching layout and holder. updateItems rebuilds the backing list through the
 * filter and the sort order from isSortDescending. Binding maps adapter position p to items index
 * p − 1, and it asks the listener for more items near the end. Clicks, long clicks, swipes and
 * header creation are forwarded to a BaseListAdapterListener, and subclasses supply the footer
 * layout, bindViews and the sort direction.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.data.impl.Item;
import fi.elrinix.filter.Filter;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.statement.ItemTouchHelperAdapter;
import fi.elrinix.statement.StatementViewHolder;
import fi.elrinix.util.AvatarUtil;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseListAdapter<T extends Item> extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    /**
     * The different lists that will be using this adapter.
     */
    public static final int TYPE_STATEMENT = 1;
    public static final int TYPE_PAYMENTS = 2;
    public static final int TYPE_CLAIMS_HISTORY_INCOMING = 3;
    public static final int TYPE_CLAIMS_HISTORY_OUTGOING = 4;
    public static final int TYPE_CLAIMS_CENTER = 5;
    public static final int TYPE_CLAIMS_FOR_ACCEPTANCE = 6;
    public static final int TYPE_PAYMENTS_CENTER = 7;
    public static final int TYPE_PAYMENTS_TEMPLATES = 8;
    public static final int TYPE_PAYMENTS_FAILED = 9;
    public static final int TYPE_PAYMENTS_PENDING = 10;
    public static final int TYPE_RESERVATIONS = 11;
    public static final int TYPE_CLAIMS_FOR_ACCEPTANCE_PARENT_VIEW = 12;
    public static final int TYPE_PAYMENTS_PENDING_PARENT_VIEW = 13;
    public static final int TYPE_FILTERED_STATEMENT = 14;
    public static final int TYPE_RECENT_STATEMENT = 15;
    public static final int TYPE_FILTERED_SALES = 16;

    /**
     * Row view types returned by getItemViewType; only some have their own branch in
     * onCreateViewHolder, and the rest get the generic row layout.
     */
    public static final int LIST_ITEM_TYPE_DEFAULT = 78;
    public static final int LIST_ITEM_TYPE_STATEMENT = 1;
    public static final int LIST_ITEM_TYPE_FOOTER = 2;
    public static final int LIST_ITEM_TYPE_HEADER = 0;
    public static final int LIST_ITEM_TYPE_HEADER_PAYMENT_CENTER = 3;
    public static final int LIST_ITEM_TYPE_HEADER_CLAIMS_CENTER = 4;
    public static final int LIST_ITEM_TYPE_PAYMENT_TEMPLATE = 5;
    public static final int LIST_ITEM_TYPE_SALE = 51;
    public static final int LIST_ITEM_TYPE_HEADER_STATEMENT_CUSTOM_FILTER = 14;
    public static final int LIST_ITEM_TYPE_HEADER_STATEMENT_RECENT = 15;
    public static final int LIST_ITEM_TYPE_HEADER_SALES_CUSTOM_FILTER = 25;

    // The number of helper views - header & footer
    public static final int NR_OF_HELPER_VIEWS = 2;

    /**
     * Replaced by a new list on every updateItems call, so it is never null after construction.
     */
    public ArrayList<T> items;
    public final BaseListAdapterListener listener;
    public final Context context;
    public final int type;
    public final String headerText;
    public final int textColor;
    /**
     * Applied in updateItems, including on each addNewItems call.
     */
    public Filter<T> filter;
    public CustomService customService;

    public BaseListAdapter(ArrayList<T> items, Context context, BaseListAdapterListener listener, int type,
                           Filter<T> filter, CustomService customService) {
        // A null header text and a colour of -1 mean no header text and no custom header colour.
        this(items, context, listener, type, null, -1, filter, customService);
    }

    public BaseListAdapter(ArrayList<T> items, Context context, BaseListAdapterListener listener,
                           int type, String headerText, int textColor, Filter<T> filter, CustomService customService) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.headerText = headerText;
        this.textColor = textColor;
        this.filter = filter;
        this.customService = customService;
        // Runs last because updateItems reads filter, which must already be assigned.
        updateItems(items);
    }

    /**
     * Copies, filters and sorts the given items by their natural order into a new list; a null
     * argument yields an empty list. It does not notify the RecyclerView, so callers other than
     * addNewItems must do that themselves.
     */
    public void updateItems(ArrayList<T> items) {
        ArrayList<T> list = new ArrayList<>();
        if (items != null) {
            if (filter != null) {
                list.addAll(filter.filterIntoArrayList(items));
            } else {
                list.addAll(items);
            }
            if (isSortDescending()) {
                Collections.sort(list, Collections.reverseOrder());
            } else {
                Collections.sort(list);
            }
        }
        this.items = list;
    }

    /**
     * Appends items not already present according to equals, then filters and re-sorts everything.
     * For example, adding [b, c] to [a, b] leaves [a, b, c] before sorting.
     */
    public void addNewItems(final ArrayList<T> newItems) {
        if (newItems == null) {
            return;
        }
        for (T item : newItems) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        updateItems(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place and redraws, leaving only the header and footer.
     */
    public void clearAdapter() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public abstract int getFooterLayoutId();

    public abstract void bindViews(Item item, Context context,
                                      TypefaceTextView name,
                                      TypefaceTextView description,
                                      TypefaceTextView notes,
                                      TypefaceTextView status,
                                      TypefaceTextView amount,
                                      TypefaceTextView amountMax,
                                      AvatarComponent avatar,
                                      ProgressBar progressBar);

    /**
     * Subclasses override this to get reverse natural order in updateItems.
     */
    public boolean isSortDescending() {
        // Default.
        return false;
    }

    /**
     * Holder for payment template rows; clicks and long clicks hand the bound item to the
     * listener.
     */
    public class PaymentTemplateHolder extends BaseListHolder {

        public PaymentTemplateHolder(View itemView, BaseListAdapter adapter, BaseListAdapterListener listener, int type) {
            super(itemView, adapter, listener, type);

            InstrumentationCallbacks.setOnClickListenerCalled(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClicked(getItem());
                    }
                }
            });

            // With no listener the long click returns false, so the event is not consumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onItemLongClicked(getItem());
                }
            });
        }

        @Override
        public void initViews() {
            // Only the avatar and name views are looked up for template rows.
            this.avatar = (AvatarComponent) itemView.findViewById(R.id.template_avatar);
            this.cptyName = (TypefaceTextView) itemView.findViewById(R.id.text_template_name);
        }
    }

    public class SalestableViewHolder extends BaseListHolder {

        public SalestableViewHolder(View itemView, BaseListAdapter adapter, BaseListAdapterListener listener, int type) {
            super(itemView, adapter, listener, type);
        }

        @Override
        public void initViews() {
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Looks up a stored contact by contact method, then IBAN, then name, and stops at the first
     * match. Empty keys are skipped, and the contact stays null when customService is null or
     * nothing matches.
     */
    public void loadAvatar(AvatarComponent avatarImageView, String contactMethod, String contactName, String iban,
                           String printNameViewValue, String customerId) {

        ContactEntity contact = null;
        if (customService != null) {
            if (!TextUtils.isEmpty(contactMethod)) {
                contact = customService.getContactsService().retrieveContactEntityByContactMethod(contactMethod);
            }
            if (contact == null && !TextUtils.isEmpty(iban)) {
                contact = customService.getContactsService().retrieveContactEntityByIban(iban);
            }
            if (contact == null && !TextUtils.isEmpty(contactName)) {
                contact = customService.getContactsService().retrieveContactEntityByName(contactName);
            }
        }

        // Contact has no customer id hash yet - create it from the customer id
        if (contact != null && !TextUtils.isEmpty(customerId) && TextUtils.isEmpty(contact.getCustomerIdHash())) {
            // customService is non-null here, because a contact can only be found through it; the
            // new hash is saved back to the database.
            contact.setCustomerIdHash(AvatarUtil.encryptAndEncode("customer" + customerId));
            customService.getContactsService().updateContactEntityInDb(contact);
        }

        // The contact may still be null here, and the print name is passed in every case.
        avatarImageView.generateContactAvatar(contact, printNameViewValue);
    }

    @Override
    public int getItemCount() {
        // Two more than the item count, e.g. 3 items give 5 positions: header 0, items 1–3, footer
        // 4.
        return (items == null ? 0 : items.size()) + NR_OF_HELPER_VIEWS; // Add for header and footer
    }

    @Override
    public int getItemViewType(int position) {
        // Every defined list type has a header case; only an unlisted type value falls through to
        // the row switch.
        if (position == 0) {
            switch (type) {
                case TYPE_STATEMENT:
                case TYPE_PAYMENTS:
                case TYPE_CLAIMS_HISTORY_INCOMING:
                case TYPE_CLAIMS_HISTORY_OUTGOING:
                case TYPE_CLAIMS_FOR_ACCEPTANCE:
                case TYPE_PAYMENTS_TEMPLATES:
                case TYPE_PAYMENTS_FAILED:
                case TYPE_PAYMENTS_PENDING:
                case TYPE_RESERVATIONS:
                case TYPE_PAYMENTS_PENDING_PARENT_VIEW:
                case TYPE_CLAIMS_FOR_ACCEPTANCE_PARENT_VIEW:
                    return LIST_ITEM_TYPE_HEADER;

                case TYPE_FILTERED_STATEMENT:
                    return LIST_ITEM_TYPE_HEADER_STATEMENT_CUSTOM_FILTER;

                case TYPE_RECENT_STATEMENT:
                    return LIST_ITEM_TYPE_HEADER_STATEMENT_RECENT;

                case TYPE_FILTERED_SALES:
                    return LIST_ITEM_TYPE_HEADER_SALES_CUSTOM_FILTER;
                case TYPE_CLAIMS_CENTER:
                    return LIST_ITEM_TYPE_HEADER_CLAIMS_CENTER;
                case TYPE_PAYMENTS_CENTER:
                    return LIST_ITEM_TYPE_HEADER_PAYMENT_CENTER;
            }
        } else if (position == getItemCount() - 1) {
            // Last position of my list.
            return LIST_ITEM_TYPE_FOOTER;
        }

        // Types without a dedicated row layout share LIST_ITEM_TYPE_DEFAULT.
        switch (type) {
            case TYPE_STATEMENT:
                return LIST_ITEM_TYPE_STATEMENT;
            case TYPE_PAYMENTS_TEMPLATES:
                return LIST_ITEM_TYPE_PAYMENT_TEMPLATE;
            case TYPE_FILTERED_SALES:
                return LIST_ITEM_TYPE_SALE;
            default:
                return LIST_ITEM_TYPE_DEFAULT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Set the item
        if (items != null && items.size() > 0 && position > 0 &&
                position <= items.size()) {
            // Position p maps to index p − 1, so position 1 binds items[0], while the header and
            // footer positions skip binding.
            Item data = items.get(position - 1);
            if (data != null) {
                if (holder instanceof BaseListHolder) {
                    ((BaseListHolder) holder).bindItem(data);
                } else if (holder instanceof StatementViewHolder) {
                    ((StatementViewHolder) holder).bindItem(data);
                }
            }
        }

        // Number of positions before the end at which more items are requested.
        final int RemainingPositionThreshold = 5;

        // Reached positions below the bottom limit.
        final boolean ReachedBottomLimit = position == getItemCount() - RemainingPositionThreshold;

        // Fires only when the bound position equals count − 5. With 20 items the count is 22, so
        // it fires at position 17. With 3 items it fires on the header, and with 2 or fewer it
        // never fires. Each rebind of that position fires it again.
        if (ReachedBottomLimit && listener != null) {
            listener.onLoadMoreItems();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The plain header shows headerText, or hides the text and removes its vertical padding
        // when there is none. -1 keeps the layout's text colour.
        if (viewType == LIST_ITEM_TYPE_HEADER) {
            view = inflater.inflate(R.layout.list_balance_history_data_item_header, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.text_list_balance_history_header);
            if (textView != null) {
                if (!TextUtils.isEmpty(headerText)) {
                    textView.setText(headerText);
                } else {
                    //remove empty area that headerText (containing text element) is occupying in UI
                    textView.setVisibility(View.GONE);
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }

                // Set the custom text color if one was given.
                if (textColor != -1) {
                    textView.setTextColor(textColor);
                }
            }
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.avatar_red));
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == LIST_ITEM_TYPE_HEADER_STATEMENT_CUSTOM_FILTER) {
            view = inflater.inflate(R.layout.list_statement_custom_filter_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == LIST_ITEM_TYPE_HEADER_STATEMENT_RECENT) {
            view = inflater.inflate(R.layout.list_statement_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == LIST_ITEM_TYPE_FOOTER) {
            // The footer layout comes from the subclass.
            view = inflater.inflate(getFooterLayoutId(),
                    parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == LIST_ITEM_TYPE_PAYMENT_TEMPLATE) {
            view = inflater.inflate(R.layout.list_payment_template,
                    parent, false);
            // Template rows get their own holder with click handling.
            viewHolder = new PaymentTemplateHolder(view, this, listener, type);
        } else {
            // Every other view type, including the statement, sale, payment-center, claims-center
            // and sales-filter types, gets the generic row layout and a BaseListHolder.
            view = inflater.inflate(R.layout.list_balance_history_data_item, parent, false);

            View footer = view.findViewById(R.id.container_footer_list_balance_history_data_item);
            // The accept footer is visible only for claims awaiting acceptance.
            footer.setVisibility(type == TYPE_CLAIMS_FOR_ACCEPTANCE ? View.VISIBLE : View.GONE);

            // Hide the bottom toolbar and show the cancel button only for pending payments.
            if (view.findViewById(R.id.layout_include_layout_transaction_bottom_toolbar) != null) {
                view.findViewById(R.id.layout_include_layout_transaction_bottom_toolbar)
                        .setVisibility(View.GONE);
            }
            view.findViewById(R.id.container_footer_list_balance_history_data_item_cancel_payment)
                    .setVisibility(type == TYPE_PAYMENTS_PENDING ? View.VISIBLE : View.GONE);

            // Set the progress bar.
            View progressBar = view.findViewById(R.id.progressbar_balance_history_data_item);
            // The progress bar is shown only for outgoing claim history and the claims center.
            progressBar.setVisibility(
                    type == TYPE_CLAIMS_HISTORY_OUTGOING || type == TYPE_CLAIMS_CENTER ?
                            View.VISIBLE : View.GONE);
            viewHolder = new BaseListHolder(view, this, listener, type);
        }
        // Runs when a header holder is created, not on each bind, so the listener can set up the
        // header view once for that holder.
        if (listener != null && (viewType == LIST_ITEM_TYPE_HEADER ||
                viewType == LIST_ITEM_TYPE_HEADER_PAYMENT_CENTER ||
                viewType == LIST_ITEM_TYPE_HEADER_CLAIMS_CENTER ||
                viewType == LIST_ITEM_TYPE_HEADER_STATEMENT_CUSTOM_FILTER ||
                viewType == LIST_ITEM_TYPE_HEADER_STATEMENT_RECENT ||
                viewType == LIST_ITEM_TYPE_HEADER_SALES_CUSTOM_FILTER)) {
            listener.onHeaderCreated(view);
        }
        return viewHolder;
    }

    @Override
    public void onItemSlide(int position) {
        if (listener != null) {
            // The position is passed unchanged and still counts the header, so adapter position 1
            // is items index 0.
            listener.onItemSwiped(position);
        }
    }
}
