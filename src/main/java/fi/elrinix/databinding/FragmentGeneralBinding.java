/*
 * Abstract binding for the general fragment layout, carrying one GeneralViewModel variable and no
 * view fields. Every inflate and bind overload resolves to R.layout.fragment_general through
 * inflateInternal or bind. Overloads without a component argument use DataBindingUtil's default
 * component. setViewModel is left to a subclass, and the getter returns what that setter stored.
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

public abstract class FragmentGeneralBinding extends ViewDataBinding {
  @Bindable
  public fi.elrinix.profile.general.GeneralViewModel mViewModel;

  public FragmentGeneralBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable fi.elrinix.profile.general.GeneralViewModel viewModel);

  @Nullable
  public fi.elrinix.profile.general.GeneralViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only because this layout resolves to this binding type.
    return (FragmentGeneralBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_general, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentGeneralBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_general, null, false, component);
  }

  /**
   * Wraps an already inflated view from this layout instead of inflating one.
   */
  public static FragmentGeneralBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGeneralBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentGeneralBinding)bind(component, view, R.layout.fragment_general);
  }
}
