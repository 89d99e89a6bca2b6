/*
 * Declares the binding type for the card_regional_purchases layout, holding two
 * SubMenuToggleComponent views, eu and world, and the bindable CardRegionalPurchasesViewModel
 * exposed through getRegionalPurchases. setRegionalPurchases is left to a concrete subclass, which
 * does the refresh work. The inflate and bind overloads without a component pass DataBindingUtil's
 * default component to the deprecated ones, which resolve the layout by
 * R.layout.card_regional_purchases.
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
import fi.elrinix.card.CardRegionalPurchasesViewModel;
import fi.elrinix.view.components.SubMenuToggleComponent;

public abstract class CardRegionalPurchasesBinding extends ViewDataBinding {
    @NonNull
    public final SubMenuToggleComponent eu;
    @NonNull
    public final SubMenuToggleComponent world;
    /**
     * getRegionalPurchases returns this field as is, null until something assigns it.
     */
    @Bindable
    public CardRegionalPurchasesViewModel mRegionalPurchases;

    public CardRegionalPurchasesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , fi.elrinix.view.components.SubMenuToggleComponent eu
        , fi.elrinix.view.components.SubMenuToggleComponent world) {
        // _localFieldCount sizes the slots the subclass uses to observe its fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.eu = eu;
        this.world = world;
    }
    public abstract void setRegionalPurchases(@Nullable fi.elrinix.card.CardRegionalPurchasesViewModel RegionalPurchases);
    @Nullable
    public fi.elrinix.card.CardRegionalPurchasesViewModel getRegionalPurchases() {
        return mRegionalPurchases;
    }
    @NonNull
    public static CardRegionalPurchasesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CardRegionalPurchasesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CardRegionalPurchasesBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CardRegionalPurchasesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding; the cast assumes that
        // layout maps to this class.
        return (CardRegionalPurchasesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.card_regional_purchases, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static CardRegionalPurchasesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with false inflates a detached tree, so no parent layout params are
        // applied.
        return (CardRegionalPurchasesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.card_regional_purchases, null, false, bindingComponent);
    }
    @Deprecated
    public static CardRegionalPurchasesBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view of this layout that is already inflated instead of inflating a new one.
        return (CardRegionalPurchasesBinding)bind(bindingComponent, view, R.layout.card_regional_purchases);
    }
}
