/*
 * Keeps the contactless toggle's checked state in step with the view model's isContactlessOn
 * value. Setting the model or getting a change notice only sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the object's lock and pushes the
 * value to the toggle. The constructor maps two views, the root RelativeLayout at index 0 and the
 * toggle at index 1, and calls invalidateAll so that the first pass always binds.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CardContactlessPermissionBindingImpl extends CardContactlessPermissionBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public CardContactlessPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public CardContactlessPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single observed slot, index 0, that
        // setContactlessPayments registers.
        super(bindingComponent, root, 1
            , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[1]
            );
        this.contactless.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops the other bits, but 0x4 alone still falls
                // inside the 0x7 mask that executeBindings tests, so the next pass re-reads the
                // model.
                mDirtyFlags = 0x4L;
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
        // Id 12 is the same id that setContactlessPayments passes to notifyPropertyChanged; any
        // other id returns false so the caller knows the variable was not taken.
        if (12 == variableId) {
            setContactlessPayments((fi.elrinix.card.CardContactlessPaymentsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContactlessPayments(@Nullable fi.elrinix.card.CardContactlessPaymentsViewModel ContactlessPayments) {
        // Moves the observer on local slot 0 to the new model, so that model's later notices reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ContactlessPayments);
        this.mContactlessPayments = ContactlessPayments;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContactlessPayments((fi.elrinix.card.CardContactlessPaymentsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContactlessPayments(fi.elrinix.card.CardContactlessPaymentsViewModel object, int fieldId) {
        // Field id 0 marks the whole model as changed (0x1) and field id 40 marks contactlessOn
        // (0x2); any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets new bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean contactlessPaymentsContactlessOn = false;
        fi.elrinix.card.CardContactlessPaymentsViewModel contactlessPayments = mContactlessPayments;

        if ((dirtyFlags & 0x7L) != 0) {


                // With a null model the value stays false. For example,
                // setContactlessPayments(null) sets 0x1, and the next pass unchecks the toggle.
                if (contactlessPayments != null) {
                    // read contactlessPayments.contactlessOn
                    contactlessPaymentsContactlessOn = contactlessPayments.isContactlessOn();
                }
        }
        // Any of the three bits (model set, contactlessOn changed, invalidate all) leads to
        // setChecked.
        if ((dirtyFlags & 0x7L) != 0) {

            this.contactless.setChecked(contactlessPaymentsContactlessOn);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactlessPayments
        flag 1 (0x2L): contactlessPayments.contactlessOn
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
