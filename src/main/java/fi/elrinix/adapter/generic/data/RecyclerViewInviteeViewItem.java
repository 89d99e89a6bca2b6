package fi.elrinix.adapter.generic.data;

import androidx.annotation.Nullable;

/**
 * This class represents an abstract recycler view item that
 * represents a contact method.
 */
public abstract class RecyclerViewInviteeViewItem extends GenericRecyclerViewItem {

    /**
     * creates a new data item
     *
     * @param id the unique id of this item
     */
    public RecyclerViewInviteeViewItem(@Nullable String id) {
        // The id is passed on unchanged. It may be null, as RecyclerViewCheckableInviteeItem does,
        // which then identifies itself by contactId.
        super(id);
    }

    /**
     * Returns the id of the invited contact.
     *
     * @return the invitee id
     */
    public abstract String getInviteeId();

    /**
     * Returns the avatar url of the invited contact.
     *
     * @return the avatar url
     */
    public abstract @Nullable String getInviteeAvatarUrl();

    /**
     * Returns the display name of the invited contact.
     *
     * @return the display name
     */
    public abstract String getInviteeDisplayName();

    /**
     * Returns the contact method of the invited contact.
     *
     * @return the contact method
     */
    public abstract String getInviteeContactMethod();
}
