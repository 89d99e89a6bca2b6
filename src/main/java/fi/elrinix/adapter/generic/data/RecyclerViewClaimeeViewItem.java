package fi.elrinix.adapter.generic.data;

import androidx.annotation.Nullable;

/**
 * This class represents an abstract recycler view item that
 * represents a contact method.
 */
public abstract class RecyclerViewClaimeeViewItem extends GenericRecyclerViewItem {

    /**
     * creates a new data item
     *
     * @param id the unique id of this item
     */
    public RecyclerViewClaimeeViewItem(@Nullable String id) {
        // The id is passed on unchanged and may be null. The abstract getters give callers the
        // claimee's id, avatar, name and contact method without knowing the concrete item class.
        super(id);
    }

    /**
     * Returns the id of the claimee.
     *
     * @return the claimee id
     */
    public abstract String getClaimeeId();

    /**
     * Returns the avatar url of the claimee.
     *
     * @return the avatar url
     */
    public abstract @Nullable String getClaimeeAvatarUrl();

    /**
     * Returns the display name of the claimee.
     *
     * @return the display name
     */
    public abstract String getClaimeeDisplayName();

    /**
     * Returns the contact method of the claimee.
     *
     * @return the contact method
     */
    public abstract String getClaimeeContactMethod();
}
