/*
 * Adapter for a ListView of contacts that uses one row layout per ContactEntity. getView inflates
 * a row and its ViewHolder only when no recycled view is given, and keeps the holder in the view's
 * tag. bindContact then fills in the name, the joined contact methods and the avatar. setContacts
 * can swap both the list and the context.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {

	public ArrayList<ContactEntity> contacts;
	public Context context;

    public final static int TYPE_CONTACT = 1;

	public ContactsAdapter(ArrayList<ContactEntity> contacts, Context context) {
		this.contacts = contacts;
		this.context = context;
	}

    public View createView(final ViewHolder holder) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the inflater does not apply layout params from the row's
        // root element.
        View view = inflater.inflate(R.layout.list_contact_data_item, null);

        holder.name = view.findViewById(R.id.text_contact_name);
        holder.contactValue = view.findViewById(R.id.text_contact_contact_value);
        holder.avatar = view.findViewById(R.id.image_contact_avatar);

        return view;
    }

    public ArrayList<ContactEntity> getContacts() {
        return contacts;
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports the same id, -1, so ids cannot tell items apart.
		return -1;
	}
    @Override
    public int getItemViewType(int position) {
		return TYPE_CONTACT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ContactEntity contact = (ContactEntity) getItem(position);
		int type = getItemViewType(position);

        // A recycled view already carries its ViewHolder in the tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            if (type == TYPE_CONTACT) {
                holder = new ViewHolder();
                convertView = createView(holder);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindContact(holder, contact);

        return convertView;
	}

	/**
	 * Replaces the data and context without calling notifyDataSetChanged. Visible rows change only
	 * after the adapter is notified.
	 */
	public void setContacts(ArrayList<ContactEntity> contacts, Context ctx) {
		this.contacts = contacts;
		this.context = ctx;
	}

    public static class ViewHolder {
		public TextView name;
		public TextView contactValue;
		public AvatarComponent avatar;
	}

    public void bindContact(ViewHolder holder, ContactEntity contact) {
        holder.name.setText(contact.getName());
        ArrayList<String> contactMethods = contact.getContactMethods(true);
        // Contact methods go one per line; for example, two methods a and b become "a\nb". A null
        // or empty list sets null text, which a TextView shows as empty.
        String methodsText = contactMethods != null && !contactMethods.isEmpty() ? TextUtils.join("\n", contactMethods) : null;
        holder.contactValue.setText(methodsText);

        // An empty name clears both the image and the background, so a recycled row does not keep
        // the previous contact's avatar.
        if(contact.getName().equalsIgnoreCase("")){
            holder.avatar.setImageResource(0);
            holder.avatar.setBackground(null);
            holder.avatar.setBackgroundResource(0);
            holder.avatar.setImageDrawable(null);
        }else {
            holder.avatar.generateContactAvatar(contact, contact.getName());
        }

    }
}
