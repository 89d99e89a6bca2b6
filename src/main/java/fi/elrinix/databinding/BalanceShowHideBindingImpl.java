/*
 * Keeps the balance show/hide screen in step with an observable BalanceShowHideViewModel: the
 * toggle shows isBalanceVisible, the save button is enabled by isSomethingHasChanged, and clicks
 * on it go to onClickSaveChanges. The model is registered as local field 0, so its property
 * notifications arrive in onFieldChange, set narrow dirty bits and request a rebind.
 * executeBindings then takes and clears the bits under the lock and updates only the views whose
 * mask matches, so a change to one property leaves the other view alone.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.settings.balance.BalanceShowHideViewModel;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.SubMenuToggleComponent;

public class BalanceShowHideBindingImpl extends BalanceShowHideBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, slot 0 is the root, 1 the toggle and 2 the save button, as the next
     * constructor unpacks them.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final RelativeLayout mboundView0;
    public OnClickListenerImpl mBalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener;
    /**
     * Bit 1: model replaced or a whole-object change; bit 2: property 51; bit 4: property 6; bit
     * 8: everything invalidated.
     */
    public long mDirtyFlags;

    public BalanceShowHideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public BalanceShowHideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observer slot that setBalanceShowHide uses
        // for the model.
        super(bindingComponent, root, 1, (ButtonComponent) bindings[2], (SubMenuToggleComponent) bindings[1]);
        this.mDirtyFlags = -1;
        this.btnSaveChanges.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setting.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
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
        if (19 != variableId) {
            return false;
        }
        setBalanceShowHide((BalanceShowHideViewModel) variable);
        return true;
    }

    @Override
    public void setBalanceShowHide(@Nullable BalanceShowHideViewModel BalanceShowHide) {
        // Moves observation to the new model before storing it, so later notifications from it
        // reach onFieldChange with local id 0.
        updateRegistration(0, BalanceShowHide);
        this.mBalanceShowHide = BalanceShowHide;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBalanceShowHide((BalanceShowHideViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeBalanceShowHide(BalanceShowHideViewModel BalanceShowHide, int fieldId) {
        // Field 0 stands for any change, so it dirties the same bit as replacing the model and
        // refreshes every view; unlisted ids return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 51) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 6) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BalanceShowHideViewModel balanceShowHide = this.mBalanceShowHide;
        OnClickListenerImpl BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener = null;
        boolean somethingHasChanged = false;
        boolean balanceVisible = false;
        // Mask 15 covers all four bits; each view then has its own mask: 11 (bits 1, 2, 8) for the
        // toggle, 13 (bits 1, 4, 8) for the button's enabled state and 9 (bits 1, 8) for the click
        // listener.
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 11) != 0 && balanceShowHide != null) {
                balanceVisible = balanceShowHide.isBalanceVisible();
            }
            if ((dirtyFlags & 13) != 0) {
                // A null model leaves both booleans false and the listener null, so the toggle is
                // unchecked and the button disabled with no listener.
                if (balanceShowHide != null) {
                    somethingHasChanged = balanceShowHide.isSomethingHasChanged();
                }
                if ((dirtyFlags & 13) != 0) {
                    if (somethingHasChanged) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
            }
            if ((dirtyFlags & 9) != 0 && balanceShowHide != null) {
                if (this.mBalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener == null) {
                    BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    this.mBalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener = BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener;
                } else {
                    BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener = this.mBalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener;
                }
                BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener = BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener.setValue(balanceShowHide);
            }
        }
        if ((dirtyFlags & 13) != 0) {
            // Example: a notification for property 6 sets only bit 4; 4 & 13 is nonzero so the
            // enabled state is refreshed, while 4 & 11 and 4 & 9 are zero, leaving the toggle and
            // listener untouched.
            this.btnSaveChanges.setEnabled(somethingHasChanged);
        }
        if ((dirtyFlags & 9) != 0) {
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnSaveChanges, BalanceShowHideOnClickSaveChangesAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 11) != 0) {
            // Property 51 (bit 2) reaches only this line, since 2 & 13 and 2 & 9 are both zero.
            this.setting.setChecked(balanceVisible);
        }
    }

    /**
     * Forwards clicks to onClickSaveChanges on the stored model; the binding caches one instance
     * and reuses it, with setValue swapping the model and returning null when the model is null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        public BalanceShowHideViewModel value;

        public OnClickListenerImpl setValue(BalanceShowHideViewModel value2) {
            this.value = value2;
            if (value2 == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClickSaveChanges(arg0);
        }
    }
}
