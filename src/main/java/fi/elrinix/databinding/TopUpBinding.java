/*
 * Exposes the top-up screen's layout as typed view references plus one bindable view model slot,
 * and supplies the factory methods that create or attach a binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.top_up. Both bind overloads pass that same layout
 * id to the library's bind. Which concrete binding comes back is therefore decided by the data
 * binding runtime for that layout. Callers then hand a TopUpViewModel to setTopUp, which a
 * subclass implements, and getTopUp only reads the field that subclass writes.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.profile.topup.TopUpViewModel;
import fi.elrinix.view.TypefaceEditText;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.LocaleMoneyEditTextComponent;

/**
 * Leaves setTopUp abstract. Every view field is final and assigned once in the constructor, so a
 * binding never points at a different view after construction.
 */
public abstract class TopUpBinding extends ViewDataBinding {
  @NonNull
  public final ButtonComponent btnCardTopUp;

  @NonNull
  public final ConstraintLayout clBalanceOverviewContainer;

  @NonNull
  public final LinearLayout containerCardSpinner;

  @NonNull
  public final LinearLayout editAddAmountContainer;

  @NonNull
  public final LocaleMoneyEditTextComponent etTopUpAmount;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TypefaceTextView labelAddMoney;

  @NonNull
  public final TypefaceTextView labelAddMoneyHeader;

  @NonNull
  public final RelativeLayout layoutButtonLinkedCards;

  @NonNull
  public final RelativeLayout layoutButtonSepaDetails;

  @NonNull
  public final Spinner spinnerTopupCards;

  @NonNull
  public final ScrollView svCardTopUp;

  @NonNull
  public final TypefaceEditText topUpAmount;

  @NonNull
  public final TypefaceTextView topUpAmountCurrency;

  @NonNull
  public final TypefaceTextView tvAvailableCreditAmount;

  @NonNull
  public final TypefaceTextView tvAvailableCreditTitle;

  @NonNull
  public final TypefaceTextView tvCurrentBalanceAmount;

  @NonNull
  public final TypefaceTextView tvCurrentBalanceTitle;

  @NonNull
  public final TypefaceTextView tvServiceFeeAmount;

  /**
   * Holds the current model, written by TopUpBindingImpl.setTopUp. It may be null, in which case
   * getTopUp returns null.
   */
  @Bindable
  public TopUpViewModel mTopUp;

  /**
   * Receives views the subclass has already located, in the fixed order of this parameter list. It
   * passes the binding component, root view and observed-field count on to ViewDataBinding.
   */
  public TopUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonComponent btnCardTopUp, ConstraintLayout clBalanceOverviewContainer,
      LinearLayout containerCardSpinner, LinearLayout editAddAmountContainer,
      LocaleMoneyEditTextComponent etTopUpAmount, LinearLayout header,
      TypefaceTextView labelAddMoney, TypefaceTextView labelAddMoneyHeader,
      RelativeLayout layoutButtonLinkedCards, RelativeLayout layoutButtonSepaDetails,
      Spinner spinnerTopupCards, ScrollView svCardTopUp, TypefaceEditText topUpAmount,
      TypefaceTextView topUpAmountCurrency, TypefaceTextView tvAvailableCreditAmount,
      TypefaceTextView tvAvailableCreditTitle, TypefaceTextView tvCurrentBalanceAmount,
      TypefaceTextView tvCurrentBalanceTitle, TypefaceTextView tvServiceFeeAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCardTopUp = btnCardTopUp;
    this.clBalanceOverviewContainer = clBalanceOverviewContainer;
    this.containerCardSpinner = containerCardSpinner;
    this.editAddAmountContainer = editAddAmountContainer;
    this.etTopUpAmount = etTopUpAmount;
    this.header = header;
    this.labelAddMoney = labelAddMoney;
    this.labelAddMoneyHeader = labelAddMoneyHeader;
    this.layoutButtonLinkedCards = layoutButtonLinkedCards;
    this.layoutButtonSepaDetails = layoutButtonSepaDetails;
    this.spinnerTopupCards = spinnerTopupCards;
    this.svCardTopUp = svCardTopUp;
    this.topUpAmount = topUpAmount;
    this.topUpAmountCurrency = topUpAmountCurrency;
    this.tvAvailableCreditAmount = tvAvailableCreditAmount;
    this.tvAvailableCreditTitle = tvAvailableCreditTitle;
    this.tvCurrentBalanceAmount = tvCurrentBalanceAmount;
    this.tvCurrentBalanceTitle = tvCurrentBalanceTitle;
    this.tvServiceFeeAmount = tvServiceFeeAmount;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind; see TopUpBindingImpl.
   */
  public abstract void setTopUp(@Nullable TopUpViewModel topUp);

  @Nullable
  public TopUpViewModel getTopUp() {
    return mTopUp;
  }

  @NonNull
  public static TopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the library's default component. With attachToRoot false, the root only supplies layout
    // parameters and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Each inflate path ends here or in the next overload, which inflates R.layout.top_up and
    // returns the binding created for it.
    return ViewDataBinding.<TopUpBinding>inflateInternal(inflater, R.layout.top_up, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<TopUpBinding>inflateInternal(inflater, R.layout.top_up, null, false, component);
  }

  public static TopUpBinding bind(@NonNull View view) {
    // Binds a view that is already inflated from the top_up layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopUpBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing R.layout.top_up makes the runtime build this layout's binding around the given view;
    // the result is cast to TopUpBinding.
    return (TopUpBinding)bind(component, view, R.layout.top_up);
  }
}
