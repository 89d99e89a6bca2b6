/*
 * A selectable contact row for a RecyclerView invitee list. It keeps the contact fields given at
 * construction and its own selection state: the checked flag, the chosen contact method, the
 * selection time and the priority. createViewHolder inflates a CheckableContactViewHolder, and
 * bindData fills it with a generated placeholder avatar, the name, a subtitle and the checkbox
 * state; taps on the row go to the inherited clickListener. setChecked sets the priority and
 * timestamp that compareTo uses. equals, hashCode and hasSameContent all depend only on contactId.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.components.AvatarComponent;

/**
 * This item is a contact item that can be checked.
 */
public class RecyclerViewCheckableInviteeItem extends RecyclerViewInviteeViewItem implements Checkable {

    /**
     * content values
     */
    public final String contactId;
    public final String contactDisplayName;
    public final String contactAvatarUrl;
    public String firstContactMethod;

    /**
     * model
     */
    public boolean isChecked = false;
    /**
     * Null until setSelectedContactMethod is called; once set, it takes precedence over
     * firstContactMethod for the subtitle and the avatar name.
     */
    public String selectedContactMethod;
    /**
     * -1 means the item was never checked; otherwise it holds the wall-clock millis of the most
     * recent check.
     */
    public long selectedTimestamp = -1;
    /**
     * P2 while unchecked and P9 while checked, kept in step by setChecked.
     */
    public Priority priority = Priority.P2;

    /**
     * creates a new instance
     */
    public RecyclerViewCheckableInviteeItem(String contactId,
                                            String contactDisplayName,
                                            String contactAvatarUrl,
                                            String firstContactMethod) {

        // The base item gets a null id, so identity here comes from the contactId overrides below.
        super(null);
        // Null or empty inputs become "", so equals, hashCode and compareTo can call methods on
        // these fields without null checks; firstContactMethod is stored as given and may be null.
        this.contactId = (TextUtils.isEmpty(contactId)) ? "" : contactId;
        this.contactDisplayName = (TextUtils.isEmpty(contactDisplayName)) ? "" : contactDisplayName;
        this.contactAvatarUrl = (TextUtils.isEmpty(contactAvatarUrl)) ? "" : contactAvatarUrl;
        this.firstContactMethod = firstContactMethod;
    }

    @Override
    public void bindData(Context context, RecyclerView.ViewHolder holder, int section) {

        // get view holder
        final CheckableContactViewHolder vh = (CheckableContactViewHolder) holder;

        /*
         * get the best option for name
         *    1. contact name
         *    2. the selected contact method
         *    3. first contact method
         */
        String bestName;
        if (!TextUtils.isEmpty(contactDisplayName)) {
            // best name
            bestName = contactDisplayName;
        } else if (!TextUtils.isEmpty(selectedContactMethod)) {
            // selected contact method
            bestName = selectedContactMethod;
        } else if (!TextUtils.isEmpty(firstContactMethod)) {
            // select first contact method
            bestName = firstContactMethod;
        } else {
            // empty string
            bestName = "";
        }

        // A new placeholder bitmap is generated on every bind; contactAvatarUrl is not read here.
        vh.avatar.setImageDrawable(
                new BitmapDrawable(context.getResources(),
                        ImageUtil.generateAvatarPlaceholder(context,
                                Util.getHashCodeColor(bestName.hashCode()),
                                Util.getAvatarPlaceholderText(context, bestName),
                                R.dimen.text_size_20dp,
                                R.dimen.avatar_default_size,
                                R.dimen.avatar_default_size)
                )
        );

        // set name
        vh.title.setText(contactDisplayName);

        // set subtitle
        if (!TextUtils.isEmpty(selectedContactMethod)) {
            // show selected contact method
            vh.subTitle.setVisibility(View.VISIBLE);
            // The selected method wins over the first method, so picking a method changes the
            // subtitle on the next bind.
            vh.subTitle.setText(selectedContactMethod);
        } else if (!TextUtils.isEmpty(firstContactMethod)) {
            // show first contact method
            vh.subTitle.setVisibility(View.VISIBLE);
            // Reached only when no method has been selected.
            vh.subTitle.setText(firstContactMethod);
        } else {
            // hide subtitle
            vh.subTitle.setVisibility(View.GONE);
        }

        // handle checkbox
        vh.checkBox.setClickable(false);
        // The checkbox is not clickable, so taps reach the row listener; the box only mirrors
        // isChecked and changes on the next bind after setChecked.
        vh.checkBox.setChecked(isChecked);

        // add click action
        InstrumentationCallbacks.setOnClickListenerCalled(vh.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply click listener callback
                if (clickListener != null) {
                    // The listener receives this item, not the view; with no listener set, a tap
                    // does nothing.
                    clickListener.onClick(RecyclerViewCheckableInviteeItem.this);
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        // inflate view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View contactView = inflater.inflate(R.layout.list_item_checkable_contact, parent, false);
        return new CheckableContactViewHolder(contactView);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        // An exact class match is required, so subclasses are never equal to this class.
        if (obj == null || RecyclerViewCheckableInviteeItem.class != obj.getClass()) {
            return false;
        }

        RecyclerViewCheckableInviteeItem other = (RecyclerViewCheckableInviteeItem) obj;
        // Only contactId is compared, so two items with different check states or methods count as
        // equal; this matches hashCode.
        if (!this.contactId.equals(other.contactId)) {
            return false;
        }

        return true;
    }

    @Override
    public String getInviteeAvatarUrl() {
        return contactAvatarUrl;
    }

    @Override
    @Nullable
    public String getInviteeContactMethod() {
        return selectedContactMethod;
    }

    @Override
    public int getViewHolderType() {
        // Fixed view type; the empty view and text items in this package use 4 and 5.
        return 2;
    }

    @Override
    public String getInviteeDisplayName() {
        return contactDisplayName;
    }

    @Override
    public String getInviteeId() {
        return contactId;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem other) {
        if (!(other instanceof RecyclerViewCheckableInviteeItem)) {
            return false;
        }

        RecyclerViewCheckableInviteeItem otherItem = (RecyclerViewCheckableInviteeItem) other;
        // Checked state and selected method are not compared, so toggling an item alone does not
        // make this return false.
        return contactId.equals(otherItem.contactId);
    }

    @Override
    public int hashCode() {
        return contactId.hashCode();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // update representation and selected timestamp
        this.isChecked = checked;
        // The timestamp is set only on checking; unchecking keeps the old value.
        if (this.isChecked) {
            selectedTimestamp = System.currentTimeMillis();
        }

        // update priority
        priority = checked ? Priority.P9 : Priority.P2;
    }

    /**
     * Sets the selected contact method.
     *
     * @param selectedContactMethod the selected contact method
     */
    public void setSelectedContactMethod(@Nullable String selectedContactMethod) {
        this.selectedContactMethod = selectedContactMethod;
    }

    @Override
    public int compareTo(GenericRecyclerViewItem other) {
        if (!(other instanceof RecyclerViewCheckableInviteeItem)) {
            // Other item types use only the base ordering.
            return super.compareTo(other);
        }

        if (this == other) {
            // same object
            return 0;
        }

        RecyclerViewCheckableInviteeItem otherItem = (RecyclerViewCheckableInviteeItem) other;
        // The tie-breakers below apply only when the base comparison returns 0.
        int comparePriority = super.compareTo(otherItem);
        if (comparePriority == 0) {
            // same priority
            if (isChecked) {
                // sort by “date added”
                long diff = selectedTimestamp - otherItem.selectedTimestamp;
                // The sign of the long difference is mapped to -1, 0 or +1 rather than cast to
                // int, which could overflow. For example, 1000 - 2500 = -1500 gives -1, so the
                // earlier-checked item sorts first. Only this item's isChecked chooses the branch.
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return +1;
                } else {
                    return 0;
                }
            } else {
                // Comparison ignores case through toLowerCase: "bob" against "Alice" compares
                // "bob" with "alice", which is positive, so Alice sorts first.
                return contactDisplayName.toLowerCase().compareTo(otherItem.contactDisplayName.toLowerCase());
            }
        } else {
            return comparePriority;
        }
    }

    /**
     * This class represents a view holder {@link RecyclerViewCheckableInviteeItem}
     */
    public static class CheckableContactViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public AvatarComponent avatar;
        public TextView title;
        public TextView subTitle;

        /**
         * creates a new instance
         */
        public CheckableContactViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder so that bindData can reuse them.
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            avatar = (AvatarComponent) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }
}
