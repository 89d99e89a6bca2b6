/*
 * Abstract binding for the PIN code layout. It holds seven final view references, assigned once in
 * the constructor, plus a nullable Boolean variable whose setter a subclass supplies. Every static
 * inflate and bind overload resolves to R.layout.fragment_pin_code. When no component is passed,
 * DataBindingUtil's default component is used. The getter only reads mPhoneNumberUsed, so it
 * reflects a value only if the subclass setter stores it there.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.PinCodeComponent;

public abstract class FragmentPinCodeBinding extends ViewDataBinding {
  @NonNull
  public final ButtonComponent buttonPinCodeAction;

  @NonNull
  public final PinCodeComponent cvPinCodeContainer;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar progressLoadingVerifyPin;

  @NonNull
  public final TypefaceTextView tvForgotPin;

  @NonNull
  public final TypefaceTextView tvPinCodeContent;

  @NonNull
  public final TypefaceTextView tvPinCodeTitle;

  @Bindable
  public Boolean mPhoneNumberUsed;

  /**
   * The views arrive already located and cast. Each is kept as-is in its field, in any order,
   * since none depends on another.
   */
  public FragmentPinCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonComponent buttonPinCodeAction, PinCodeComponent cvPinCodeContainer, ImageView ivLogo,
      ProgressBar progressLoadingVerifyPin, TypefaceTextView tvForgotPin,
      TypefaceTextView tvPinCodeContent, TypefaceTextView tvPinCodeTitle) {
    // _localFieldCount is passed to the base class, which uses it to size the observer slots a
    // subclass can register.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPinCodeAction = buttonPinCodeAction;
    this.cvPinCodeContainer = cvPinCodeContainer;
    this.ivLogo = ivLogo;
    this.progressLoadingVerifyPin = progressLoadingVerifyPin;
    this.tvForgotPin = tvForgotPin;
    this.tvPinCodeContent = tvPinCodeContent;
    this.tvPinCodeTitle = tvPinCodeTitle;
  }

  /**
   * A null argument is allowed and is distinct from false.
   */
  public abstract void setPhoneNumberUsed(@Nullable Boolean phoneNumberUsed);

  @Nullable
  public Boolean getPhoneNumberUsed() {
    return mPhoneNumberUsed;
  }

  @NonNull
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The view is attached to root only when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no root, the view comes back unattached and without parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentPinCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pin_code, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same as the four-argument form with a null root and attachToRoot false.
    return (FragmentPinCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pin_code, null, false, component);
  }

  /**
   * Binds an already inflated view from this layout instead of inflating a new one.
   */
  public static FragmentPinCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPinCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this layout resolves to this binding type.
    return (FragmentPinCodeBinding)bind(component, view, R.layout.fragment_pin_code);
  }
}
