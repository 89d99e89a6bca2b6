/*
 * Shows a list of ContactMethod entries in a RecyclerView that a text query can narrow. The
 * adapter keeps the full list in originalData and renders only filteredData. ContactMethodFilter
 * builds a matching subset from originalData, and publishResults swaps it into filteredData before
 * refreshing the whole list. Each row shows the display name and contact method, plus an avatar
 * resolved through the contacts service when one is available, and taps are reported to the
 * listener.
 */
package fi.elrinix.adapter.generic;

import android.content.Context;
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
import fi.elrinix.data.ContactMethod;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class SearchableContactMethodAdapter extends RecyclerView.Adapter<SearchableContactMethodAdapter.SearchableContactViewHolder> implements Filterable {

    public final Context context;

    /**
     * originalData holds the passed list itself, not a copy, and every filter pass reads from it.
     * filteredData is the adapter's own list, and adapter positions index into it.
     */
    public final ArrayList<ContactMethod> originalData;
    public final ArrayList<ContactMethod> filteredData;

    public final SearchableContactMethodListener listener;

    public CustomService customService;

    public Filter filter;


    public SearchableContactMethodAdapter(Context context, ArrayList<ContactMethod> originalData, SearchableContactMethodListener listener, CustomService customService) {
        this.context = context;
        this.originalData = originalData;
        this.listener = listener;
        this.customService = customService;
        this.filteredData = new ArrayList<>();
        this.filteredData.addAll(originalData);
    }

    /**
     * The filter is created lazily once and reused, so repeated getFilter calls share one Filter.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            this.filter = new ContactMethodFilter();
        }

        return this.filter;
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    /**
     * Looks the contact up first by its contact method and, only if that finds nothing, by display
     * name. With no service or no match, the avatar is generated from avatarText with a null
     * entity.
     */
    public void loadAvatar(AvatarComponent avatarComponent, final ContactMethod contactMethod, String avatarText) {

        ContactEntity contactEntity = null;
        if(this.customService != null) {
            if (!TextUtils.isEmpty(contactMethod.getContactMethod())) {
                contactEntity = this.customService.getContactsService().retrieveContactEntityByContactMethod(contactMethod.getContactMethod());
            }

            if (contactEntity == null && !TextUtils.isEmpty(contactMethod.getContactDisplayName())) {
                contactEntity = this.customService.getContactsService().retrieveContactEntityByName(contactMethod.getContactDisplayName());
            }
        }

        avatarComponent.generateContactAvatar(contactEntity, avatarText);
    }

    @Override
    public void onBindViewHolder(SearchableContactViewHolder viewHolder, int position) {
        final ContactMethod contactMethod = filteredData.get(position);
        // Picks the first non-empty value of display name and contact method, falling back to an
        // empty string. For example, an empty name and a present method gives the method.
        String avatarText = !TextUtils.isEmpty(contactMethod.getContactDisplayName()) ? contactMethod.getContactDisplayName() :
                !TextUtils.isEmpty(contactMethod.getContactMethod()) ? contactMethod.getContactMethod() : "";

        viewHolder.title.setText(contactMethod.getContactDisplayName());
        viewHolder.subtitle.setText(contactMethod.getContactMethod());
        // A new handler is passed for every bind because holders are recycled. It captures this
        // position's contactMethod, so a tap reports the entry currently shown.
        InstrumentationCallbacks.setOnClickListenerCalled(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(contactMethod);
                }
            }
        });

        loadAvatar(viewHolder.avatar, contactMethod, avatarText);
    }

    @Override
    public SearchableContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_searchable_contact, parent, false);
        return new SearchableContactViewHolder(view);
    }

    public interface SearchableContactMethodListener {
        void onClick(ContactMethod contactMethod);
    }

    public class ContactMethodFilter extends Filter {

        /**
         * Filter runs this off the main thread. Matching is a case-insensitive substring test on
         * either the display name or the contact method, so the query "ann" keeps an entry named
         * "Joanna". An empty or null query keeps every entry.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<ContactMethod> filteredItems = new ArrayList<>();
            if (TextUtils.isEmpty(constraint)) {
                filteredItems.addAll(originalData);
            } else {
                for (ContactMethod item : originalData) {
                    if ((!TextUtils.isEmpty(item.getContactDisplayName())) && item.getContactDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())
                            || ((!TextUtils.isEmpty(item.getContactMethod())) && item.getContactMethod().toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        filteredItems.add(item);
                    }
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            filteredData.clear();
            filteredData.addAll((ArrayList<ContactMethod>) results.values);
            notifyDataSetChanged();
        }
    }


    /**
     * Looks up the row's avatar, title and subtitle once per inflated view, so binding does not
     * search the view hierarchy again.
     */
    public static class SearchableContactViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView subtitle;
        public final AvatarComponent avatar;

        public SearchableContactViewHolder(View itemView) {
            super(itemView);

            avatar = (AvatarComponent) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);

        }
    }

}
