/*
 * Wires the activate_fingerprint layout to an OldActivateFingerprintViewModel so that its two
 * buttons call the model's handlers. Setting the model or invalidating marks bits in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the lock and,
 * when either bit is set, points the first button at onClickActivateFingerprint and the second at
 * onClickNo through two reusable listener objects. The layout observes no fields, so only
 * replacing the model or invalidating triggers work.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.fingerprint.OldActivateFingerprintViewModel;
import fi.elrinix.view.components.ButtonComponent;

public class ActivateFingerprintBindingImpl extends ActivateFingerprintBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the button row's id to slot 3 of the four-slot bindings array; slots 0 to 2 hold the
     * root and the two buttons, as the next constructor unpacks them.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final RelativeLayout mboundView0;
    @NonNull
    public final ButtonComponent mboundView1;
    @NonNull
    public final ButtonComponent mboundView2;
    public OnClickListenerImpl mActivateFingerprintOnClickNoAndroidViewViewOnClickListener;
    public OnClickListenerImpl1 mActivateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener;
    /**
     * Bit 1 means a new model was set and bit 2 means everything was invalidated; zero means the
     * views match the current model.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.layout_btns, 3);
    }

    public ActivateFingerprintBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ActivateFingerprintBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[3]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ButtonComponent) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ButtonComponent) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the invalidate bit and schedules the first executeBindings
        // pass, so the buttons get their listeners set up before any later model change.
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
        // Only variable id 24 belongs to this layout; any other id returns false so the caller
        // knows it was not consumed, and an object of the wrong type for 24 fails the cast.
        if (24 != variableId) {
            return false;
        }
        setActivateFingerprint((OldActivateFingerprintViewModel) variable);
        return true;
    }

    @Override
    public void setActivateFingerprint(@Nullable OldActivateFingerprintViewModel ActivateFingerprint) {
        // The field is written before the dirty bit is set, so the pass triggered by requestRebind
        // reads the new model.
        this.mActivateFingerprint = ActivateFingerprint;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(24);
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
            // Copying and zeroing the flags in one synchronized block means a setter running
            // during this pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OldActivateFingerprintViewModel activateFingerprint = this.mActivateFingerprint;
        OnClickListenerImpl activateFingerprintOnClickNoAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener = null;
        // With a null model both listener locals stay null, so both buttons are handed null
        // listeners below. Example: setActivateFingerprint(null) sets bit 1, 1 & 3 is nonzero,
        // this branch is skipped and both calls receive null.
        if ((dirtyFlags & 3) != 0 && activateFingerprint != null) {
            // Each listener is created once and reused on later passes; setValue only swaps the
            // model it forwards to, and here always returns the listener itself because the model
            // is non-null.
            if (this.mActivateFingerprintOnClickNoAndroidViewViewOnClickListener == null) {
                activateFingerprintOnClickNoAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.mActivateFingerprintOnClickNoAndroidViewViewOnClickListener = activateFingerprintOnClickNoAndroidViewViewOnClickListener;
            } else {
                activateFingerprintOnClickNoAndroidViewViewOnClickListener = this.mActivateFingerprintOnClickNoAndroidViewViewOnClickListener;
            }
            activateFingerprintOnClickNoAndroidViewViewOnClickListener = activateFingerprintOnClickNoAndroidViewViewOnClickListener.setValue(activateFingerprint);
            if (this.mActivateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener == null) {
                activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                this.mActivateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener = activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener;
            } else {
                activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener = this.mActivateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener;
            }
            activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener = activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener.setValue(activateFingerprint);
        }
        if ((dirtyFlags & 3) != 0) {
            // The first button forwards to onClickActivateFingerprint and the second to onClickNo,
            // each handed to InstrumentationCallbacks.setOnClickListenerCalled.
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView1, activateFingerprintOnClickActivateFingerprintAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView2, activateFingerprintOnClickNoAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards clicks to the model's onClickNo; value must be non-null when a click arrives, since
     * onClick does not check it.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        public OldActivateFingerprintViewModel value;

        /**
         * Returns null for a null model so the caller ends up with no listener, otherwise returns
         * this.
         */
        public OnClickListenerImpl setValue(OldActivateFingerprintViewModel value2) {
            this.value = value2;
            if (value2 == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClickNo(arg0);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl, but clicks go to onClickActivateFingerprint.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        public OldActivateFingerprintViewModel value;

        public OnClickListenerImpl1 setValue(OldActivateFingerprintViewModel value2) {
            this.value = value2;
            if (value2 == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClickActivateFingerprint(arg0);
        }
    }
}
