/*
 * Binds the card_contactless_permission layout to a CardContactlessPaymentsViewModel and exposes
 * the layout's SubMenuToggleComponent as the contactless field. Every static bind and inflate
 * overload ends in a form that passes R.layout.card_contactless_permission to the ViewDataBinding
 * base and casts the result to this type. Overloads without a component argument use
 * DataBindingUtil's default component. The view model sits in mContactlessPayments, and the
 * abstract setter leaves a subclass to store it and schedule the rebind.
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
import fi.elrinix.card.CardContactlessPaymentsViewModel;
import fi.elrinix.view.components.SubMenuToggleComponent;

public abstract class CardContactlessPermissionBinding extends ViewDataBinding {
  @NonNull
  public final SubMenuToggleComponent contactless;

  /**
   * Holds the model last given to setContactlessPayments; it is null until that setter runs, and
   * getContactlessPayments returns it unchanged.
   */
  @Bindable
  public CardContactlessPaymentsViewModel mContactlessPayments;

  public CardContactlessPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SubMenuToggleComponent contactless) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactless = contactless;
  }

  public abstract void setContactlessPayments(
      @Nullable CardContactlessPaymentsViewModel contactlessPayments);

  @Nullable
  public CardContactlessPaymentsViewModel getContactlessPayments() {
    return mContactlessPayments;
  }

  public static CardContactlessPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardContactlessPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view's binding is for card_contactless_permission.
    return (CardContactlessPermissionBinding)bind(component, view, R.layout.card_contactless_permission);
  }

  @NonNull
  public static CardContactlessPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardContactlessPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardContactlessPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root to a
    // view hierarchy itself.
    return inflate(inflater, null, false, component);
  }

  @Deprecated
  @NonNull
  public static CardContactlessPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the layout id fixed to card_contactless_permission.
    return (CardContactlessPermissionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.card_contactless_permission, root, attachToRoot, component);
  }
}
