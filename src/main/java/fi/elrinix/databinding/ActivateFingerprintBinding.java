/*
 * Declares the typed handle for the activate_fingerprint layout: a reference to its button row,
 * the bindable fingerprint view model, and static factories that inflate the layout or attach to
 * an existing view. Every factory goes through ViewDataBinding with R.layout.activate_fingerprint.
 * The one-argument overloads supply DataBindingUtil's default component before delegating to the
 * deprecated variants. Pushing a model into the views is left to the concrete subclass through
 * setActivateFingerprint.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.fingerprint.OldActivateFingerprintViewModel;

public abstract class ActivateFingerprintBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutBtns;
    /**
     * Written only through setActivateFingerprint in the subclass; the getter returns it unchanged
     * and returns null while no model has been set.
     */
    @Bindable
    public OldActivateFingerprintViewModel mActivateFingerprint;

    public ActivateFingerprintBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBtns = linearLayout;
    }

    public abstract void setActivateFingerprint(@Nullable OldActivateFingerprintViewModel oldActivateFingerprintViewModel);

    @Nullable
    public OldActivateFingerprintViewModel getActivateFingerprint() {
        return this.mActivateFingerprint;
    }

    @NonNull
    public static ActivateFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivateFingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root view to a hierarchy itself.
        return (ActivateFingerprintBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activate_fingerprint, null, false, bindingComponent);
    }

    @NonNull
    public static ActivateFingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivateFingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters, following
        // LayoutInflater's contract.
        return (ActivateFingerprintBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activate_fingerprint, root, attachToRoot, bindingComponent);
    }

    public static ActivateFingerprintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivateFingerprintBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivateFingerprintBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activate_fingerprint);
    }
}
