/*
 * Suggests contacts whose phone numbers contain the typed text, filtering a fixed source list and
 * passing the matches to the ContactsAdapter base through setContacts. Rows use one of two layouts
 * depending on avatarVisible, and without the avatar every contact method is listed on its own
 * line. Unlike the name-based suggestions, it matches phone numbers only and offers no new contact
 * when nothing matches.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class SuggestedContactsByPhoneAdapter extends ContactsAdapter implements Filterable {
    /**
     * Kept by reference and only read by the filter.
     */
    public final ArrayList<ContactEntity> sourceContacts;
    public final ContactFilter contactFilter;
    public boolean avatarVisible = true;

    public SuggestedContactsByPhoneAdapter(ArrayList<ContactEntity> contacts, Context context, boolean avatarVisible) {
        super(null, context);
        this.contactFilter = new ContactFilter();
        this.sourceContacts = contacts;
        this.avatarVisible = avatarVisible;
    }

    private boolean isAvatarVisible() {
        return this.avatarVisible;
    }

    @Override
    public View createView(ViewHolder holder) {
        View child;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isAvatarVisible()) {
            child = inflater.inflate(R.layout.list_suggested_contact_data_item, null);
            // Only the avatar layout sets holder.avatar; the no-avatar bind path never reads it.
            holder.avatar = (AvatarComponent) child.findViewById(R.id.image_contact_avatar);
        } else {
            child = inflater.inflate(R.layout.list_suggested_no_avatar_contact_data_item, null);
        }
        holder.name = (TextView) child.findViewById(R.id.text_contact_name);
        holder.contactValue = (TextView) child.findViewById(R.id.text_contact_contact_value);
        return child;
    }

    @Override
    public Filter getFilter() {
        return contactFilter;
    }

    @Override
    public void bindContact(ViewHolder holder, ContactEntity contact) {
        if (isAvatarVisible()) {
            super.bindContact(holder, contact);
        } else {
            holder.name.setText(contact.getName());
            // Despite its name this holds all contact methods of the contact, the same ones the
            // other suggestion adapter shows.
            ArrayList<String> emails = contact.getContactMethods(true);
            String emailsString = null;
            if (emails != null && !emails.isEmpty()) {
                emailsString = TextUtils.join("\n", emails);

            }
            // A null string clears any value left from a recycled row when the contact has no
            // methods.
            holder.contactValue.setText(emailsString);
        }
    }


    public class ContactFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // An empty key or an empty source returns null, which publishResults passes on to
            // setContacts as a null list.
            if (sourceContacts == null || sourceContacts.isEmpty() || TextUtils.isEmpty(charSequence)) {
                return null;
            }

            String filter = charSequence.toString().toLowerCase();

            ArrayList<ContactEntity> filtered = new ArrayList<>();
            // Contacts are added in source order, each at most once, even when several of its
            // phones match.
            for (ContactEntity c : sourceContacts) {
                if (c.getPhones() != null) {
                    for (String phone : c.getPhones()) {
                        // Phones are compared as stored, with no removal of spaces or signs.
                        // Example: "0401" matches "0401234" but not "040 1234".
                        if (phone.contains(filter)) {
                            addContact(filtered,c);
                        }
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.count = filtered.size();
            results.values = filtered;
            return results;
        }

        private void addContact(final ArrayList<ContactEntity> filtered, final ContactEntity contact) {
            // Duplicates are detected with List.contains, so ContactEntity.equals decides what
            // counts as the same contact.
            if (!filtered.contains(contact)) {
                filtered.add(contact);
            }
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A null result from performFiltering is passed on as a null contact list.
            ArrayList<ContactEntity> _contacts = filterResults == null ? null : (ArrayList<ContactEntity>) filterResults.values;
            setContacts(_contacts, context);
            notifyDataSetChanged();
        }
    }
}
