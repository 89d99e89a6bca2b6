/*
 * One selectable contact in a picker list, carrying the contact's id, name, avatar URL, contact
 * methods and checked state. Checking an item raises its priority from P2 to P9 and stamps the
 * selection time. In a GenericRecyclerAdapter, checked contacts therefore sort ahead of unchecked
 * ones in the order they were checked, and unchecked ones sort by name ignoring case. Identity,
 * hashing and content equality all rest on contactId, and the claimee getters expose the same
 * fields along with the chosen contact method.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.view.components.AvatarComponent;

/**
 * List item for a {@link CheckableContactViewHolder} displaying a checkbox, a user avatar, a title for the user and a subtitle for the selected attribute.
 */
public class RecyclerViewCheckableContactItem extends RecyclerViewClaimeeViewItem implements Checkable {

    public final String contactAvatarUrl;
    public final String contactDisplayName;
    public final String contactId;

    public boolean isChecked;
    public long selectedTimestamp;
    public String selectedContactMethod;
    public String firstContactMethod;
    public GenericRecyclerViewItem.Priority priority;
    public boolean isPocoUser;

    /**
     * A null or empty id, name or avatar URL becomes an empty string, so equals, hashCode and the
     * name comparison can call methods on them without null checks. The item starts unchecked,
     * with timestamp -1 and priority P2.
     */
    public RecyclerViewCheckableContactItem(String contactId, String contactDisplayName, String contactAvatarUrl, String availableContactMethod, boolean isPocoUser) {
        super(null);
        isChecked = false;
        selectedTimestamp = -1;
        this.contactId = TextUtils.isEmpty(contactId) ? "" : contactId;
        this.contactDisplayName = TextUtils.isEmpty(contactDisplayName) ? "" : contactDisplayName;
        this.contactAvatarUrl = TextUtils.isEmpty(contactAvatarUrl) ? "" : contactAvatarUrl;
        this.firstContactMethod = availableContactMethod;
        this.isPocoUser = isPocoUser;
        priority = GenericRecyclerViewItem.Priority.P2;
    }

    @Override
    public void bindData(Context context, RecyclerView.ViewHolder holder, int position) {
        CheckableContactViewHolder contactViewHolder = (CheckableContactViewHolder) holder;
        contactViewHolder.avatar.generateAvatar(
                firstContactMethod, null, isPocoUser, false, contactDisplayName, contactAvatarUrl, null,
                true, Integer.MIN_VALUE);
        contactViewHolder.title.setText(contactDisplayName);
        // The subtitle prefers the method the user picked, then the first available one, and is
        // hidden when neither exists.
        if (!TextUtils.isEmpty(selectedContactMethod)) {
            contactViewHolder.subTitle.setVisibility(View.VISIBLE);
            contactViewHolder.subTitle.setText(selectedContactMethod);
        } else if (!TextUtils.isEmpty(firstContactMethod)) {
            contactViewHolder.subTitle.setVisibility(View.VISIBLE);
            contactViewHolder.subTitle.setText(firstContactMethod);
        } else {
            contactViewHolder.subTitle.setVisibility(View.GONE);
        }

        // The checkbox is not clickable, so taps fall through to the row and the box only mirrors
        // isChecked.
        contactViewHolder.checkBox.setClickable(false);
        contactViewHolder.checkBox.setChecked(isChecked);
        InstrumentationCallbacks.setOnClickListenerCalled(contactViewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(RecyclerViewCheckableContactItem.this);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkable_contact, parent, false);
        return new CheckableContactViewHolder(view);
    }

    /**
     * Requires the exact class and compares contactId only, so SortedList treats two items for the
     * same contact as the same row even if other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RecyclerViewCheckableContactItem.class != o.getClass()) return false;
        RecyclerViewCheckableContactItem that = (RecyclerViewCheckableContactItem) o;
        return contactId.equals(that.contactId);
    }

    @Override
    public String getClaimeeAvatarUrl() {
        return contactAvatarUrl;
    }

    @Override
    public String getClaimeeContactMethod() {
        return selectedContactMethod;
    }

    @Override
    public String getClaimeeDisplayName() {
        return contactDisplayName;
    }

    @Override
    public String getClaimeeId() {
        return contactId;
    }

    @Override
    public GenericRecyclerViewItem.Priority getPriority() {
        return priority;
    }

    @Override
    public int getViewHolderType() {
        return 2;
    }

    /**
     * Only contactId is compared, so a change of checked state or selected method alone still
     * reports the same content.
     */
    @Override
    public boolean hasSameContent(GenericRecyclerViewItem dataItem) {
        if (!(dataItem instanceof RecyclerViewCheckableContactItem)) return false;
        return contactId.equals(((RecyclerViewCheckableContactItem) dataItem).contactId);
    }

    @Override
    public int hashCode() {
        return contactId.hashCode();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Unchecking leaves selectedTimestamp unchanged. Priority feeds compareTo, so this changes the
     * sort key of an item already in a SortedList, and GenericRecyclerAdapter.updateItemAtPosition
     * re-places it.
     */
    @Override
    public void setChecked(boolean aChecked) {
        isChecked = aChecked;
        if (isChecked) {
            selectedTimestamp = System.currentTimeMillis();
        }
        priority = isChecked ? GenericRecyclerViewItem.Priority.P9 : GenericRecyclerViewItem.Priority.P2;
    }

    public void setSelectedContactMethod(String contactMethod) {
        selectedContactMethod = contactMethod;
    }

    /**
     * Items of other types fall back to plain priority order. When priorities tie and this item is
     * checked, the earlier selection sorts first: timestamps 1000 and 2000 give delta -1000 and a
     * result of -1. Otherwise names are compared in lower case, so "alice" comes before "Bob".
     */
    @Override
    public int compareTo(GenericRecyclerViewItem o) {
        if (!(o instanceof RecyclerViewCheckableContactItem)) return super.compareTo(o);
        if (this == o) return 0;

        int priorityScore = super.compareTo(o);
        if (priorityScore == 0) {
            if (isChecked) {
                long delta = selectedTimestamp - ((RecyclerViewCheckableContactItem) o).selectedTimestamp;
                return delta < 0 ? -1 : delta > 0 ? 1 : 0;
            } else {
                return contactDisplayName.toLowerCase().compareTo(
                        ((RecyclerViewCheckableContactItem) o).contactDisplayName.toLowerCase());
            }
        } else return priorityScore;
    }

    public static class CheckableContactViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView title;
        public TextView subTitle;
        public AvatarComponent avatar;

        public CheckableContactViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            avatar = (AvatarComponent) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }
}
