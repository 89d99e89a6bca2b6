/*
 * Gives the update button a click listener that calls onClickUpdateVersion on the current
 * VersionUpdateViewModel, rebuilt on each rebind. It registers no observation of the model, so
 * only setVersionUpdate or invalidateAll mark it dirty, and onFieldChange always returns false.
 * Flag 0x1 marks a new model and 0x2 a full invalidation. executeBindings acts when either is set.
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

public class VersionUpdateNeededBindingImpl extends VersionUpdateNeededBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id lookup table. Both mapped views are bound and have their
        // tags cleared in the constructor.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;
    // listeners
    @Nullable
    public OnClickListenerImpl mVersionUpdateOnClickUpdateVersionAndroidViewViewOnClickListener;

    public VersionUpdateNeededBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root RelativeLayout and 1 is the update button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public VersionUpdateNeededBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, matching the empty switch in onFieldChange.
        super(bindingComponent, root, 0
            , (fi.elrinix.view.components.ButtonComponent) bindings[1]
            );
        this.btnUpdate.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 so the first pass runs. Until a model arrives, that pass gives the button
        // a null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside mask 0x3, so a full invalidate always reaches the button.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4 is accepted, the same id passed to notifyPropertyChanged in setVersionUpdate.
        if (4 == variableId) {
            setVersionUpdate((fi.elrinix.view.VersionUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVersionUpdate(@Nullable fi.elrinix.view.VersionUpdateViewModel VersionUpdate) {
        // There is no updateRegistration here, so changes inside the model never trigger a rebind;
        // only replacing the model does.
        this.mVersionUpdate = VersionUpdate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so no change event is ever handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.elrinix.view.VersionUpdateViewModel versionUpdate = mVersionUpdate;
        android.view.View.OnClickListener versionUpdateOnClickUpdateVersionAndroidViewViewOnClickListenerValue = null;

        // Example: after setVersionUpdate the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
        // listener is rebuilt for the new model. A pass with flags 0 leaves the button untouched.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves the listener value null, so the button ends up with no click
                // handler.
                if (versionUpdate != null) {
                    // read versionUpdate::onClickUpdateVersion
                    versionUpdateOnClickUpdateVersionAndroidViewViewOnClickListenerValue = (((mVersionUpdateOnClickUpdateVersionAndroidViewViewOnClickListener == null) ? (mVersionUpdateOnClickUpdateVersionAndroidViewViewOnClickListener = new VersionUpdateNeededBindingImpl.OnClickListenerImpl()) : mVersionUpdateOnClickUpdateVersionAndroidViewViewOnClickListener).setValue(versionUpdate));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnUpdate, versionUpdateOnClickUpdateVersionAndroidViewViewOnClickListenerValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public fi.elrinix.view.VersionUpdateViewModel value;
        public OnClickListenerImpl setValue(fi.elrinix.view.VersionUpdateViewModel value) {
            this.value = value;
            // Returns null for a null model, so no listener is installed that would throw on
            // click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked update button to the model's onClickUpdateVersion.
            value.onClickUpdateVersion(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): versionUpdate
        flag 1 (0x2L): null
    flag mapping end*/
}
