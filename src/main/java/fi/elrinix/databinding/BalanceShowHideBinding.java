/*
 * Exposes the save button and toggle row of the balance_show_hide layout together with a bindable
 * BalanceShowHideViewModel. Static factories inflate the layout or bind to an existing view
 * through ViewDataBinding with R.layout.balance_show_hide, and the one-argument forms supply
 * DataBindingUtil's default component before delegating. Feeding the model into the views is left
 * to the subclass through setBalanceShowHide.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.settings.balance.BalanceShowHideViewModel;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.SubMenuToggleComponent;

public abstract class BalanceShowHideBinding extends ViewDataBinding {

    @NonNull
    public final ButtonComponent btnSaveChanges;
    @NonNull
    public final SubMenuToggleComponent setting;
    /**
     * Nullable; the getter returns whatever the last setBalanceShowHide call stored.
     */
    @Bindable
    public BalanceShowHideViewModel mBalanceShowHide;

    /**
     * Callers pass the button before the toggle; the subclass must keep this order when unpacking
     * its bindings array.
     */
    public BalanceShowHideBinding(Object _bindingComponent, View _root, int _localFieldCount, ButtonComponent buttonComponent, SubMenuToggleComponent subMenuToggleComponent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSaveChanges = buttonComponent;
        this.setting = subMenuToggleComponent;
    }

    public abstract void setBalanceShowHide(@Nullable BalanceShowHideViewModel balanceShowHideViewModel);

    @Nullable
    public BalanceShowHideViewModel getBalanceShowHide() {
        return this.mBalanceShowHide;
    }

    @NonNull
    public static BalanceShowHideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BalanceShowHideBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Detached inflation; the caller adds the returned root to a parent.
        return (BalanceShowHideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.balance_show_hide, null, false, bindingComponent);
    }

    @NonNull
    public static BalanceShowHideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BalanceShowHideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only provides layout parameters, as LayoutInflater
        // defines.
        return (BalanceShowHideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.balance_show_hide, root, attachToRoot, bindingComponent);
    }

    public static BalanceShowHideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BalanceShowHideBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (BalanceShowHideBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.balance_show_hide);
    }
}
