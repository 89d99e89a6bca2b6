/*
 * Abstract binding for the document type item layout, exposing the status container view and a
 * document type variable. Every inflate and bind overload ends in inflateInternal or bind with
 * R.layout.document_type_item. The overloads without a component argument pass DataBindingUtil's
 * default component. setDocumentType is left to a subclass, and getDocumentType only returns
 * whatever that setter stored in mDocumentType.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.registration.identity.DocumentType;

public abstract class DocumentTypeItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout statusContainer;

  @Bindable
  public DocumentType mDocumentType;

  public DocumentTypeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout statusContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusContainer = statusContainer;
  }

  public abstract void setDocumentType(@Nullable DocumentType documentType);

  @Nullable
  public DocumentType getDocumentType() {
    return mDocumentType;
  }

  /**
   * The view is added to root only when attachToRoot is true; otherwise root just supplies layout
   * parameters.
   */
  @NonNull
  public static DocumentTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DocumentTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only because the layout resource resolves to this binding type.
    return (DocumentTypeItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.document_type_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DocumentTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DocumentTypeItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.document_type_item, null, false, component);
  }

  /**
   * Binds a view that is already inflated from this layout, rather than inflating a new one.
   */
  public static DocumentTypeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DocumentTypeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (DocumentTypeItemBinding)bind(component, view, R.layout.document_type_item);
  }
}
