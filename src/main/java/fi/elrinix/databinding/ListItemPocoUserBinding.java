/*
 * Declares the typed binding for one contact row: an avatar, a name text and a divider as final
 * view fields, plus a bindable ContactEntity whose setter, setContact, a subclass implements.
 * Every static inflate and bind overload resolves R.layout.list_item_poco_user through
 * ViewDataBinding. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take one.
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
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

public abstract class ListItemPocoUserBinding extends ViewDataBinding {
  @NonNull
  public final AvatarComponent avatarBubble;

  @NonNull
  public final TypefaceTextView name;

  @NonNull
  public final LinearLayout partWidthDivider;

  @Bindable
  public ContactEntity mContact;

  public ListItemPocoUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarComponent avatarBubble, TypefaceTextView name, LinearLayout partWidthDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarBubble = avatarBubble;
    this.name = name;
    this.partWidthDivider = partWidthDivider;
  }

  public abstract void setContact(@Nullable ContactEntity contact);

  @Nullable
  public ContactEntity getContact() {
    return mContact;
  }

  @NonNull
  public static ListItemPocoUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent with attachToRoot false gives the row layout params from that parent
    // without adding it, so the caller must add the row itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemPocoUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and attachToRoot false, so the row gets no layout params from any
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPocoUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemPocoUserBinding>inflateInternal(inflater, R.layout.list_item_poco_user, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ListItemPocoUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemPocoUserBinding>inflateInternal(inflater, R.layout.list_item_poco_user, null, false, component);
  }

  public static ListItemPocoUserBinding bind(@NonNull View rootView) {
    return bind(rootView, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPocoUserBinding bind(@NonNull View rootView, @Nullable Object component) {
    return (ListItemPocoUserBinding)ViewDataBinding.bind(component, rootView, R.layout.list_item_poco_user);
  }
}
