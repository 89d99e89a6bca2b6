/*
 * Shows a document type in an image view and a text view: the image is chosen from isIdCard and
 * the text comes from the type's name. Only setDocumentType or invalidateAll mark work. The
 * document type is not observed, so changes inside it are not seen until it is set again.
 */
package fi.elrinix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.elrinix.R;

public class DocumentTypeItemBindingImpl extends DocumentTypeItemBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  public final android.widget.ImageView mboundView1;

  @NonNull
  public final fi.elrinix.view.TypefaceTextView mboundView2;

  public DocumentTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three views, at indexes 0 to 2: the status container root, the image and the text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public DocumentTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // A local field count of 0 gives no observer slots, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        );
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (fi.elrinix.view.TypefaceTextView) bindings[2];
    this.mboundView2.setTag(null);
    this.statusContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the catch-all bit. The mask 0x3 below covers both it and the document type bit
        // 0x1.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (26 == variableId) {
      setDocumentType((fi.elrinix.registration.identity.DocumentType) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setDocumentType(@Nullable fi.elrinix.registration.identity.DocumentType DocumentType) {
    // There is no updateRegistration here, so the value is stored but not watched for property
    // changes.
    this.mDocumentType = DocumentType;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean documentTypeIsIdCard = false;
    fi.elrinix.registration.identity.DocumentType documentType = mDocumentType;
    java.lang.String documentTypeDocumentTypeName = null;
    android.graphics.drawable.Drawable documentImageAndroidDrawableImgIdcardViewDocumentImageAndroidDrawableImgPassport = null;

    // Both dirty bits feed one mask, so any pending work rewrites the image and the text together.
    if ((dirtyFlags & 0x3L) != 0) {

      // With a null document type, isIdCard stays false and the name stays null.
      if (documentType != null) {
        // read documentType.isIdCard()
        documentTypeIsIdCard = documentType.isIdCard();
        // read documentType.documentTypeName
        documentTypeDocumentTypeName = documentType.getDocumentTypeName();
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (documentTypeIsIdCard) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      // read documentType.isIdCard() ? @drawable/img_idcard : @drawable/img_passport
      documentImageAndroidDrawableImgIdcardViewDocumentImageAndroidDrawableImgPassport = getDrawableFromResource(mboundView1, documentTypeIsIdCard ? R.drawable.img_idcard : R.drawable.img_passport);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, documentImageAndroidDrawableImgIdcardViewDocumentImageAndroidDrawableImgPassport);
      // A null name leaves the text view empty.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, documentTypeDocumentTypeName);
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;

  /* flag mapping
      flag 0 (0x1L): documentType
      flag 1 (0x2L): null
      flag 2 (0x4L): documentType.isIdCard() ? @drawable/img_idcard : @drawable/img_passport == false
      flag 3 (0x8L): documentType.isIdCard() ? @drawable/img_idcard : @drawable/img_passport == true
    flag mapping end*/
}
