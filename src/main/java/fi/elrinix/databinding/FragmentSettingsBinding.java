/*
 * Declares the typed binding for the settings layout: five toggle views held as final fields, and
 * a bindable SettingsViewModel whose setter, setSettings, a subclass implements. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_settings. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads that take one.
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
import fi.elrinix.settings.SettingsViewModel;
import fi.elrinix.view.components.SubMenuToggleComponent;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final SubMenuToggleComponent fingerprint;

  @NonNull
  public final SubMenuToggleComponent notifications;

  @NonNull
  public final SubMenuToggleComponent pinCode;

  @NonNull
  public final SubMenuToggleComponent publicity;

  @NonNull
  public final SubMenuToggleComponent sounds;

  /**
   * getSettings returns whatever is stored here, which is null until something assigns it.
   */
  @Bindable
  public SettingsViewModel mSettings;

  public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SubMenuToggleComponent fingerprint, SubMenuToggleComponent notifications,
      SubMenuToggleComponent pinCode, SubMenuToggleComponent publicity,
      SubMenuToggleComponent sounds) {
    // _localFieldCount goes straight to ViewDataBinding, which sizes its observed-field slots from
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.fingerprint = fingerprint;
    this.notifications = notifications;
    this.pinCode = pinCode;
    this.publicity = publicity;
    this.sounds = sounds;
  }

  public abstract void setSettings(@Nullable SettingsViewModel settings);

  @Nullable
  public SettingsViewModel getSettings() {
    return mSettings;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflated root is neither attached to a container nor given layout
    // params from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    return bind(rootView, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View rootView, @Nullable Object component) {
    // The cast fails with ClassCastException if the binding found for rootView is not a
    // FragmentSettingsBinding.
    return (FragmentSettingsBinding)ViewDataBinding.bind(component, rootView, R.layout.fragment_settings);
  }
}
