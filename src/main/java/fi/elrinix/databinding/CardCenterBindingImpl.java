/*
 * Binds a CardCenterViewModel to the card screen's views: card image, holder name, number, CVV,
 * expiry, limit amounts, setting statuses, colours, alphas, visibilities and the click and
 * long-click handlers. setCard registers the model as observable local field 0 and marks bit 0x1;
 * property changes arrive through onFieldChange and set one bit per property in mDirtyFlags, while
 * invalidateAll sets bit 0x200 to request a full refresh. executeBindings takes and clears those
 * bits under the object lock and calls only the getters whose bits are dirty. It then writes the
 * views in a second pass guarded by the same masks, so one property change touches only its own
 * views. Each click handler is a small static class that forwards to one model method; it is
 * created once and then reused with the current model.
 */
package fi.elrinix.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.ipfdigital.creditea.fi.mw.R;

import fi.elrinix.card.CardCenterViewModel;
import fi.elrinix.generated.callback.OnLongClickListener;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

/**
 * Implements OnLongClickListener.Listener so the generated long-click callback created with id 1
 * calls back into _internalCallbackOnLongClick on this binding.
 */
public class CardCenterBindingImpl extends CardCenterBinding
        implements OnLongClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression of their own to fixed slots in the bindings
     * array, so mapBindings can still hand those views to the superclass constructor.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Forwards a click to changeCardPin on the stored model and is attached to mboundView29. The
     * numbered classes below share this shape, each forwarding to a different model method.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * The model the next click goes to; each setValue call replaces it.
         */
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            // value is non-null whenever this listener is attached, because executeBindings only
            // calls setValue with a non-null model and attaches what it returns.
            value.changeCardPin(view);
        }

        /**
         * Returns this listener, or null for a null model, so a caller attaches no listener rather
         * than one whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to closeCard and is attached to mboundView39, the close-card label whose text and
     * colour depend on the card kind and on blocking.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.closeCard(view);
        }

        public OnClickListenerImpl1 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to askPinToShowCardDetails and is attached to tvShowDetails, whose visibility
     * follows getIsCardVirtualDetailsVisible().
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.askPinToShowCardDetails(view);
        }

        public OnClickListenerImpl2 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to editSecureOnlinePayment and is attached to mboundView31.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.editSecureOnlinePayment(view);
        }

        public OnClickListenerImpl3 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to showCardRenewal and is attached to viewCardRenewal, which is shown only while
     * isCardRenewal() is true.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.showCardRenewal(view);
        }

        public OnClickListenerImpl4 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to editContactlessPurchases and is attached to viewCardMenuContactlessPurchases, a
     * row that is hidden for virtual cards.
     */
    public static class OnClickListenerImpl5 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.editContactlessPurchases(view);
        }

        public OnClickListenerImpl5 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to blockUnblock and is attached to viewCardMenuBlockUnblock.
     */
    public static class OnClickListenerImpl6 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.blockUnblock(view);
        }

        public OnClickListenerImpl6 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to showCardPin and is attached to mboundView27, a row that is hidden for virtual
     * cards.
     */
    public static class OnClickListenerImpl7 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.showCardPin(view);
        }

        public OnClickListenerImpl7 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to editRegionalPurchases and is attached to viewCardMenuRegionalPurchases.
     */
    public static class OnClickListenerImpl8 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.editRegionalPurchases(view);
        }

        public OnClickListenerImpl8 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to activateCard and is attached to the ButtonComponent mboundView40, which is shown
     * only while canActivate() is true.
     */
    public static class OnClickListenerImpl9 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.activateCard(view);
        }

        public OnClickListenerImpl9 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to showCardTos. The same instance is attached to two views: mboundView38, shown for
     * virtual cards, and viewCardMenuShowCardsTos, shown for physical ones.
     */
    public static class OnClickListenerImpl10 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.showCardTos(view);
        }

        public OnClickListenerImpl10 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to editMasterCardAutoUpdate and is attached to mboundView34.
     */
    public static class OnClickListenerImpl11 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.editMasterCardAutoUpdate(view);
        }

        public OnClickListenerImpl11 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    /**
     * Forwards to editLimits and is attached to viewCardMenuLimits.
     */
    public static class OnClickListenerImpl12 implements View.OnClickListener {
        public CardCenterViewModel value;

        @Override
        public void onClick(View view) {
            value.editLimits(view);
        }

        public OnClickListenerImpl12 setValue(CardCenterViewModel v) {
            this.value = v;
            return v == null ? null : this;
        }
    }

    static {
        // The first id comes from the application module's R class and the second from fi.elrinix.R.
        // Both views are stored in slots 41 and 42 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        // Slot 41 is passed to the superclass as its first view argument, and slot 42 is passed as
        // the LinearLayout after the Button.
        sViewsWithIds.put(R.id.container_physical_card, 41);
        sViewsWithIds.put(fi.elrinix.R.id.viewCardMenu, 42);
    }

    /**
     * The long-click listener for tvCardDummyCardNumber. It is attached only when bit 0x200 is set
     * and routes to _internalCallbackOnLongClick with id 1.
     */
    @Nullable
    public final View.OnLongClickListener mCallback1;
    /**
     * Each listener field below starts null and is created on the first rebind that has a non-null
     * model. The binding then keeps it and only swaps in the current model through setValue on
     * each card rebind.
     */
    public OnClickListenerImpl9 mCardActivateCardAndroidViewViewOnClickListener;
    public OnClickListenerImpl2 mCardAskPinToShowCardDetailsAndroidViewViewOnClickListener;
    public OnClickListenerImpl6 mCardBlockUnblockAndroidViewViewOnClickListener;
    public OnClickListenerImpl mCardChangeCardPinAndroidViewViewOnClickListener;
    public OnClickListenerImpl1 mCardCloseCardAndroidViewViewOnClickListener;
    public OnClickListenerImpl5 mCardEditContactlessPurchasesAndroidViewViewOnClickListener;
    public OnClickListenerImpl12 mCardEditLimitsAndroidViewViewOnClickListener;
    public OnClickListenerImpl11 mCardEditMasterCardAutoUpdateAndroidViewViewOnClickListener;
    public OnClickListenerImpl8 mCardEditRegionalPurchasesAndroidViewViewOnClickListener;
    public OnClickListenerImpl3 mCardEditSecureOnlinePaymentAndroidViewViewOnClickListener;
    public OnClickListenerImpl7 mCardShowCardPinAndroidViewViewOnClickListener;
    public OnClickListenerImpl4 mCardShowCardRenewalAndroidViewViewOnClickListener;
    public OnClickListenerImpl10 mCardShowCardTosAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 marks a new or wholly changed card, bits 0x2 to 0x100 mark single properties (see
     * onChangeCard), and 0x200 marks a full invalidation. All bits start set, until the
     * constructor's invalidateAll replaces the value with 0x200. Reads and writes happen under
     * synchronized(this).
     */
    public long mDirtyFlags = -1L;
    /**
     * A second word of dirty bits: invalidateAll and executeBindings reset it to zero, and
     * hasPendingBindings reports pending work while it is non-zero.
     */
    public long mDirtyFlags_1 = -1L;

    /**
     * The mboundView fields hold views without an id, found by their slot in the bindings array;
     * the number in each name is that slot index.
     */
    @NonNull
    public final RelativeLayout mboundView0;
    @NonNull
    public final View mboundView10;
    @NonNull
    public final TypefaceTextView mboundView12;
    @NonNull
    public final ImageView mboundView13;
    @NonNull
    public final TypefaceTextView mboundView14;
    @NonNull
    public final TypefaceTextView mboundView15;
    @NonNull
    public final TypefaceTextView mboundView16;
    @NonNull
    public final TypefaceTextView mboundView18;
    @NonNull
    public final ImageView mboundView19;
    @NonNull
    public final TypefaceTextView mboundView22;
    @NonNull
    public final TypefaceTextView mboundView25;
    @NonNull
    public final RelativeLayout mboundView27;
    @NonNull
    public final TypefaceTextView mboundView28;
    @NonNull
    public final RelativeLayout mboundView29;
    @NonNull
    public final TypefaceTextView mboundView30;
    @NonNull
    public final RelativeLayout mboundView31;
    @NonNull
    public final TypefaceTextView mboundView32;
    @NonNull
    public final RelativeLayout mboundView34;
    @NonNull
    public final TypefaceTextView mboundView35;
    @NonNull
    public final RelativeLayout mboundView38;
    @NonNull
    public final TypefaceTextView mboundView39;
    @NonNull
    public final ButtonComponent mboundView40;
    @NonNull
    public final TypefaceTextView mboundView5;

    /**
     * Lets mapBindings walk the inflated tree once and fill an array of 43 slots, 0 to 42. That
     * count covers the highest index used below and in sViewsWithIds, so growing the layout means
     * raising it.
     */
    public CardCenterBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent,
                        root,
                        43,
                        sIncludes,
                        sViewsWithIds
                )
        );
    }

    /**
     * Receives views that are already mapped. The order of the superclass arguments must match the
     * view fields declared by CardCenterBinding, and the 1 is the number of observable local
     * fields, here only the card.
     */
    public CardCenterBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                1,
                (RelativeLayout) bindings[41],
                (ImageView) bindings[1],
                (TypefaceTextView) bindings[4],
                (TypefaceTextView) bindings[2],
                (TypefaceTextView) bindings[3],
                (TypefaceTextView) bindings[23],
                (TypefaceTextView) bindings[7],
                (TypefaceTextView) bindings[26],
                (TypefaceTextView) bindings[36],
                (TypefaceTextView) bindings[20],
                (TypefaceTextView) bindings[33],
                (Button) bindings[8],
                (TypefaceTextView) bindings[6],
                (LinearLayout) bindings[42],
                (RelativeLayout) bindings[24],
                (RelativeLayout) bindings[21],
                (LinearLayout) bindings[11],
                (RelativeLayout) bindings[17],
                (RelativeLayout) bindings[37],
                (RelativeLayout) bindings[9]
        );

        // Clearing each bound view's tag drops the binding tag from the layout, which mapBindings
        // needed only to locate the view.
        this.ivCard.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (TypefaceTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (TypefaceTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (TypefaceTextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (TypefaceTextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (TypefaceTextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView22 = (TypefaceTextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView25 = (TypefaceTextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView27 = (RelativeLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (TypefaceTextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (RelativeLayout) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (TypefaceTextView) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (RelativeLayout) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (TypefaceTextView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView34 = (RelativeLayout) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (TypefaceTextView) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView38 = (RelativeLayout) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (TypefaceTextView) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView40 = (ButtonComponent) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView5 = (TypefaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvCardDummyCardNumber.setTag(null);
        this.tvCardName.setTag(null);
        this.tvCardType.setTag(null);
        this.tvContactlessPaymentsValue.setTag(null);
        this.tvCvv.setTag(null);
        this.tvLockUnlockValue.setTag(null);
        this.tvMasterCardAutoUpdateValue.setTag(null);
        this.tvRegionalTransactionValue.setTag(null);
        this.tvSecureOnlinePaymentsValue.setTag(null);
        this.tvShowDetails.setTag(null);
        this.tvValidToDate.setTag(null);
        this.viewCardMenuBlockUnblock.setTag(null);
        this.viewCardMenuContactlessPurchases.setTag(null);
        this.viewCardMenuLimits.setTag(null);
        this.viewCardMenuRegionalPurchases.setTag(null);
        this.viewCardMenuShowCardsTos.setTag(null);
        this.viewCardRenewal.setTag(null);
        // Associates this binding with the root view so data binding can find it again from that
        // view.
        setRootTag(root);
        // Created before invalidateAll so that the first executeBindings, which sees bit 0x200,
        // has a listener to attach.
        this.mCallback1 = new OnLongClickListener(this, 1);
        // Schedules the first full pass; until it runs, the views show only their layout defaults.
        invalidateAll();
    }

    /**
     * Reads the model when the long press happens rather than at bind time, so a card replaced
     * through setCard is used at once. With no model it returns false and the long click is not
     * consumed. The id argument is ignored because only callback 1 exists.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int id, View view) {
        boolean result = false;
        CardCenterViewModel vm = this.mCard;
        if ((vm != null) != false) {
            result = vm.copyCardNumber(view);
        }
        return result;
    }

    /**
     * Local field 0 is the card registered by setCard; a change from any other field id is
     * reported as no change, so no rebind follows.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeCard((CardCenterViewModel) object, fieldId);
    }

    /**
     * Translates a property id from the model's change notifications into one dirty bit and
     * returns true so the base class schedules a rebind. Id 0, which data binding uses for a
     * change of all properties, sets 0x1 as setCard does and refreshes every card-dependent value.
     * Example: id 22 sets 0x2, which executeBindings tests with mask 0x203, so only the card
     * number text is refreshed.
     */
    private boolean onChangeCard(CardCenterViewModel card, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }

        // 0x2 refreshes the card number text through mask 0x203.
        if (fieldId == 22) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }

        // 0x4 refreshes the CVV text through mask 0x205.
        if (fieldId == 15) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }

        // 0x8 refreshes the show-details button text through mask 0x209.
        if (fieldId == 9) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }

        // 0x10 re-evaluates isProblemWithAllLimits and the limits warning icon through mask 0x211.
        if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }

        // 0x20 refreshes the cash limit amount through mask 0x221.
        if (fieldId == 25) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }

        // 0x40 refreshes the purchase limit amount through mask 0x241.
        if (fieldId == 13) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }

        // 0x80 refreshes the online purchase limit amount through mask 0x281.
        if (fieldId == 35) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }

        // 0x100 re-evaluates isBlockingClickable and the two colours that depend on it through
        // mask 0x301.
        if (fieldId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        // Any other property id sets no bit, so this layout does not react to it.
        return false;
    }

    /**
     * Reports true between a change and the next executeBindings, which clears both flag words.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0 || mDirtyFlags_1 != 0;
        }
    }

    /**
     * Replaces the flags rather than ORing them. 512 is bit 0x200, which every mask in
     * executeBindings includes, so the next pass recomputes every value. Attaching the long-click
     * listener is the one step keyed to 0x200 alone.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 512;
            mDirtyFlags_1 = 0;
        }
        // Asks the base class to schedule executeBindings instead of running it here.
        requestRebind();
    }

    /**
     * Starts observing the new card, and stops observing the previous one, before storing it, so
     * the new card's property changes reach onFieldChange.
     */
    @Override
    public void setCard(@Nullable CardCenterViewModel card) {
        updateRegistration(0, card);
        this.mCard = card;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 23 is the variable id that setVariable also accepts; notifying it lets observers of this
        // binding's card variable react.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * A generic entry point keyed by variable id, and only 23, the card, is recognised. A value
     * that is not a CardCenterViewModel makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled;
        if (23 == variableId) {
            setCard((CardCenterViewModel) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Runs in two phases. It first computes every value whose dirty bits are set, then writes only
     * those views, each group guarded by the same mask used to compute it.
     */
    @Override
    public void executeBindings() {
        // A local copy of the flags; bits ORed into it below record which branch a condition took
        // and never reach the field.
        long dirtyFlags;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            this.mDirtyFlags_1 = 0L;
        }

        // Read once, so the whole pass uses this reference even if setCard swaps the card in the
        // meantime.
        CardCenterViewModel vm = this.mCard;

        // Never assigned, so it stays null. It feeds cardType only when the card bits are clear,
        // and tvCardType is not written in that case.
        String cardTypeFallback = null;
        // Starts at 0, which equals View.VISIBLE; only the limits block below can change it to
        // GONE.
        int limitsProblemIconVisibility = 0;
        OnClickListenerImpl cardChangeCardPin;
        boolean problem;
        boolean isVirtual;
        String limitCashAmount;
        OnClickListenerImpl5 cardEditContactlessPurchases;
        OnClickListenerImpl4 cardShowCardRenewal;
        String cardExpiryDate;
        String limitOnlinePurchasesAmount;
        int mboundView12Color;
        int closeCardColor;
        int mboundView25Color;
        String cardSecurePaymentsStatus;
        float cardLockUnlockAlpha;
        int cardActivateBtnVisibility;
        OnClickListenerImpl6 cardBlockUnblock;
        String cardName;
        int cardNameTextSize;
        OnClickListenerImpl8 cardEditRegionalPurchases;
        OnClickListenerImpl9 cardActivate;
        int showCardDetailsBtnVisibility;
        String cardRegionalTransactionsStatus;
        String cardContactlessPaymentsStatus;
        String masterCardAutoUpdateStatus;
        int virtualOnlyVisibility;
        Spanned cardArrivalDate;
        int mboundView35Color;
        int mboundView30Color;
        int cardArrivalVisibility;
        int cardNumberVisibility;
        int regionalTransactionVisibility;
        String cardNumber;
        String cardCvv;
        int cvvVisibility;
        Drawable cardImage;
        String detailsBtnText;
        String limitPurchasesAmount;
        int regionsBlockedIconVisibility;
        OnClickListenerImpl2 cardAskPinToShowCardDetails;
        OnClickListenerImpl1 cardCloseCard;
        int mboundView32Color;
        int renewalVisibility;
        int mboundView18Color;
        int mboundView28Color;
        String closeCardText;
        String cardStatus;
        OnClickListenerImpl7 cardShowCardPin;
        OnClickListenerImpl11 cardEditMasterCardAutoUpdate;
        int mboundView22Color;
        int physicalOnlyVisibility;
        OnClickListenerImpl12 cardEditLimits;
        OnClickListenerImpl3 cardEditSecureOnlinePayment;
        OnClickListenerImpl10 cardShowCardTos;
        int cardNameVisibility;
        float cardesAlpha;

        // 0x3ff covers bits 0x1 to 0x200, the bits that onChangeCard, setCard and invalidateAll
        // set. If none is set, every value below stays null or zero and no view is touched.
        if ((dirtyFlags & 0x3ffL) != 0L) {
            // 0x201 means a new card or a full invalidation, so every value derived directly from
            // the card is recomputed in this block.
            long cardFlags = dirtyFlags & 0x201L;
            if (cardFlags != 0L) {
                boolean allRegionsBlocked;
                boolean activated;
                boolean securePaymentDisabled;
                boolean blockingClickable;
                boolean masterCardAutoUpdateDisabled;
                Boolean isCardVirtual;
                Boolean isCardVirtualDetailsVisible;
                boolean canActivate;
                boolean contactlessDisabled;
                boolean isCardRenewal;
                // With a model present, each listener is created if it is missing and then pointed
                // at this model, and every card getter used by the full refresh is called once.
                if (vm != null) {
                    allRegionsBlocked = vm.areAllRegionsBlocked();
                    activated = vm.isCardActivated();

                    // Lazy creation: the same listener object is reused on later passes, so views
                    // keep the identical instance while only its model changes.
                    if (mCardChangeCardPinAndroidViewViewOnClickListener == null) {
                        cardChangeCardPin = new OnClickListenerImpl();
                        mCardChangeCardPinAndroidViewViewOnClickListener = cardChangeCardPin;
                    }
                    // setValue returns this same listener because vm is non-null here.
                    cardChangeCardPin = mCardChangeCardPinAndroidViewViewOnClickListener.setValue(vm);

                    if (mCardCloseCardAndroidViewViewOnClickListener == null) {
                        cardCloseCard = new OnClickListenerImpl1();
                        mCardCloseCardAndroidViewViewOnClickListener = cardCloseCard;
                    }
                    cardCloseCard = mCardCloseCardAndroidViewViewOnClickListener.setValue(vm);

                    if (mCardAskPinToShowCardDetailsAndroidViewViewOnClickListener == null) {
                        cardAskPinToShowCardDetails = new OnClickListenerImpl2();
                        mCardAskPinToShowCardDetailsAndroidViewViewOnClickListener = cardAskPinToShowCardDetails;
                    }
                    cardAskPinToShowCardDetails = mCardAskPinToShowCardDetailsAndroidViewViewOnClickListener.setValue(vm);

                    cardStatus = vm.getCardStatus();

                    if (mCardEditSecureOnlinePaymentAndroidViewViewOnClickListener == null) {
                        cardEditSecureOnlinePayment = new OnClickListenerImpl3();
                        mCardEditSecureOnlinePaymentAndroidViewViewOnClickListener = cardEditSecureOnlinePayment;
                    }
                    cardEditSecureOnlinePayment = mCardEditSecureOnlinePaymentAndroidViewViewOnClickListener.setValue(vm);

                    cardExpiryDate = vm.getExpiryDate();

                    if (mCardShowCardRenewalAndroidViewViewOnClickListener == null) {
                        cardShowCardRenewal = new OnClickListenerImpl4();
                        mCardShowCardRenewalAndroidViewViewOnClickListener = cardShowCardRenewal;
                    }
                    cardShowCardRenewal = mCardShowCardRenewalAndroidViewViewOnClickListener.setValue(vm);

                    securePaymentDisabled = vm.isSecurePaymentDisabled();

                    if (mCardEditContactlessPurchasesAndroidViewViewOnClickListener == null) {
                        cardEditContactlessPurchases = new OnClickListenerImpl5();
                        mCardEditContactlessPurchasesAndroidViewViewOnClickListener = cardEditContactlessPurchases;
                    }
                    cardEditContactlessPurchases = mCardEditContactlessPurchasesAndroidViewViewOnClickListener.setValue(vm);

                    blockingClickable = vm.isBlockingClickable();
                    masterCardAutoUpdateDisabled = vm.isMasterCardAutoUpdateDisabled();

                    if (mCardBlockUnblockAndroidViewViewOnClickListener == null) {
                        cardBlockUnblock = new OnClickListenerImpl6();
                        mCardBlockUnblockAndroidViewViewOnClickListener = cardBlockUnblock;
                    }
                    cardBlockUnblock = mCardBlockUnblockAndroidViewViewOnClickListener.setValue(vm);

                    cardArrivalDate = vm.getCardArrivalDate();
                    // These come back as Boolean objects and are unboxed later with safeUnbox, so
                    // a null answer counts as false.
                    isCardVirtual = vm.getIsCardVirtual();
                    isCardVirtualDetailsVisible = vm.getIsCardVirtualDetailsVisible();

                    if (mCardShowCardPinAndroidViewViewOnClickListener == null) {
                        cardShowCardPin = new OnClickListenerImpl7();
                        mCardShowCardPinAndroidViewViewOnClickListener = cardShowCardPin;
                    }
                    cardShowCardPin = mCardShowCardPinAndroidViewViewOnClickListener.setValue(vm);

                    if (mCardEditRegionalPurchasesAndroidViewViewOnClickListener == null) {
                        cardEditRegionalPurchases = new OnClickListenerImpl8();
                        mCardEditRegionalPurchasesAndroidViewViewOnClickListener = cardEditRegionalPurchases;
                    }
                    cardEditRegionalPurchases = mCardEditRegionalPurchasesAndroidViewViewOnClickListener.setValue(vm);

                    cardName = vm.getCardHolderName();
                    cardNameTextSize = vm.getCardHolderNameTextSize();

                    if (mCardActivateCardAndroidViewViewOnClickListener == null) {
                        cardActivate = new OnClickListenerImpl9();
                        mCardActivateCardAndroidViewViewOnClickListener = cardActivate;
                    }
                    cardActivate = mCardActivateCardAndroidViewViewOnClickListener.setValue(vm);

                    if (mCardShowCardTosAndroidViewViewOnClickListener == null) {
                        cardShowCardTos = new OnClickListenerImpl10();
                        mCardShowCardTosAndroidViewViewOnClickListener = cardShowCardTos;
                    }
                    cardShowCardTos = mCardShowCardTosAndroidViewViewOnClickListener.setValue(vm);

                    canActivate = vm.canActivate();
                    cardRegionalTransactionsStatus = vm.getRegionalPurchasesStatus();
                    cardContactlessPaymentsStatus = vm.getContactlessPaymentsStatus();
                    problem = vm.hasProblem();
                    contactlessDisabled = vm.isContactlessDisabled();
                    isCardRenewal = vm.isCardRenewal();

                    if (mCardEditMasterCardAutoUpdateAndroidViewViewOnClickListener == null) {
                        cardEditMasterCardAutoUpdate = new OnClickListenerImpl11();
                        mCardEditMasterCardAutoUpdateAndroidViewViewOnClickListener = cardEditMasterCardAutoUpdate;
                    }
                    cardEditMasterCardAutoUpdate = mCardEditMasterCardAutoUpdateAndroidViewViewOnClickListener.setValue(vm);

                    if (mCardEditLimitsAndroidViewViewOnClickListener == null) {
                        cardEditLimits = new OnClickListenerImpl12();
                        mCardEditLimitsAndroidViewViewOnClickListener = cardEditLimits;
                    }
                    cardEditLimits = mCardEditLimitsAndroidViewViewOnClickListener.setValue(vm);
                } else {
                    // Without a model every text and listener becomes null and every flag false.
                    // Listeners are therefore removed, and the views show an inactive, non-virtual
                    // card with the activate button gone.
                    cardEditLimits = null;
                    cardArrivalDate = null;
                    cardEditContactlessPurchases = null;
                    cardShowCardRenewal = null;
                    cardAskPinToShowCardDetails = null;
                    cardStatus = null;
                    cardChangeCardPin = null;
                    cardCloseCard = null;
                    cardEditSecureOnlinePayment = null;
                    cardExpiryDate = null;
                    isCardVirtual = null;
                    isCardVirtualDetailsVisible = null;
                    cardBlockUnblock = null;
                    cardShowCardPin = null;
                    cardName = null;
                    cardEditRegionalPurchases = null;
                    cardActivate = null;
                    cardRegionalTransactionsStatus = null;
                    cardContactlessPaymentsStatus = null;
                    cardShowCardTos = null;
                    cardEditMasterCardAutoUpdate = null;
                    allRegionsBlocked = false;
                    activated = false;
                    securePaymentDisabled = false;
                    blockingClickable = false;
                    masterCardAutoUpdateDisabled = false;
                    cardNameTextSize = 0;
                    canActivate = false;
                    problem = false;
                    contactlessDisabled = false;
                    isCardRenewal = false;
                }

                // Of the branch bits recorded in the local flags, 0x1000 (set further down when
                // there is no problem) is the one later tested, to decide whether the card type
                // text is computed.
                if (cardFlags != 0L) {
                    if (allRegionsBlocked) {
                        dirtyFlags |= 0x2000000L | 36028797018963968L;
                    } else {
                        dirtyFlags |= 0x1000000L | 18014398509481984L;
                    }
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    if (activated) {
                        dirtyFlags |= 0x800L | 0x80000L | 0x200000L | 0x80000000L | 0x20000000000L | 140737488355328L;
                    } else {
                        dirtyFlags |= 0x400L | 0x40000L | 0x100000L | 0x40000000L | 0x10000000000L | 70368744177664L;
                    }
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= securePaymentDisabled ? 131072L : 65536L;
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= blockingClickable ? 8589934592L : 4294967296L;
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= masterCardAutoUpdateDisabled ? 549755813888L : 274877906944L;
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= canActivate ? 8388608L : 4194304L;
                }

                // The 0x1000 bit set here decides below whether the card type text is shown
                if ((dirtyFlags & 0x201L) != 0L) {
                    if (problem) {
                        dirtyFlags |= 0x2000L | 0x20000000L | 137438953472L;
                    } else {
                        dirtyFlags |= 0x1000L | 0x10000000L | 68719476736L;
                    }
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= contactlessDisabled ? 576460752303423488L : 288230376151711744L;
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= isCardRenewal ? 32768L : 16384L;
                }

                // In a card pass exactly one of these two is visible: the regional status text, or
                // the icon shown when every region is blocked.
                regionalTransactionVisibility = allRegionsBlocked ? View.GONE : View.VISIBLE;
                regionsBlockedIconVisibility = allRegionsBlocked ? View.VISIBLE : View.GONE;

                // Label colours follow activation: black for an activated card and light grey
                // otherwise. The same rule applies to the other label colours below.
                mboundView18Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView18, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView18, fi.elrinix.R.color.light_grey);
                mboundView35Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView35, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView35, fi.elrinix.R.color.light_grey);
                mboundView28Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView28, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView28, fi.elrinix.R.color.light_grey);
                // Setting values of an inactive card are drawn at 20% opacity. This alpha is
                // applied only on API 11 and later.
                cardesAlpha = activated ? 1.0F : 0.2F;
                mboundView30Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView30, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView30, fi.elrinix.R.color.light_grey);
                mboundView12Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView12, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView12, fi.elrinix.R.color.light_grey);
                mboundView32Color = activated
                        ? ViewDataBinding.getColorFromResource(mboundView32, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView32, fi.elrinix.R.color.light_grey);
                cardSecurePaymentsStatus = securePaymentDisabled
                        ? tvSecureOnlinePaymentsValue.getResources().getString(fi.elrinix.R.string.card_center_on)
                        : tvSecureOnlinePaymentsValue.getResources().getString(fi.elrinix.R.string.card_center_off);
                // The lock/unlock value is dimmed to 20% unless isBlockingClickable() is true.
                cardLockUnlockAlpha = blockingClickable ? 1.0F : 0.2F;
                masterCardAutoUpdateStatus = masterCardAutoUpdateDisabled
                        ? tvMasterCardAutoUpdateValue.getResources().getString(fi.elrinix.R.string.card_center_on)
                        : tvMasterCardAutoUpdateValue.getResources().getString(fi.elrinix.R.string.card_center_off);
                // safeUnbox turns a null Boolean into false, so a model that answers null is
                // treated as a physical card with its details button hidden.
                isVirtual = ViewDataBinding.safeUnbox(isCardVirtual);
                boolean virtualDetailsVisible = ViewDataBinding.safeUnbox(isCardVirtualDetailsVisible);
                cardActivateBtnVisibility = canActivate ? View.VISIBLE : View.GONE;
                // INVISIBLE keeps the button's space in the layout; it becomes VISIBLE a few lines
                // below when the details flag is true.
                showCardDetailsBtnVisibility = View.INVISIBLE;
                // A problem card hides the holder name (INVISIBLE, keeping its space) and the
                // number (GONE) and shows the arrival date instead. tvValidToDate reuses the name
                // visibility.
                cardNameVisibility = problem ? View.INVISIBLE : View.VISIBLE;
                cardArrivalVisibility = problem ? View.VISIBLE : View.GONE;
                cardNumberVisibility = problem ? View.GONE : View.VISIBLE;
                // Here the grey colour marks the disabled state, the opposite direction from the
                // activation colours above.
                mboundView22Color = contactlessDisabled
                        ? ViewDataBinding.getColorFromResource(mboundView22, fi.elrinix.R.color.light_grey)
                        : ViewDataBinding.getColorFromResource(mboundView22, fi.elrinix.R.color.black);
                renewalVisibility = isCardRenewal ? View.VISIBLE : View.GONE;

                if ((dirtyFlags & 0x201L) != 0L) {
                    if (isVirtual) {
                        dirtyFlags |= 0x8000000L | 0x80000000000L | 0x200000000000L | 0x8000000000000L | Long.MIN_VALUE;
                    } else {
                        dirtyFlags |= 0x4000000L | 0x40000000000L | 0x100000000000L | 0x4000000000000L | 4611686018427387904L;
                    }
                }

                // Runs only for a card without a problem (bit 0x1000); isVirtual has already been
                // unboxed above.
                if ((dirtyFlags & 0x1000L) != 0L) {
                    dirtyFlags |= isVirtual ? 34359738368L : 17179869184L;
                }

                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= virtualDetailsVisible ? 9007199254740992L : 4503599627370496L;
                }

                // Example: getIsCardVirtual() returning TRUE selects virtual_card, shows the CVV
                // and the virtual-only row, hides the physical-only rows and uses the
                // close-virtual label. FALSE or null selects debit_card and the reverse.
                cardImage = ViewDataBinding.getDrawableFromResource(ivCard,
                        isVirtual ? fi.elrinix.R.drawable.virtual_card : fi.elrinix.R.drawable.debit_card);
                physicalOnlyVisibility = isVirtual ? View.GONE : View.VISIBLE;
                virtualOnlyVisibility = isVirtual ? View.VISIBLE : View.GONE;
                // For a physical card the CVV field is INVISIBLE rather than GONE, so it still
                // takes its space in the layout.
                cvvVisibility = isVirtual ? View.VISIBLE : View.INVISIBLE;
                closeCardText = isVirtual
                        ? mboundView39.getResources().getString(fi.elrinix.R.string.card_center_close_virtual)
                        : mboundView39.getResources().getString(fi.elrinix.R.string.card_center_close_debit);
                if (virtualDetailsVisible) {
                    showCardDetailsBtnVisibility = View.VISIBLE;
                }
            } else {
                // Reached when only single-property bits are set. These nulls are harmless because
                // every view they would reach is written only under mask 0x201.
                closeCardText = null;
                cardEditContactlessPurchases = null;
                cardShowCardRenewal = null;
                cardAskPinToShowCardDetails = null;
                cardStatus = null;
                cardChangeCardPin = null;
                cardCloseCard = null;
                cardEditSecureOnlinePayment = null;
                cardExpiryDate = null;
                cardEditLimits = null;
                cardSecurePaymentsStatus = null;
                cardBlockUnblock = null;
                cardShowCardPin = null;
                cardName = null;
                cardEditRegionalPurchases = null;
                cardActivate = null;
                cardRegionalTransactionsStatus = null;
                cardContactlessPaymentsStatus = null;
                masterCardAutoUpdateStatus = null;
                cardShowCardTos = null;
                cardEditMasterCardAutoUpdate = null;
                cardArrivalDate = null;
                cardImage = null;
                mboundView22Color = 0;
                isVirtual = false;
                regionsBlockedIconVisibility = 0;
                mboundView12Color = 0;
                mboundView32Color = 0;
                renewalVisibility = 0;
                cardLockUnlockAlpha = 0.0F;
                cardActivateBtnVisibility = 0;
                cardNameTextSize = 0;
                showCardDetailsBtnVisibility = 0;
                problem = false;
                virtualOnlyVisibility = 0;
                mboundView18Color = 0;
                mboundView35Color = 0;
                mboundView28Color = 0;
                cardesAlpha = 0.0F;
                mboundView30Color = 0;
                cardNameVisibility = 0;
                cardArrivalVisibility = 0;
                cardNumberVisibility = 0;
                regionalTransactionVisibility = 0;
                cvvVisibility = 0;
                physicalOnlyVisibility = 0;
            }

            // Each single-property value is fetched when its own bit or a card bit is set.
            // Example: a CVV change sets 0x4, 0x205 matches, and only getCardCVV() is called.
            cardNumber = (dirtyFlags & 0x203L) != 0L && vm != null ? vm.getCardNumber() : null;
            cardCvv = (dirtyFlags & 0x205L) != 0L && vm != null ? vm.getCardCVV() : null;
            detailsBtnText = (dirtyFlags & 0x209L) != 0L && vm != null ? vm.getDetailsBtnText() : null;

            // 0x301 matches blocking changes (0x100) as well as a full card pass, so
            // isBlockingClickable is asked again here instead of reusing the value read in the
            // card block.
            long blockingFlags = dirtyFlags & 0x301L;
            if (blockingFlags != 0L) {
                boolean blockingClickable = vm != null ? vm.isBlockingClickable() : false;
                if (blockingFlags != 0L) {
                    if (blockingClickable) {
                        dirtyFlags |= 0x200000000000000L | 2305843009213693952L;
                    } else {
                        dirtyFlags |= 0x100000000000000L | 1152921504606846976L;
                    }
                }
                // The close-card label turns tomato red while blocking is clickable and light grey
                // otherwise; its text was chosen in the card block.
                closeCardColor = blockingClickable
                        ? ViewDataBinding.getColorFromResource(mboundView39, fi.elrinix.R.color.tomatoRed)
                        : ViewDataBinding.getColorFromResource(mboundView39, fi.elrinix.R.color.light_grey);
                mboundView25Color = blockingClickable
                        ? ViewDataBinding.getColorFromResource(mboundView25, fi.elrinix.R.color.black)
                        : ViewDataBinding.getColorFromResource(mboundView25, fi.elrinix.R.color.light_grey);
            } else {
                closeCardColor = 0;
                mboundView25Color = 0;
            }

            // 0x211 matches a limits-problem change (0x10) or a full card pass.
            long limitsFlags = dirtyFlags & 0x211L;
            if (limitsFlags != 0L) {
                boolean allLimits = vm != null ? vm.isProblemWithAllLimits() : false;
                if (limitsFlags != 0L) {
                    dirtyFlags |= allLimits ? 562949953421312L : 281474976710656L;
                }
                // Example: isProblemWithAllLimits() returning true leaves the value at 0
                // (VISIBLE), so the warning icon shows. False, or no model, gives GONE.
                if (!allLimits) {
                    limitsProblemIconVisibility = View.GONE;
                }
            }

            // Each limit amount has its own bit, so a change to one limit re-reads only that
            // getter.
            limitOnlinePurchasesAmount = (dirtyFlags & 0x281L) != 0L && vm != null ? vm.getLimitOnlinePurchasesAmount() : null;
            limitPurchasesAmount = (dirtyFlags & 0x241L) != 0L && vm != null ? vm.getLimitPurchasesAmount() : null;
            if ((dirtyFlags & 0x221L) != 0L && vm != null) {
                limitCashAmount = vm.getLimitCashAmount();
            } else {
                limitCashAmount = null;
            }
        } else {
            // Reached when no dirty bit is set. Each later write is guarded by a mask that also
            // fails then, so these defaults never reach a view.
            cardShowCardPin = null;
            cardChangeCardPin = null;
            cardEditSecureOnlinePayment = null;
            cardImage = null;
            cardEditLimits = null;
            cardAskPinToShowCardDetails = null;
            cardSecurePaymentsStatus = null;
            cardStatus = null;
            closeCardText = null;
            cardCloseCard = null;
            cardEditMasterCardAutoUpdate = null;
            cardExpiryDate = null;
            cardShowCardRenewal = null;
            cardEditContactlessPurchases = null;
            cardBlockUnblock = null;
            cardArrivalDate = null;
            cardEditRegionalPurchases = null;
            masterCardAutoUpdateStatus = null;
            cardName = null;
            cardActivate = null;
            cardShowCardTos = null;
            cardRegionalTransactionsStatus = null;
            cardContactlessPaymentsStatus = null;
            limitCashAmount = null;
            limitPurchasesAmount = null;
            limitOnlinePurchasesAmount = null;
            cardNumber = null;
            cardCvv = null;
            detailsBtnText = null;
            mboundView30Color = 0;
            physicalOnlyVisibility = 0;
            isVirtual = false;
            mboundView28Color = 0;
            regionsBlockedIconVisibility = 0;
            mboundView12Color = 0;
            mboundView18Color = 0;
            mboundView22Color = 0;
            renewalVisibility = 0;
            limitsProblemIconVisibility = 0;
            showCardDetailsBtnVisibility = 0;
            cvvVisibility = 0;
            cardNumberVisibility = 0;
            virtualOnlyVisibility = 0;
            mboundView35Color = 0;
            mboundView32Color = 0;
            problem = false;
            cardActivateBtnVisibility = 0;
            regionalTransactionVisibility = 0;
            cardNameVisibility = 0;
            cardesAlpha = 0.0F;
            cardLockUnlockAlpha = 0.0F;
            cardArrivalVisibility = 0;
            cardNameTextSize = 0;
            mboundView25Color = 0;
            closeCardColor = 0;
        }

        // Computed only for a card without a problem. The string depends on isVirtual: the virtual
        // or the debit card type label.
        String cardTypeText;
        if ((dirtyFlags & 0x1000L) != 0L) {
            cardTypeText = isVirtual
                    ? tvCardType.getResources().getString(fi.elrinix.R.string.card_type__virtual)
                    : tvCardType.getResources().getString(fi.elrinix.R.string.card_type__debit);
        } else {
            cardTypeText = null;
        }

        // Example: a full pass for a virtual card without a problem sets 0x1000, cardTypeText
        // becomes the card_type__virtual string, and tvCardType shows it. With a problem, the
        // string resource named empty is used instead, and cardTypeText was never computed.
        long cardFlags = dirtyFlags & 0x201L;
        String cardType = cardFlags != 0L
                ? problem ? tvCardType.getResources().getString(fi.elrinix.R.string.empty) : cardTypeText
                : cardTypeFallback;

        // Writes every view that depends on the whole card. A change limited to one property skips
        // this block and keeps the previous values.
        if (cardFlags != 0L) {
            ImageViewBindingAdapter.setImageDrawable(ivCard, cardImage);
            mboundView10.setVisibility(renewalVisibility);
            mboundView12.setTextColor(mboundView12Color);
            mboundView14.setVisibility(physicalOnlyVisibility);
            mboundView15.setVisibility(physicalOnlyVisibility);
            mboundView18.setTextColor(mboundView18Color);
            mboundView19.setVisibility(regionsBlockedIconVisibility);
            mboundView22.setTextColor(mboundView22Color);
            // Click listeners are set through InstrumentationCallbacks.setOnClickListenerCalled;
            // they are null when the pass ran without a model.
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView27, cardShowCardPin);
            mboundView27.setVisibility(physicalOnlyVisibility);
            mboundView28.setTextColor(mboundView28Color);
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView29, cardChangeCardPin);
            mboundView29.setVisibility(physicalOnlyVisibility);
            mboundView30.setTextColor(mboundView30Color);
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView31, cardEditSecureOnlinePayment);
            mboundView32.setTextColor(mboundView32Color);
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView34, cardEditMasterCardAutoUpdate);
            mboundView35.setTextColor(mboundView35Color);
            // The terms listener is set on both mboundView38 and viewCardMenuShowCardsTos, and
            // only one of the two is visible for a given card kind.
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView38, cardShowCardTos);
            mboundView38.setVisibility(virtualOnlyVisibility);
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView39, cardCloseCard);
            TextViewBindingAdapter.setText(mboundView39, closeCardText);
            InstrumentationCallbacks.setOnClickListenerCalled(mboundView40, cardActivate);
            mboundView40.setVisibility(cardActivateBtnVisibility);
            TextViewBindingAdapter.setText(mboundView5, cardArrivalDate);
            mboundView5.setVisibility(cardArrivalVisibility);
            tvCardDummyCardNumber.setVisibility(cardNumberVisibility);
            TextViewBindingAdapter.setText(tvCardName, cardName);
            // The model's int size is passed to the adapter's float setter, which applies it in
            // pixel units.
            TextViewBindingAdapter.setTextSize(tvCardName, cardNameTextSize);
            tvCardName.setVisibility(cardNameVisibility);
            TextViewBindingAdapter.setText(tvCardType, cardType);
            TextViewBindingAdapter.setText(tvContactlessPaymentsValue, cardContactlessPaymentsStatus);
            tvCvv.setVisibility(cvvVisibility);
            TextViewBindingAdapter.setText(tvLockUnlockValue, cardStatus);
            TextViewBindingAdapter.setText(tvMasterCardAutoUpdateValue, masterCardAutoUpdateStatus);
            TextViewBindingAdapter.setText(tvRegionalTransactionValue, cardRegionalTransactionsStatus);
            tvRegionalTransactionValue.setVisibility(regionalTransactionVisibility);
            TextViewBindingAdapter.setText(tvSecureOnlinePaymentsValue, cardSecurePaymentsStatus);
            InstrumentationCallbacks.setOnClickListenerCalled(tvShowDetails, cardAskPinToShowCardDetails);
            tvShowDetails.setVisibility(showCardDetailsBtnVisibility);
            TextViewBindingAdapter.setText(tvValidToDate, cardExpiryDate);
            // Shares the name's visibility, so the expiry date is also hidden for a problem card.
            tvValidToDate.setVisibility(cardNameVisibility);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardMenuBlockUnblock, cardBlockUnblock);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardMenuContactlessPurchases, cardEditContactlessPurchases);
            viewCardMenuContactlessPurchases.setVisibility(physicalOnlyVisibility);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardMenuLimits, cardEditLimits);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardMenuRegionalPurchases, cardEditRegionalPurchases);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardMenuShowCardsTos, cardShowCardTos);
            viewCardMenuShowCardsTos.setVisibility(physicalOnlyVisibility);
            InstrumentationCallbacks.setOnClickListenerCalled(viewCardRenewal, cardShowCardRenewal);
            viewCardRenewal.setVisibility(renewalVisibility);
            // View.setAlpha exists only from API 11, hence the guard; on older builds these views
            // keep full opacity.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                mboundView14.setAlpha(cardesAlpha);
                mboundView15.setAlpha(cardesAlpha);
                mboundView16.setAlpha(cardesAlpha);
                tvContactlessPaymentsValue.setAlpha(cardesAlpha);
                tvLockUnlockValue.setAlpha(cardLockUnlockAlpha);
                tvMasterCardAutoUpdateValue.setAlpha(cardesAlpha);
                tvRegionalTransactionValue.setAlpha(cardesAlpha);
                tvSecureOnlinePaymentsValue.setAlpha(cardesAlpha);
            }
        }

        if ((dirtyFlags & 0x211L) != 0L) {
            // Written on a limits-problem change or a full card pass, both matched by 0x211.
            mboundView13.setVisibility(limitsProblemIconVisibility);
        }

        if ((dirtyFlags & 0x221L) != 0L) {
            // mboundView14's text follows the cash limit bit, while its visibility and alpha
            // belong to the card block above.
            TextViewBindingAdapter.setText(mboundView14, limitCashAmount);
        }

        if ((dirtyFlags & 0x241L) != 0L) {
            TextViewBindingAdapter.setText(mboundView15, limitPurchasesAmount);
        }

        if ((dirtyFlags & 0x281L) != 0L) {
            TextViewBindingAdapter.setText(mboundView16, limitOnlinePurchasesAmount);
        }

        // Both colours were computed together under 0x301, so they are written together too.
        if ((dirtyFlags & 0x301L) != 0L) {
            mboundView25.setTextColor(mboundView25Color);
            mboundView39.setTextColor(closeCardColor);
        }

        // Attached only on a full invalidation, which the constructor triggers. The same listener
        // stays across card changes and reads the current model when it fires.
        if ((dirtyFlags & 0x200L) != 0L) {
            tvCardDummyCardNumber.setOnLongClickListener(mCallback1);
        }

        // Runs for a card number change (0x2) as well as a full card pass, so the text can update
        // without redrawing the other views.
        if ((dirtyFlags & 0x203L) != 0L) {
            TextViewBindingAdapter.setText(tvCardDummyCardNumber, cardNumber);
        }

        // Runs for a CVV change (0x4) or a card pass; visibility of tvCvv is handled in the card
        // block.
        if ((dirtyFlags & 0x205L) != 0L) {
            TextViewBindingAdapter.setText(tvCvv, cardCvv);
        }

        // Runs for a details text change (0x8) or a card pass; tvShowDetails' visibility and
        // listener are set in the card block.
        if ((dirtyFlags & 0x209L) != 0L) {
            TextViewBindingAdapter.setText(tvShowDetails, detailsBtnText);
        }
    }
}
