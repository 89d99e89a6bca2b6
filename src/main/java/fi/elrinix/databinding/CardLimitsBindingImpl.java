/*
 * Binds a CardLimitsViewModel to a card-limits screen made of three seek bars with editable amount
 * fields, matching progress bars, min/max labels, spent/limit texts and a save button. Setting the
 * model, or a change notification from it, ORs bits into mDirtyFlags and requests a rebind.
 * executeBindings then takes a snapshot of the flags, clears them, calls only the getters whose
 * bits are set and pushes the results into the views. The constructor calls invalidateAll, which
 * sets the full-refresh bit 0x1000, so the first pass reads and applies every property; the flag
 * mapping at the end of the class lists what each bit means.
 */
package fi.elrinix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view fields come from a 30-slot array (indices 0 to 29). The superclass keeps seven of the
 * slots as named fields, and the remaining slots are kept here as mboundViewN.
 */
public class CardLimitsBindingImpl extends CardLimitsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings gets no included layouts and no extra id-to-index table
        // and collects only the views that carry binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * Each numeric suffix equals the index in the bindings array that the constructor casts the
     * field from, for example mboundView19 is bindings[19].
     */
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    @NonNull
    public final android.widget.ProgressBar mboundView10;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView11;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView12;
    @NonNull
    public final android.widget.ProgressBar mboundView15;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView16;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView17;
    @NonNull
    public final android.widget.LinearLayout mboundView18;
    @NonNull
    public final android.widget.ProgressBar mboundView19;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView20;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView21;
    @NonNull
    public final android.widget.LinearLayout mboundView22;
    @NonNull
    public final android.widget.ProgressBar mboundView23;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView24;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView25;
    @NonNull
    public final android.widget.ProgressBar mboundView26;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView27;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView28;
    @NonNull
    public final android.widget.ProgressBar mboundView4;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView5;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView6;
    @NonNull
    public final android.widget.LinearLayout mboundView7;
    // listeners
    public CardLimitsBindingImpl.OnClickListenerImpl mCardLimitsOnClickSaveChangesAndroidViewViewOnClickListener;
    /**
     * These remember the watcher attached on the last pass, so executeBindings can remove it
     * before adding the current one; without them every rebind would add another watcher to the
     * same field.
     */
    private android.text.TextWatcher mBoundCardLimitsWatcherCash;
    private android.text.TextWatcher mBoundCardLimitsWatcherOnlinePurchases;
    private android.text.TextWatcher mBoundCardLimitsWatcherPurchases;

    /**
     * mapBindings walks root and fills an Object array of 30 slots, whose fixed indices the other
     * constructor relies on for its casts.
     */
    public CardLimitsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    public CardLimitsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because only one observable, the model, is ever registered,
        // as local field 0; slots 29, 3, 2, 14, 13, 9 and 8 become the superclass's named button,
        // seek bars and edit fields.
        super(bindingComponent, root, 1
            , (fi.elrinix.view.components.ButtonComponent) bindings[29]
            , (android.widget.SeekBar) bindings[3]
            , (fi.elrinix.view.TypefaceTextView) bindings[2]
            , (android.widget.SeekBar) bindings[14]
            , (fi.elrinix.view.TypefaceTextView) bindings[13]
            , (android.widget.SeekBar) bindings[9]
            , (fi.elrinix.view.TypefaceTextView) bindings[8]
            );
        // Clearing each tag removes the binding marker once the view has been collected;
        // setRootTag then attaches this binding to the root view.
        this.btnSaveChanges.setTag(null);
        this.limitCashWithdrawal.setTag(null);
        this.limitCashWithdrawalEdit.setTag(null);
        this.limitOnlinePurchases.setTag(null);
        this.limitOnlinePurchasesEdit.setTag(null);
        this.limitPurchases.setTag(null);
        this.limitPurchasesEdit.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ProgressBar) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (fi.elrinix.view.TypefaceTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (fi.elrinix.view.TypefaceTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (android.widget.ProgressBar) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (fi.elrinix.view.TypefaceTextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (fi.elrinix.view.TypefaceTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.ProgressBar) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (fi.elrinix.view.TypefaceTextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (fi.elrinix.view.TypefaceTextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.ProgressBar) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (fi.elrinix.view.TypefaceTextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (fi.elrinix.view.TypefaceTextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.ProgressBar) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (fi.elrinix.view.TypefaceTextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (fi.elrinix.view.TypefaceTextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (fi.elrinix.view.TypefaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (fi.elrinix.view.TypefaceTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Sets bit 0x1000 so the first executeBindings applies every value, even before any model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, which is harmless because bit 0x1000 is part of
                // every mask tested in executeBindings, so everything is rebound anyway.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matters because change callbacks write mDirtyFlags while binding reads and
        // clears it.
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
        // Only this id carries the model; for any other id the method returns false, so the caller
        // can tell that the variable was not taken.
        if (54 == variableId) {
            setCardLimits((fi.elrinix.card.CardLimitsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardLimits(@Nullable fi.elrinix.card.CardLimitsViewModel CardLimits) {
        // Registering the model as local field 0 routes its change notifications to onFieldChange
        // with localFieldId 0.
        updateRegistration(0, CardLimits);
        this.mCardLimits = CardLimits;
        synchronized(this) {
            // Every mask in executeBindings includes bit 0x1, so a new model causes all of its
            // properties to be reread.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCardLimits((fi.elrinix.card.CardLimitsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is treated like a model replacement and sets 0x1. Each other recognised id sets
     * one bit from 0x2 to 0x800, and unknown ids schedule nothing. For example, id 25 sets 0x2; on
     * the next pass only the test against mask 0x1003 matches beyond the common bits, so only
     * limitCashWithdrawalEdit gets new text.
     */
    private boolean onChangeCardLimits(fi.elrinix.card.CardLimitsViewModel CardLimits, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing under the lock means a change that arrives during binding sets
        // fresh bits for the next pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null: null texts and 0
        // progress. The container visibility stays 0, which equals View.VISIBLE, while the save
        // button becomes GONE because the flag stays false.
        java.lang.String cardLimitsCashUsageLimit = null;
        int cardLimitsPurchasesProgress = 0;
        boolean cardLimitsIsSomethingHasChanged = false;
        java.lang.String cardLimitsPurchasesUsageLimit = null;
        java.lang.String cardLimitsOnlinePurchasesSpent = null;
        int cardLimitsOnlinePurchasesProgress = 0;
        java.lang.String cardLimitsLimitOnlinePurchasesAmount = null;
        java.lang.String cardLimitsCashSpent = null;
        int cardLimitsCashProgress = 0;
        int cardLimitsOnlinePurchasesSpentProgress = 0;
        int cardLimitsLimitVisibilityForVirtualCard = 0;
        java.lang.String cardLimitsLimitCashAmount = null;
        java.lang.String cardLimitsOnlinePurchasesUsageLimit = null;
        java.lang.String cardLimitsPurchasesSpent = null;
        android.text.TextWatcher cardLimitsWatcherOnlinePurchases = null;
        java.lang.String cardLimitsMinAmount1 = null;
        java.lang.String cardLimitsLimitPurchasesAmount = null;
        int cardLimitsCashSpentProgress = 0;
        int cardLimitsPurchasesSpentProgress = 0;
        android.view.View.OnClickListener cardLimitsOnClickSaveChangesAndroidViewViewOnClickListener = null;
        int cardLimitsProgressMaxSteps = 0;
        android.view.View.OnFocusChangeListener cardLimitsLimitsFocusListener = null;
        int cardLimitsVisibility = 0;
        android.widget.SeekBar.OnSeekBarChangeListener cardLimitsSeekListener1 = null;
        java.lang.String cardLimitsMaxAmount1 = null;
        android.text.TextWatcher cardLimitsWatcherCash = null;
        fi.elrinix.card.CardLimitsViewModel cardLimits = this.mCardLimits;
        android.text.TextWatcher cardLimitsWatcherPurchases = null;

        // 0x1fff covers bits 0 to 12, so a pass with no such bit set skips all reads.
        if ((dirtyFlags & 0x1fff) != 0) {


            // Each getter runs only when its own bit, the model bit 0x1 or the refresh bit 0x1000
            // is set. For example, a snapshot of 0x80 reads onlinePurchasesProgress and nothing
            // else.
            if (((dirtyFlags & 0x1081) != 0) && (cardLimits != null)) {
                    // read cardLimits.onlinePurchasesProgress
                    cardLimitsOnlinePurchasesProgress = cardLimits.getOnlinePurchasesProgress();
            }
            // The labels, listeners and watchers read here have no bit of their own, so they are
            // refreshed only when the model is replaced or everything is invalidated.
            if (((dirtyFlags & 0x1001) != 0) && (cardLimits != null)) {
                    // read cardLimits.cashUsageLimit
                    cardLimitsCashUsageLimit = cardLimits.getCashUsageLimit();
                    // read cardLimits.purchasesUsageLimit
                    cardLimitsPurchasesUsageLimit = cardLimits.getPurchasesUsageLimit();
                    // read cardLimits.minAmount
                    cardLimitsMinAmount1 = cardLimits.getMinAmount();
                    // read cardLimits.limitsFocusListener
                    cardLimitsLimitsFocusListener = cardLimits.limitsFocusListener;
                    // read cardLimits.maxAmount
                    cardLimitsMaxAmount1 = cardLimits.getMaxAmount();
                    // read cardLimits.watcherPurchases
                    cardLimitsWatcherPurchases = cardLimits.watcherPurchases;
                    // read cardLimits.cashSpent
                    cardLimitsCashSpent = cardLimits.getCashSpent();
                    // read cardLimits.onlinePurchasesUsageLimit
                    cardLimitsOnlinePurchasesUsageLimit = cardLimits.getOnlinePurchasesUsageLimit();
                    // read cardLimits.watcherOnlinePurchases
                    cardLimitsWatcherOnlinePurchases = cardLimits.watcherOnlinePurchases;
                    // read cardLimits.onlinePurchasesSpent
                    cardLimitsOnlinePurchasesSpent = cardLimits.getOnlinePurchasesSpent();
                    // read cardLimits.limitVisibilityForVirtualCard
                    cardLimitsLimitVisibilityForVirtualCard = cardLimits.getLimitVisibilityForVirtualCard();
                // The listener object is created once and reused, and setValue points it at the
                // current model on each such pass.
                if((dirtyFlags & 0x1001) != 0) {
                    if(mCardLimitsOnClickSaveChangesAndroidViewViewOnClickListener == null) {
                        mCardLimitsOnClickSaveChangesAndroidViewViewOnClickListener = new CardLimitsBindingImpl.OnClickListenerImpl();
                    }
                    cardLimitsOnClickSaveChangesAndroidViewViewOnClickListener = mCardLimitsOnClickSaveChangesAndroidViewViewOnClickListener.setValue(cardLimits);
                }
                    // read cardLimits.watcherCash
                    cardLimitsWatcherCash = cardLimits.watcherCash;
                    // read cardLimits.purchasesSpent
                    cardLimitsPurchasesSpent = cardLimits.getPurchasesSpent();
                    // read cardLimits.seekListener
                    cardLimitsSeekListener1 = cardLimits.seekListener;
            }
            if (((dirtyFlags & 0x1011) != 0) && (cardLimits != null)) {
                    // read cardLimits.limitPurchasesAmount
                    cardLimitsLimitPurchasesAmount = cardLimits.getLimitPurchasesAmount();
            }
            if (((dirtyFlags & 0x1003) != 0) && (cardLimits != null)) {
                    // read cardLimits.limitCashAmount
                    cardLimitsLimitCashAmount = cardLimits.getLimitCashAmount();
            }
            if (((dirtyFlags & 0x1021) != 0) && (cardLimits != null)) {
                    // read cardLimits.purchasesProgress
                    cardLimitsPurchasesProgress = cardLimits.getPurchasesProgress();
            }
            if (((dirtyFlags & 0x1009) != 0) && (cardLimits != null)) {
                    // read cardLimits.cashProgress
                    cardLimitsCashProgress = cardLimits.getCashProgress();
            }
            if (((dirtyFlags & 0x1005) != 0) && (cardLimits != null)) {
                    // read cardLimits.progressMaxSteps
                    cardLimitsProgressMaxSteps = cardLimits.getProgressMaxSteps();
            }
            if (((dirtyFlags & 0x1041) != 0) && (cardLimits != null)) {
                    // read cardLimits.limitOnlinePurchasesAmount
                    cardLimitsLimitOnlinePurchasesAmount = cardLimits.getLimitOnlinePurchasesAmount();
            }
            if (((dirtyFlags & 0x1401) != 0) && (cardLimits != null)) {
                    // read cardLimits.onlinePurchasesSpentProgress
                    cardLimitsOnlinePurchasesSpentProgress = cardLimits.getOnlinePurchasesSpentProgress();
            }
            if (((dirtyFlags & 0x1101) != 0) && (cardLimits != null)) {
                    // read cardLimits.cashSpentProgress
                    cardLimitsCashSpentProgress = cardLimits.getCashSpentProgress();
            }
            // isSomethingHasChanged drives the save button; it is reread for its own bit 0x800 as
            // well as for a model change or a full refresh.
            if (((dirtyFlags & 0x1801) != 0) && (cardLimits != null)) {
                    // read cardLimits.isSomethingHasChanged
                    cardLimitsIsSomethingHasChanged = cardLimits.isSomethingHasChanged();
            }
            // Records on the local copy which branch of the visibility expression applies,
            // matching bits 13 and 14 of the flag mapping.
            if (((dirtyFlags & 0x1801) != 0)) {
                if(cardLimitsIsSomethingHasChanged) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if (((dirtyFlags & 0x1201) != 0) && (cardLimits != null)) {
                    // read cardLimits.purchasesSpentProgress
                    cardLimitsPurchasesSpentProgress = cardLimits.getPurchasesSpentProgress();
            }

                // read cardLimitsIsSomethingHasChanged ? View.VISIBLE : View.GONE
                cardLimitsVisibility = ((cardLimitsIsSomethingHasChanged) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x1801) != 0) {

            this.btnSaveChanges.setVisibility(cardLimitsVisibility);
        }
        if ((dirtyFlags & 0x1001) != 0) {

            // One seek listener is shared by all three seek bars and one focus listener by all
            // three edit fields, so any distinction between them rests on the view passed to their
            // callbacks.
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.btnSaveChanges, cardLimitsOnClickSaveChangesAndroidViewViewOnClickListener);
            this.limitCashWithdrawal.setOnSeekBarChangeListener(cardLimitsSeekListener1);
            // If model A is swapped for model B, A's cash watcher is removed here before B's is
            // added, so edits no longer reach A; the same three steps repeat for the other two
            // fields.
            this.limitCashWithdrawalEdit.removeTextChangedListener(mBoundCardLimitsWatcherCash);
            this.limitCashWithdrawalEdit.addTextChangedListener(cardLimitsWatcherCash);
            mBoundCardLimitsWatcherCash = cardLimitsWatcherCash;
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnFocusChangeListenerCalled(this.limitCashWithdrawalEdit, cardLimitsLimitsFocusListener);
            this.limitOnlinePurchases.setOnSeekBarChangeListener(cardLimitsSeekListener1);
            this.limitOnlinePurchasesEdit.removeTextChangedListener(mBoundCardLimitsWatcherOnlinePurchases);
            this.limitOnlinePurchasesEdit.addTextChangedListener(cardLimitsWatcherOnlinePurchases);
            mBoundCardLimitsWatcherOnlinePurchases = cardLimitsWatcherOnlinePurchases;
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnFocusChangeListenerCalled(this.limitOnlinePurchasesEdit, cardLimitsLimitsFocusListener);
            this.limitPurchases.setOnSeekBarChangeListener(cardLimitsSeekListener1);
            this.limitPurchasesEdit.removeTextChangedListener(mBoundCardLimitsWatcherPurchases);
            this.limitPurchasesEdit.addTextChangedListener(cardLimitsWatcherPurchases);
            mBoundCardLimitsWatcherPurchases = cardLimitsWatcherPurchases;
            com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnFocusChangeListenerCalled(this.limitPurchasesEdit, cardLimitsLimitsFocusListener);
            // A single visibility value from the model is applied to the four containers
            // mboundView1, 7, 18 and 22.
            this.mboundView1.setVisibility(cardLimitsLimitVisibilityForVirtualCard);
            // The same min and max texts are repeated under each seek bar, in the pairs 5/6, 11/12
            // and 16/17.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, cardLimitsMinAmount1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, cardLimitsMaxAmount1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, cardLimitsMinAmount1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, cardLimitsMaxAmount1);
            this.mboundView18.setVisibility(cardLimitsLimitVisibilityForVirtualCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, cardLimitsCashSpent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, cardLimitsCashUsageLimit);
            this.mboundView22.setVisibility(cardLimitsLimitVisibilityForVirtualCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, cardLimitsPurchasesSpent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, cardLimitsPurchasesUsageLimit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView27, cardLimitsOnlinePurchasesSpent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView28, cardLimitsOnlinePurchasesUsageLimit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, cardLimitsMinAmount1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, cardLimitsMaxAmount1);
            this.mboundView7.setVisibility(cardLimitsLimitVisibilityForVirtualCard);
        }
        // One step count sets the maximum for the three seek bars and for progress bars 4, 19 and
        // 23, so progress values from the model must stay within 0 to that count.
        if ((dirtyFlags & 0x1005) != 0) {

            this.limitCashWithdrawal.setMax(cardLimitsProgressMaxSteps);
            this.limitOnlinePurchases.setMax(cardLimitsProgressMaxSteps);
            this.limitPurchases.setMax(cardLimitsProgressMaxSteps);
            this.mboundView19.setMax(cardLimitsProgressMaxSteps);
            this.mboundView23.setMax(cardLimitsProgressMaxSteps);
            this.mboundView4.setMax(cardLimitsProgressMaxSteps);
        }
        // The cash seek bar and progress bar mboundView4 always show the same value; the other two
        // pairs follow below as 15 with online purchases and 10 with purchases.
        if ((dirtyFlags & 0x1009) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.limitCashWithdrawal, cardLimitsCashProgress);
            this.mboundView4.setProgress(cardLimitsCashProgress);
        }
        if ((dirtyFlags & 0x1003) != 0) {

            // TextViewBindingAdapter.setText leaves the field alone when the new text equals the
            // current text, so a rebind caused by the user's own typing does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.limitCashWithdrawalEdit, cardLimitsLimitCashAmount);
        }
        if ((dirtyFlags & 0x1081) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.limitOnlinePurchases, cardLimitsOnlinePurchasesProgress);
            this.mboundView15.setProgress(cardLimitsOnlinePurchasesProgress);
        }
        if ((dirtyFlags & 0x1041) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.limitOnlinePurchasesEdit, cardLimitsLimitOnlinePurchasesAmount);
        }
        if ((dirtyFlags & 0x1021) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.limitPurchases, cardLimitsPurchasesProgress);
            this.mboundView10.setProgress(cardLimitsPurchasesProgress);
        }
        if ((dirtyFlags & 0x1011) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.limitPurchasesEdit, cardLimitsLimitPurchasesAmount);
        }
        // The spent bars are mboundView19 for cash, 23 for purchases and 26 for online purchases,
        // and each refreshes only on its own bit or the common bits.
        if ((dirtyFlags & 0x1101) != 0) {

            this.mboundView19.setProgress(cardLimitsCashSpentProgress);
        }
        if ((dirtyFlags & 0x1201) != 0) {

            this.mboundView23.setProgress(cardLimitsPurchasesSpentProgress);
        }
        if ((dirtyFlags & 0x1401) != 0) {

            this.mboundView26.setProgress(cardLimitsOnlinePurchasesSpentProgress);
        }
    }
    /**
     * setValue returns null for a null model, so the button gets no listener in that case.
     * Otherwise clicks go to onClickSaveChanges of the model last stored, together with the
     * clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public fi.elrinix.card.CardLimitsViewModel value;
        public OnClickListenerImpl setValue(fi.elrinix.card.CardLimitsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSaveChanges(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardLimits
        flag 1 (0x2L): cardLimits.limitCashAmount
        flag 2 (0x4L): cardLimits.progressMaxSteps
        flag 3 (0x8L): cardLimits.cashProgress
        flag 4 (0x10L): cardLimits.limitPurchasesAmount
        flag 5 (0x20L): cardLimits.purchasesProgress
        flag 6 (0x40L): cardLimits.limitOnlinePurchasesAmount
        flag 7 (0x80L): cardLimits.onlinePurchasesProgress
        flag 8 (0x100L): cardLimits.cashSpentProgress
        flag 9 (0x200L): cardLimits.purchasesSpentProgress
        flag 10 (0x400L): cardLimits.onlinePurchasesSpentProgress
        flag 11 (0x800L): cardLimits.somethingHasChanged
        flag 12 (0x1000L): null
        flag 13 (0x2000L): cardLimits.somethingHasChanged ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): cardLimits.somethingHasChanged ? View.VISIBLE : View.GONE
    flag mapping end*/
}
