/*
 * Binds the card_limits layout to a CardLimitsViewModel and exposes its views as fields. There are
 * three SeekBars for purchases, online purchases and cash withdrawal, each paired with a
 * TypefaceTextView, and a save ButtonComponent. As in the contactless binding, every bind and
 * inflate overload ends in a form that passes R.layout.card_limits to the ViewDataBinding base and
 * casts the result. The model is kept in mCardLimits, and a subclass supplies setCardLimits.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.card.CardLimitsViewModel;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public abstract class CardLimitsBinding extends ViewDataBinding {
  @NonNull
  public final ButtonComponent btnSaveChanges;

  @NonNull
  public final SeekBar limitCashWithdrawal;

  @NonNull
  public final TypefaceTextView limitCashWithdrawalEdit;

  @NonNull
  public final SeekBar limitOnlinePurchases;

  @NonNull
  public final TypefaceTextView limitOnlinePurchasesEdit;

  @NonNull
  public final SeekBar limitPurchases;

  @NonNull
  public final TypefaceTextView limitPurchasesEdit;

  @Bindable
  public CardLimitsViewModel mCardLimits;

  /**
   * The three SeekBar arguments and the three TypefaceTextView arguments share types, so passing
   * them in the wrong order still compiles but wires the wrong view to each field.
   */
  public CardLimitsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonComponent btnSaveChanges, SeekBar limitCashWithdrawal,
      TypefaceTextView limitCashWithdrawalEdit, SeekBar limitOnlinePurchases,
      TypefaceTextView limitOnlinePurchasesEdit, SeekBar limitPurchases,
      TypefaceTextView limitPurchasesEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveChanges = btnSaveChanges;
    this.limitCashWithdrawal = limitCashWithdrawal;
    this.limitCashWithdrawalEdit = limitCashWithdrawalEdit;
    this.limitOnlinePurchases = limitOnlinePurchases;
    this.limitOnlinePurchasesEdit = limitOnlinePurchasesEdit;
    this.limitPurchases = limitPurchases;
    this.limitPurchasesEdit = limitPurchasesEdit;
  }

  /**
   * A subclass stores the model in mCardLimits here; getCardLimits returns null until this has
   * been called.
   */
  public abstract void setCardLimits(@Nullable CardLimitsViewModel cardLimits);

  @Nullable
  public CardLimitsViewModel getCardLimits() {
    return mCardLimits;
  }

  public static CardLimitsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardLimitsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's binding is for card_limits.
    return (CardLimitsBinding)bind(component, view, R.layout.card_limits);
  }

  @NonNull
  public static CardLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, like the other overloads that lack one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardLimitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned root is detached and the caller
    // must place it.
    return inflate(inflater, null, false, component);
  }

  @Deprecated
  @NonNull
  public static CardLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the layout id fixed to card_limits.
    return (CardLimitsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.card_limits, root, attachToRoot, component);
  }
}
