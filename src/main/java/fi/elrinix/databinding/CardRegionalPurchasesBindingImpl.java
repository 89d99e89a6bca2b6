/*
 * Keeps the eu and world toggle views in step with a regional purchases view model.
 * setRegionalPurchases and change callbacks from the model OR bits into mDirtyFlags, and
 * requestRebind schedules a pass. executeBindings then takes and clears those bits under the lock
 * and writes only the checked states the bits cover. Bit 0x1 means the model object was replaced
 * or all its properties changed, 0x2 and 0x4 mean one of its two flags changed, and 0x8 forces
 * every view to be rewritten.
 */
package fi.elrinix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardRegionalPurchasesBindingImpl extends CardRegionalPurchasesBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public CardRegionalPurchasesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three bound views are collected, at indexes 0 to 2: the root layout at 0 and the two
        // toggles at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public CardRegionalPurchasesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 provides the single observer slot that setRegionalPurchases
        // registers at index 0.
        super(bindingComponent, root, 1
            , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[1]
            , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[2]
            );
        this.eu.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.world.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so the pending state starts as 0x8 rather than
        // all bits, and the first pass writes both toggles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier partial bits are replaced by the
                // one bit that both masks in executeBindings include.
                mDirtyFlags = 0x8L;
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
        if (34 == variableId) {
            setRegionalPurchases((fi.elrinix.card.CardRegionalPurchasesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRegionalPurchases(@Nullable fi.elrinix.card.CardRegionalPurchasesViewModel RegionalPurchases) {
        // Registering at slot 0 routes property changes on this model to onFieldChange with
        // localFieldId 0. Passing a different object moves the observation to it.
        updateRegistration(0, RegionalPurchases);
        this.mRegionalPurchases = RegionalPurchases;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRegionalPurchases((fi.elrinix.card.CardRegionalPurchasesViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id from the model to a dirty bit: 0 sets 0x1, 50 sets 0x2 and 41 sets 0x4,
     * per the flag mapping below. Any other id returns false and causes no rebind.
     */
    private boolean onChangeRegionalPurchases(fi.elrinix.card.CardRegionalPurchasesViewModel RegionalPurchases, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.elrinix.card.CardRegionalPurchasesViewModel regionalPurchases = mRegionalPurchases;
        boolean allowEuIos = false;
        boolean allowWorldIos = false;

        if ((dirtyFlags & 0xfL) != 0) {
                // With a null model both values stay false, so both toggles are shown unchecked.
                if (regionalPurchases != null) {
                    // 0xb is 0x1|0x2|0x8, so allowEu is read when the object was replaced, allowEu
                    // changed, or everything was invalidated. A change to allowWorld alone (0x4)
                    // skips this read.
                    if ((dirtyFlags & 0xbL) != 0) {
                        // read RegionalPurchases.allowEu
                        allowEuIos = regionalPurchases.isAllowEu();
                    }
                    if ((dirtyFlags & 0xdL) != 0) {
                        // read RegionalPurchases.allowWorld
                        allowWorldIos = regionalPurchases.isAllowWorld();
                    }
                }
        }
        // Example: after only allowWorld changes, dirtyFlags is 0x4. Then 0x4 & 0xb is 0, so eu is
        // left untouched, while 0x4 & 0xd is 0x4, so only world is set.
        if ((dirtyFlags & 0xbL) != 0) {
            this.eu.setChecked(allowEuIos);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.world.setChecked(allowWorldIos);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): regionalPurchases
        flag 1 (0x2L): regionalPurchases.allowEu
        flag 2 (0x4L): regionalPurchases.allowWorld
        flag 3 (0x8L): null
    flag mapping end*/
}
