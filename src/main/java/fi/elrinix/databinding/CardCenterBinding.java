/*
 * Binds the card_center layout. It keeps twenty view references covering the card image, card
 * details, setting values and menu rows, and holds the CardCenterViewModel variable. Static
 * factories inflate or bind the layout: the three short ones pass DataBindingUtil's default
 * component to the deprecated overloads, which go through ViewDataBinding and cast to this type.
 * setCard is left to a subclass, and getCard returns mCard as it is.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.card.CardCenterViewModel;
import fi.elrinix.view.TypefaceTextView;

public abstract class CardCenterBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout containerPhysicalCard;
    @NonNull
    public final ImageView ivCard;
    @NonNull
    public final TypefaceTextView tvCardDummyCardNumber;
    @NonNull
    public final TypefaceTextView tvCardName;
    @NonNull
    public final TypefaceTextView tvCardType;
    @NonNull
    public final TypefaceTextView tvContactlessPaymentsValue;
    @NonNull
    public final TypefaceTextView tvCvv;
    @NonNull
    public final TypefaceTextView tvLockUnlockValue;
    @NonNull
    public final TypefaceTextView tvMasterCardAutoUpdateValue;
    @NonNull
    public final TypefaceTextView tvRegionalTransactionValue;
    @NonNull
    public final TypefaceTextView tvSecureOnlinePaymentsValue;
    /**
     * A plain Button, unlike the TypefaceTextView labels around it. The constructor's parameter
     * type fixes this, so the layout view under this id must be a Button or a subclass of Button.
     */
    @NonNull
    public final Button tvShowDetails;
    @NonNull
    public final TypefaceTextView tvValidToDate;
    @NonNull
    public final LinearLayout viewCardMenu;
    @NonNull
    public final RelativeLayout viewCardMenuBlockUnblock;
    @NonNull
    public final RelativeLayout viewCardMenuContactlessPurchases;
    @NonNull
    public final LinearLayout viewCardMenuLimits;
    @NonNull
    public final RelativeLayout viewCardMenuRegionalPurchases;
    @NonNull
    public final RelativeLayout viewCardMenuShowCardsTos;
    @NonNull
    public final RelativeLayout viewCardRenewal;
    /**
     * The field is public, but the subclass defines its update behavior in setCard, so writing it
     * directly skips whatever setCard does.
     */
    @Bindable
    public CardCenterViewModel mCard;

    /**
     * Takes twenty positional view arguments, many sharing a type: ten TypefaceTextViews, six
     * RelativeLayouts and two LinearLayouts. The order must match exactly, because swapping
     * same-typed views compiles and silently wires the wrong field.
     */
    public CardCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout containerPhysicalCard, ImageView ivCard, TypefaceTextView tvCardDummyCardNumber, TypefaceTextView tvCardName, TypefaceTextView tvCardType, TypefaceTextView tvContactlessPaymentsValue, TypefaceTextView tvCvv, TypefaceTextView tvLockUnlockValue, TypefaceTextView tvMasterCardAutoUpdateValue, TypefaceTextView tvRegionalTransactionValue, TypefaceTextView tvSecureOnlinePaymentsValue, Button tvShowDetails, TypefaceTextView tvValidToDate, LinearLayout viewCardMenu, RelativeLayout viewCardMenuBlockUnblock, RelativeLayout viewCardMenuContactlessPurchases, LinearLayout viewCardMenuLimits, RelativeLayout viewCardMenuRegionalPurchases, RelativeLayout viewCardMenuShowCardsTos, RelativeLayout viewCardRenewal) {
        // The base class sizes its table of observed objects from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.containerPhysicalCard = containerPhysicalCard;
        this.ivCard = ivCard;
        this.tvCardDummyCardNumber = tvCardDummyCardNumber;
        this.tvCardName = tvCardName;
        this.tvCardType = tvCardType;
        this.tvContactlessPaymentsValue = tvContactlessPaymentsValue;
        this.tvCvv = tvCvv;
        this.tvLockUnlockValue = tvLockUnlockValue;
        this.tvMasterCardAutoUpdateValue = tvMasterCardAutoUpdateValue;
        this.tvRegionalTransactionValue = tvRegionalTransactionValue;
        this.tvSecureOnlinePaymentsValue = tvSecureOnlinePaymentsValue;
        this.tvShowDetails = tvShowDetails;
        this.tvValidToDate = tvValidToDate;
        this.viewCardMenu = viewCardMenu;
        this.viewCardMenuBlockUnblock = viewCardMenuBlockUnblock;
        this.viewCardMenuContactlessPurchases = viewCardMenuContactlessPurchases;
        this.viewCardMenuLimits = viewCardMenuLimits;
        this.viewCardMenuRegionalPurchases = viewCardMenuRegionalPurchases;
        this.viewCardMenuShowCardsTos = viewCardMenuShowCardsTos;
        this.viewCardRenewal = viewCardRenewal;
    }

    @NonNull
    public static CardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null, and then no custom component is used for this
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardCenterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. Either way, the binding
        // returned belongs to the layout's root view.
        return (CardCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.card_center, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the layout's root gets no layout parameters derived from a parent.
        return (CardCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.card_center, null, false, component);
    }

    @Deprecated
    public static CardCenterBinding bind(@NonNull View view, @Nullable Object component) {
        // Nothing is inflated here. The binding is built around an existing view, which must come
        // from card_center for the cast to succeed.
        return (CardCenterBinding)ViewDataBinding.bind(component, view, R.layout.card_center);
    }

    @Nullable
    public CardCenterViewModel getCard() {
        // Returns the field with no fallback, so callers must handle null.
        return this.mCard;
    }

    /**
     * Accepts null, and what a null model does to the views depends on the implementing class.
     */
    public abstract void setCard(@Nullable CardCenterViewModel card);
}
