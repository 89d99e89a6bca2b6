/*
 * Suggests contacts for typed text. A filter matches the text against a fixed source list, names
 * first and contact methods after, and hands the result to the ContactsAdapter base through
 * setContacts. The base is built with null in place of contacts, so the rows shown come only from
 * what publishResults passes on. Each row uses one of two layouts depending on avatarVisible, and
 * without the avatar every contact method is listed on its own line. When addNewContact is set and
 * nothing matches, one made-up contact carrying the typed text is offered.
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
import java.util.Random;

public class SuggestedContactsAdapter extends ContactsAdapter implements Filterable {
    /**
     * Kept by reference; filtering reads it on each pass but never changes it.
     */
    public final ArrayList<ContactEntity> sourceContacts;
    public final ContactFilter contactFilter;
    public boolean avatarVisible = true;
    public boolean addNewContact = false;

    public SuggestedContactsAdapter(ArrayList<ContactEntity> contacts, Context context, boolean avatarVisible,
                                    boolean addNewOnSearch) {
        super(null, context);
        this.contactFilter = new ContactFilter();
        this.sourceContacts = contacts;
        this.avatarVisible = avatarVisible;
        this.addNewContact = addNewOnSearch;
    }

    private boolean isAvatarVisible() {
        return this.avatarVisible;
    }

    @Override
    public View createView(ViewHolder holder) {
        View child;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isAvatarVisible()) {
            // The avatar layout is the only one that sets holder.avatar; the no-avatar bind path
            // never reads it.
            child = inflater.inflate(R.layout.list_suggested_contact_data_item, null);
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
            // With avatars on, binding is left wholly to the base class.
            super.bindContact(holder, contact);
        } else {
            holder.name.setText(contact.getName());
            ArrayList<String> contactMethods = contact.getContactMethods(true);
            String methodsStr = null;
            if (contactMethods != null && !contactMethods.isEmpty()) {
                // One line per contact method; with no methods the text is set to null, which
                // clears any value left from a recycled row.
                methodsStr = TextUtils.join("\n", contactMethods);

            }
            holder.contactValue.setText(methodsStr);
        }
    }


    public class ContactFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // An empty key or an empty source returns null instead of an empty result, and
            // publishResults then passes null to setContacts.
            if (sourceContacts == null || sourceContacts.isEmpty() || TextUtils.isEmpty(charSequence)) {
                return null;
            }

            String filter = charSequence.toString().toLowerCase();

            ArrayList<ContactEntity> filtered = new ArrayList<>();
            //names first
            for (ContactEntity c : sourceContacts) {
                // Name matches go in first, so they lead the list in source order.
                if (!TextUtils.isEmpty(c.getName()) && c.getName().toLowerCase().contains(filter)) {
                    addContact(filtered, c);//but only if contact has name matching
                }
            }
            //contact methods then
            for (ContactEntity c : sourceContacts) {
                if (c.getContactMethods(true) != null) {
                    for (String email : c.getContactMethods(true)) {
                        if (email.toLowerCase().contains(filter)) {
                            addContact(filtered,c);
                        }
                    }
                }
            }
            // The fallback is only used when neither pass found anything.
            if (filtered.size() == 0 && addNewContact) {
                //new contact from the text entered by user
                ContactEntity contact = new ContactEntity(new Random().nextLong(), "", TextUtils.isEmpty(filter) ? null : filter + ";", null);
                addContact(filtered,contact);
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
