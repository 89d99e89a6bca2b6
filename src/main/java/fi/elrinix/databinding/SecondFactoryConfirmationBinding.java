/*
 * Declares the typed binding for the second-factory confirmation layout: a password edit field and
 * the layout that holds it as final view fields, plus a bindable SecondFactoryViewModel whose
 * setter a subclass implements. Every static inflate and bind overload goes through
 * ViewDataBinding with R.layout.second_factory_confirmation. The overloads without a component
 * argument forward DataBindingUtil.getDefaultComponent() to the deprecated overloads.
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
import fi.elrinix.security.SecondFactoryViewModel;
import fi.elrinix.view.TypefaceEditText;

public abstract class SecondFactoryConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final TypefaceEditText editPassword;

  @NonNull
  public final LinearLayout layoutEnterPassword;

  @Bindable
  public SecondFactoryViewModel mSecondFactory;

  public SecondFactoryConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TypefaceEditText editPassword, LinearLayout layoutEnterPassword) {
    // _localFieldCount sets how many observable slots ViewDataBinding keeps for this binding, so a
    // subclass that watches the view model passes the number of slots it registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.editPassword = editPassword;
    this.layoutEnterPassword = layoutEnterPassword;
  }

  public abstract void setSecondFactory(@Nullable SecondFactoryViewModel secondFactory);

  @Nullable
  public SecondFactoryViewModel getSecondFactory() {
    return mSecondFactory;
  }

  @NonNull
  public static SecondFactoryConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SecondFactoryConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SecondFactoryConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SecondFactoryConfirmationBinding>inflateInternal(inflater, R.layout.second_factory_confirmation, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SecondFactoryConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the caller must add the root view, and its
    // layout params come from wherever it is added.
    return ViewDataBinding.<SecondFactoryConfirmationBinding>inflateInternal(inflater, R.layout.second_factory_confirmation, null, false, component);
  }

  public static SecondFactoryConfirmationBinding bind(@NonNull View rootView) {
    return bind(rootView, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SecondFactoryConfirmationBinding bind(@NonNull View rootView,
      @Nullable Object component) {
    return (SecondFactoryConfirmationBinding)ViewDataBinding.bind(component, rootView, R.layout.second_factory_confirmation);
  }
}
