/*
 * Fills a contact row from a single ContactEntity. setContact stores it, sets bit 0x1 in
 * mDirtyFlags and asks for a rebind, and executeBindings then copies getName() into name and
 * getSeparatedPocoMethodsForCommunity() into mboundView2. Bit 0x2 is the full-refresh bit from
 * invalidateAll, so the first pass after construction writes both texts even before a contact is
 * set. The contact is not observed: onFieldChange always returns false, so editing a ContactEntity
 * in place changes the row only when setContact or invalidateAll runs again.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;

public class ListItemPocoUserBindingImpl extends ListItemPocoUserBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // avatar_bubble and part_width_divider take indices 3 and 4 of the five-slot array. Slots
        // 0 to 2 hold the root, name and mboundView2, which the constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_bubble, 3);
        sViewsWithIds.put(R.id.part_width_divider, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView2;

    public ListItemPocoUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ListItemPocoUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (fi.elrinix.view.components.AvatarComponent) bindings[3]
            , (fi.elrinix.view.TypefaceTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (fi.elrinix.view.TypefaceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // The full-refresh bit makes the first executeBindings() pass write both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 sets the contact; any other id returns false and changes nothing.
        if (5 == variableId) {
            setContact((fi.elrinix.service.contacts.ContactEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContact(@Nullable fi.elrinix.service.contacts.ContactEntity Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read outside the lock. A setContact that runs at the same time only sets
        // another dirty bit and triggers another pass.
        fi.elrinix.service.contacts.ContactEntity contact = mContact;
        java.lang.String contactSeparatedPocoMethodsForCommunity = null;
        java.lang.String contactName = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null contact leaves both strings null, so both text views are cleared rather
                // than keeping the previous row's values.
                if (contact != null) {
                    // read contact.separatedPocoMethodsForCommunity
                    contactSeparatedPocoMethodsForCommunity = contact.getSeparatedPocoMethodsForCommunity();
                    // read contact.name
                    contactName = contact.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, contactSeparatedPocoMethodsForCommunity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, contactName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
