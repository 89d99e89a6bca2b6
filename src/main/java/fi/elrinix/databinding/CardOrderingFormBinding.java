/*
 * Abstract binding for the card_ordering_form layout that exposes its next button, country
 * spinner, address input layout and cardholder name text, and holds the CardOrderingFormViewModel
 * variable whose setter a subclass supplies. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's resource id.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.card.CardOrderingFormViewModel;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public abstract class CardOrderingFormBinding extends ViewDataBinding {
  /**
   * getCardOrderingForm returns this field as it stands, which is null until a model has been
   * stored.
   */
  @Bindable
  public CardOrderingFormViewModel mCardOrderingForm;

  @NonNull
  public final ButtonComponent btnNext;

  @NonNull
  public final Spinner spinnerCountry;

  @NonNull
  public final TextInputLayout tvAddress;

  @NonNull
  public final TypefaceTextView tvCardholderName;

  /**
   * The parameter named DataBindingUtil hides the class of that name inside this constructor and
   * holds the binding component handed to the superclass.
   */
  public CardOrderingFormBinding(Object DataBindingUtil,
      View root, int localFieldCount, ButtonComponent btnNext, Spinner spinnerCountry,
      TextInputLayout tvAddress, TypefaceTextView tvCardholderName) {
    super(DataBindingUtil, root, localFieldCount);
    this.btnNext = btnNext;
    this.spinnerCountry = spinnerCountry;
    this.tvAddress = tvAddress;
    this.tvCardholderName = tvCardholderName;
  }

  public abstract void setCardOrderingForm(@Nullable CardOrderingFormViewModel CardOrderingForm);

  @Nullable
  public CardOrderingFormViewModel getCardOrderingForm() {
    return mCardOrderingForm;
  }

  @NonNull
  public static CardOrderingFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    // Here DataBindingUtil still means the class, because this overload has no parameter of that
    // name.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardOrderingFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot, @Nullable Object DataBindingUtil) {
    // In this overload DataBindingUtil is the Object parameter, not the class. The cast relies on
    // the layout resource id resolving to a binding of this type.
    return (CardOrderingFormBinding) ViewDataBinding.inflateInternal(inflater, fi.elrinix.R.layout.card_ordering_form, root, attachToRoot, DataBindingUtil);
  }

  @NonNull
  public static CardOrderingFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardOrderingFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      Object DataBindingUtil) {
    // Passes a null parent and false, so the inflated view is returned without being attached
    // anywhere.
    return (CardOrderingFormBinding) ViewDataBinding.inflateInternal(inflater, fi.elrinix.R.layout.card_ordering_form, null, false, DataBindingUtil);
  }

  public static CardOrderingFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardOrderingFormBinding bind(@NonNull View view, @Nullable Object DataBindingUtil) {
    // The view must be the root of an already inflated card_ordering_form layout, because the
    // resource id passed in selects the binding type that is cast here.
    return (CardOrderingFormBinding)ViewDataBinding.bind(DataBindingUtil, view, fi.elrinix.R.layout.card_ordering_form);
  }
}
