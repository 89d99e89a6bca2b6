/*
 * A RecyclerView adapter that lists contacts between a "new" header row and a footer row, and
 * narrows the list as the user types through its Filterable filter. originalContacts holds the
 * full list and filteredContacts the subset on screen. Whether a search is ongoing is judged only
 * by the two lists having different sizes, and that decides if the header row exists. Positions
 * map to contacts with an offset of one while the header is present. Taps on the header or on a
 * contact go to the listener.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class SelectContactsAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Header plus footer while not searching; during a search only the footer is added, see
     * getItemCount.
     */
    public static final int NR_OF_HELPER_VIEWS = 2;
    public static final int LIST_ITEM_TYPE_HEADER_NEW = 1;
    public static final int LIST_ITEM_TYPE_CONTACT = 2;
    public static final int LIST_ITEM_TYPE_FOOTER = 3;

    public Context context;
    /**
     * Kept by reference as passed in; filteredContacts is a separate list that the filter refills.
     */
    public ArrayList<ContactEntity> originalContacts;
    public ArrayList<ContactEntity> filteredContacts;
    public ContactsFilter filter;
    public SelectContactsAdapterListener adapterListener;

    public SelectContactsAdapter(ArrayList<ContactEntity> allContacts, Context context, SelectContactsAdapterListener listener) {
        this.context = context;
        this.adapterListener = listener;
        this.originalContacts = allContacts;
        // Starts as a full copy, so the sizes match and the first layout shows the header.
        this.filteredContacts = new ArrayList<ContactEntity>();
        this.filteredContacts.addAll(this.originalContacts);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every call returns the same filter.
        if (filter == null) {
            filter = new ContactsFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // Example: 10 contacts, no search gives 12 rows: header at 0, contacts at 1 to 10, footer
        // at 11. A search matching 3 gives 4 rows: contacts at 0 to 2, footer at 3.
        return filteredContacts.size() + (isSearchOngoing() ? 1 : NR_OF_HELPER_VIEWS);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when not searching; the last position is always the
        // footer, and everything between is a contact.
        if (position == 0 && !isSearchOngoing()) {
            return LIST_ITEM_TYPE_HEADER_NEW;
        } else if (position == getItemCount() - 1) {
            return LIST_ITEM_TYPE_FOOTER;
        } else {
            return LIST_ITEM_TYPE_CONTACT;
        }
    }

    /**
     * A search whose key matches every contact leaves the sizes equal and counts as not searching,
     * so the header comes back. Either list being null also yields false.
     */
    private boolean isSearchOngoing() {
        return originalContacts != null && filteredContacts != null &&
                originalContacts.size() != filteredContacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            // Skips the header slot when it is present; during a search positions map directly
            // onto filteredContacts.
            ContactEntity contact = filteredContacts.get(isSearchOngoing() ? position : position - 1);
            ((ContactHolder)holder).bindContactView(contact);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).avatarComponent.setImageDrawable(
                    new BitmapDrawable(
                    context.getResources(),
                    ImageUtil.generateAvatarPlaceholder(context, R.color.primary, "+", R.dimen.text_size_20dp,
                            R.dimen.avatar_default_size,
                            R.dimen.avatar_default_size)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // The view type from getItemViewType picks the layout and holder class; anything not
        // header or footer becomes a contact row.
        if (viewType == LIST_ITEM_TYPE_HEADER_NEW) {
            view = inflater.inflate(R.layout.list_item_select_contact_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == LIST_ITEM_TYPE_FOOTER) {
            view = inflater.inflate(R.layout.list_item_select_contact_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.list_item_select_contact, parent, false);
            return new ContactHolder(view);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder {

        public final AvatarComponent avatar;
        public final TextView title;
        public final TextView subTitle;
        /**
         * Set by bindContactView and read when the row is tapped; a tap before the first bind
         * passes null to the listener.
         */
        public ContactEntity contact;

        public ContactHolder(View itemView) {
            super(itemView);
            avatar = (AvatarComponent) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subtitle);

            // The listener is installed once per holder but reads contact at tap time, so a
            // recycled holder reports the contact it was last bound to.
            InstrumentationCallbacks.setOnClickListenerCalled(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onContactPicked(contact);
                    }
                }
            });
        }

        public void bindContactView(ContactEntity contact) {
            title.setText(contact.getName());

            // Only the first contact method, without the flag given to the filter, becomes the
            // subtitle; an empty one removes the subtitle from the layout.
            if (!TextUtils.isEmpty(contact.getContactMethods(false).get(0))) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(contact.getContactMethods(false).get(0));
            } else {
                subTitle.setVisibility(View.GONE);
            }

            avatar.generateContactAvatar(contact, contact.getName());

            this.contact = contact;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final AvatarComponent avatarComponent;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            avatarComponent = (AvatarComponent)itemView.findViewById(R.id.avatar);
            InstrumentationCallbacks.setOnClickListenerCalled(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        adapterListener.onNewClicked();
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SelectContactsAdapterListener {
        void onNewClicked();
        void onContactPicked(ContactEntity contact);
    }

    public class ContactsFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence searchKey) {
            // Runs on the Filter's worker thread. It matches case-insensitive substrings of the
            // name first and only then of the contact methods. Null entries are skipped, and the
            // break stops a contact being added twice.
            FilterResults filterResults = new FilterResults();
            ArrayList<ContactEntity> tempFilteredContactsList = new ArrayList<ContactEntity>();

            if (TextUtils.isEmpty(searchKey)) {
                // An empty key restores every contact, which makes the sizes equal again and
                // brings the header back.
                tempFilteredContactsList.addAll(originalContacts);
            } else {
                for (ContactEntity contact : originalContacts) {
                    if (contact != null) {
                        if (!TextUtils.isEmpty(contact.getName()) &&
                                contact.getName().toLowerCase().contains(searchKey.toString().toLowerCase())) {
                            tempFilteredContactsList.add(contact);
                        } else {
                            for (String contactMethod : contact.getContactMethods(true)) {
                                if (!TextUtils.isEmpty(contactMethod) && contactMethod.toLowerCase().contains(searchKey.toString().toLowerCase())) {
                                    tempFilteredContactsList.add(contact);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            filterResults.count = tempFilteredContactsList.size();
            filterResults.values = tempFilteredContactsList;

            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Refills the existing list in place on the UI thread, so filteredContacts keeps its
            // identity for every reader.
            filteredContacts.clear();
            filteredContacts.addAll((ArrayList<ContactEntity>) results.values);
            notifyDataSetChanged();
        }

    }
}
