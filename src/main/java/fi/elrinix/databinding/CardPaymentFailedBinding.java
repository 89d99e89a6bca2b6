/*
 * Declares the binding type for the card_payment_failed layout: it holds the amount text view and
 * the bindable CardPaymentFailedViewModel, while a concrete subclass implements setViewModel and
 * the refresh logic. The static inflate and bind overloads without a component delegate to the
 * deprecated ones using DataBindingUtil's default component, and those resolve the layout by
 * R.layout.card_payment_failed.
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
import fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel;
import fi.elrinix.view.TypefaceTextView;

public abstract class CardPaymentFailedBinding extends ViewDataBinding {
    @NonNull
    public final TypefaceTextView tvAmountFailed;
    /**
     * setViewModel in the implementation assigns this; getViewModel returns it as is, null before
     * any assignment.
     */
    @Bindable
    public CardPaymentFailedViewModel mViewModel;

    public CardPaymentFailedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , fi.elrinix.view.TypefaceTextView tvAmountFailed) {
        // _localFieldCount sizes the observed-field slots the subclass registers with
        // updateRegistration.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvAmountFailed = tvAmountFailed;
    }
    public abstract void setViewModel(@Nullable fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel ViewModel);
    @Nullable
    public fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static CardPaymentFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CardPaymentFailedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CardPaymentFailedBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CardPaymentFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding; the cast assumes that
        // layout maps to this binding class.
        return (CardPaymentFailedBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.card_payment_failed, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static CardPaymentFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with false inflates a detached tree, so no parent layout params are
        // applied.
        return (CardPaymentFailedBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.card_payment_failed, null, false, bindingComponent);
    }
    @Deprecated
    public static CardPaymentFailedBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view of this layout that is already inflated instead of inflating a new one.
        return (CardPaymentFailedBinding)bind(bindingComponent, view, R.layout.card_payment_failed);
    }
}
