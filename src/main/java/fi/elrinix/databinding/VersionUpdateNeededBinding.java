/*
 * Exposes the version-update layout as a typed binding with one button reference and one bindable
 * VersionUpdateViewModel slot. All inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.version_update_needed. Both bind overloads pass the same layout id to the library's
 * bind. setVersionUpdate is left to the concrete binding, and getVersionUpdate returns the field
 * it writes.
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
import fi.elrinix.view.VersionUpdateViewModel;
import fi.elrinix.view.components.ButtonComponent;

public abstract class VersionUpdateNeededBinding extends ViewDataBinding {
  @NonNull
  public final ButtonComponent btnUpdate;

  /**
   * May be null; written by the subclass's setVersionUpdate.
   */
  @Bindable
  public VersionUpdateViewModel mVersionUpdate;

  /**
   * The observed-field count comes from the subclass, which passes 0.
   */
  public VersionUpdateNeededBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonComponent btnUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpdate = btnUpdate;
  }

  public abstract void setVersionUpdate(@Nullable VersionUpdateViewModel versionUpdate);

  @Nullable
  public VersionUpdateViewModel getVersionUpdate() {
    return mVersionUpdate;
  }

  @NonNull
  public static VersionUpdateNeededBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. With attachToRoot false, the root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VersionUpdateNeededBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VersionUpdateNeededBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VersionUpdateNeededBinding>inflateInternal(inflater, R.layout.version_update_needed, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VersionUpdateNeededBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller adds the returned root view itself.
    return ViewDataBinding.<VersionUpdateNeededBinding>inflateInternal(inflater, R.layout.version_update_needed, null, false, component);
  }

  public static VersionUpdateNeededBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VersionUpdateNeededBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the runtime build this layout's binding around the view; the result is
    // cast to this type.
    return (VersionUpdateNeededBinding)bind(component, view, R.layout.version_update_needed);
  }
}
