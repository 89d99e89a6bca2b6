/*
 * Implements the card center binding by choosing the background of the card list container from
 * isDefault. setIsDefault stores the flag, sets dirty bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings takes and clears the bits under the lock and, when
 * either is set, loads one of two drawables and applies it to layoutCardList; no other view in the
 * layout is changed by these bindings.
 */
package fi.elrinix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import fi.elrinix.R;
import fi.elrinix.signup.view.ProgressLine;
import fi.elrinix.view.CustomTabLayout;
import fi.elrinix.view.CustomViewPager;
import fi.elrinix.view.components.CustomBottomNavigation;

public class ActivityCardCenterBindingImpl extends ActivityCardCenterBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 8 of the nine-slot bindings array are found by view id; slots 0 and 1, the root
     * and the card list container, have no entry here. One id comes from a different R class than
     * the rest.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final RelativeLayout mboundView0;
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.container_card_center, 2);
        sViewsWithIds.put(R.id.tab_layout_card_center, 3);
        sViewsWithIds.put(R.id.v_cards_progress, 4);
        sViewsWithIds.put(R.id.img_previous, 5);
        sViewsWithIds.put(R.id.img_next, 6);
        sViewsWithIds.put(R.id.viewpager_main, 7);
        sViewsWithIds.put(com.ipfdigital.creditea.fi.mw.R.id.custom_bottom_navigation, 8);
    }

    public ActivityCardCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ActivityCardCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor: slot 1 becomes layoutCardList, and slot
        // 6, not 5, becomes imgNext.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (CustomBottomNavigation) bindings[8], (ImageView) bindings[6], (ImageView) bindings[5], (RelativeLayout) bindings[1], (CustomTabLayout) bindings[3], (ProgressLine) bindings[4], (CustomViewPager) bindings[7]);
        this.mDirtyFlags = -1;
        this.layoutCardList.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (17 != variableId) {
            return false;
        }
        // Unboxing means a null or non-Boolean variable for id 17 throws instead of being ignored.
        setIsDefault(((Boolean) variable).booleanValue());
        return true;
    }

    @Override
    public void setIsDefault(boolean IsDefault) {
        this.mIsDefault = IsDefault;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a setIsDefault call landing during this pass still
        // leaves bit 1 set for the next pass.
        boolean isDefault = this.mIsDefault;
        Drawable roundRecTopDraw = null;
        if ((dirtyFlags & 3) != 0) {
            if ((dirtyFlags & 3) != 0) {
                if (isDefault) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // Example: setIsDefault(true) sets bit 1, 1 & 3 is nonzero, and layoutCardList gets
            // card_center_pager_tabs_background; false selects card_center_tabs_background_child
            // instead.
            if (isDefault) {
                roundRecTopDraw = ViewDataBinding.getDrawableFromResource(this.layoutCardList, R.drawable.card_center_pager_tabs_background);
            } else {
                roundRecTopDraw = ViewDataBinding.getDrawableFromResource(this.layoutCardList, R.drawable.card_center_tabs_background_child);
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // Also runs on the first pass, since invalidateAll's bit 2 matches mask 3, so the
            // container receives one of the two backgrounds as soon as it is bound.
            ViewBindingAdapter.setBackground(this.layoutCardList, roundRecTopDraw);
        }
    }
}
