/*
 * Wires three submenu rows of the general screen to click handlers on a GeneralViewModel.
 * setViewModel stores the model and sets bit 0x1. executeBindings then points three reusable
 * listener objects at the current model and attaches them to the rows, or detaches all three when
 * the model is null. No observable fields are tracked, so only setViewModel or invalidateAll lead
 * to a rebind.
 */
package fi.elrinix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentGeneralBindingImpl extends FragmentGeneralBinding {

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
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final fi.elrinix.view.components.SubMenuComponent mboundView1;
    @NonNull
    public final fi.elrinix.view.components.SubMenuComponent mboundView2;
    @NonNull
    public final fi.elrinix.view.components.SubMenuComponent mboundView3;
    // listeners
    @Nullable
    public OnClickListenerImpl mViewModelOnPricingClickedAndroidViewViewOnClickListener;
    @Nullable
    public OnClickListenerImpl1 mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener;
    @Nullable
    public OnClickListenerImpl2 mViewModelOnAboutClickedAndroidViewViewOnClickListener;

    public FragmentGeneralBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views: the root layout at index 0 and the three rows at indexes 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FragmentGeneralBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observer slots, matching onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (fi.elrinix.view.components.SubMenuComponent) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (fi.elrinix.view.components.SubMenuComponent) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.elrinix.view.components.SubMenuComponent) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all bit inside mask 0x3, so the first pass attaches the
                // listeners.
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
        if (21 == variableId) {
            setViewModel((fi.elrinix.profile.general.GeneralViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable fi.elrinix.profile.general.GeneralViewModel ViewModel) {
        // The dirty bit is set every time, so passing the same model again still forces a rebind.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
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
        // The model is read once, so a setViewModel call during this pass takes effect in the next
        // one.
        fi.elrinix.profile.general.GeneralViewModel viewModel = mViewModel;
        OnClickListenerImpl viewModelOnPricingClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 viewModelOnAboutClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // When the model is null, all three locals stay null, so every row loses its click
                // listener.
                if (viewModel != null) {
                    // listener instances are created once and reused with the current view model
                    if (mViewModelOnPricingClickedAndroidViewViewOnClickListener == null) {
                        mViewModelOnPricingClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // For a non-null model setValue returns the listener itself, so the local
                    // holds the cached instance now aimed at viewModel.
                    viewModelOnPricingClickedAndroidViewViewOnClickListener = mViewModelOnPricingClickedAndroidViewViewOnClickListener.setValue(viewModel);

                    if (mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener == null) {
                        mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener.setValue(viewModel);

                    if (mViewModelOnAboutClickedAndroidViewViewOnClickListener == null) {
                        mViewModelOnAboutClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    viewModelOnAboutClickedAndroidViewViewOnClickListener = mViewModelOnAboutClickedAndroidViewViewOnClickListener.setValue(viewModel);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Row 1 goes to onAboutClicked, row 2 to onPricingClicked and row 3 to
            // onTermsAndConditionsClicked. Each listener is handed, together with its row, to the
            // instrumentation callback setOnClickListenerCalled rather than being set on the view
            // directly.
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView1, viewModelOnAboutClickedAndroidViewViewOnClickListener);
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView2, viewModelOnPricingClickedAndroidViewViewOnClickListener);
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView3, viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; it is reassigned on every pass with a non-null
         * model.
         */
        public fi.elrinix.profile.general.GeneralViewModel value;
        public OnClickListenerImpl setValue(fi.elrinix.profile.general.GeneralViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller detach the listener instead of
            // attaching one whose onClick would call through a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked row view on to the model.
            this.value.onPricingClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public fi.elrinix.profile.general.GeneralViewModel value;
        public OnClickListenerImpl1 setValue(fi.elrinix.profile.general.GeneralViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked row to the model's terms and conditions handler.
            this.value.onTermsAndConditionsClicked(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public fi.elrinix.profile.general.GeneralViewModel value;
        public OnClickListenerImpl2 setValue(fi.elrinix.profile.general.GeneralViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked row to the model's about handler.
            this.value.onAboutClicked(arg0);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
