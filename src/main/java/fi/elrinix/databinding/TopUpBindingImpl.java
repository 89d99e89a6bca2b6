/*
 * Copies values and click handlers from a TopUpViewModel onto the top-up views whenever parts of
 * the model are marked dirty. setTopUp and onFieldChange set bits in mDirtyFlags under the
 * object's lock and ask for a rebind. executeBindings later takes and clears those bits in one
 * locked step, then refreshes only the views whose mask they hit. Bit 0x1 stands for a new model,
 * 0x2 and 0x4 for the balance and available-credit values, and 0x8, set by invalidateAll, forces
 * every view. Four small listener classes forward clicks to the model and are reused from one
 * rebind to the next.
 */
package fi.elrinix.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.bindingutil.TextWatcherAdapter;
import fi.elrinix.profile.topup.TopUpViewModel;

public class TopUpBindingImpl extends TopUpBinding  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 8 to 19 of the bindings array. Slots 0 to 7 are not listed here;
        // they are the views whose tags the constructor clears. Each index must match the cast
        // order in the three-argument constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sv_card_top_up, 8);
        sViewsWithIds.put(R.id.header, 9);
        sViewsWithIds.put(R.id.cl_balance_overview_container, 10);
        sViewsWithIds.put(R.id.tv_current_balance_title, 11);
        sViewsWithIds.put(R.id.tv_available_credit_title, 12);
        sViewsWithIds.put(R.id.container_card_spinner, 13);
        sViewsWithIds.put(R.id.spinner_topup_cards, 14);
        sViewsWithIds.put(R.id.et_top_up_amount, 15);
        sViewsWithIds.put(R.id.labelAddMoneyHeader, 16);
        sViewsWithIds.put(R.id.editAddAmountContainer, 17);
        sViewsWithIds.put(R.id.top_up_amount_currency, 18);
        sViewsWithIds.put(R.id.tv_service_fee_amount, 19);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;
    // listeners
    @Nullable
    public OnClickListenerImpl mTopUpTransferFromAnotherBankAndroidViewViewOnClickListener;
    /**
     * Each of the four listener fields is created on first use in executeBindings and then kept.
     * setValue points it at the current model.
     */
    @Nullable
    public OnClickListenerImpl1 mTopUpShowLinkedCardsAndroidViewViewOnClickListener;
    @Nullable
    public OnClickListenerImpl2 mTopUpOnClickShowPricingForExtrasAndroidViewViewOnClickListener;
    @Nullable
    public OnClickListenerImpl3 mTopUpCardTopUpAndroidViewViewOnClickListener;

    public TopUpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 20-slot array, indices 0 to 19, which the next constructor unpacks
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    public TopUpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because the model is the only observed object,
        // registered at local id 0 in setTopUp.
        super(bindingComponent, root, 1
            , (fi.elrinix.view.components.ButtonComponent) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (fi.elrinix.view.components.LocaleMoneyEditTextComponent) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (fi.elrinix.view.TypefaceTextView) bindings[6]
            , (fi.elrinix.view.TypefaceTextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.ScrollView) bindings[8]
            , (fi.elrinix.view.TypefaceEditText) bindings[5]
            , (fi.elrinix.view.TypefaceTextView) bindings[18]
            , (fi.elrinix.view.TypefaceTextView) bindings[2]
            , (fi.elrinix.view.TypefaceTextView) bindings[12]
            , (fi.elrinix.view.TypefaceTextView) bindings[1]
            , (fi.elrinix.view.TypefaceTextView) bindings[11]
            , (fi.elrinix.view.TypefaceTextView) bindings[19]
            );
        // Clears the layout tags of the bound views, slots 0 to 7. setRootTag then stores this
        // binding on the root.
        this.btnCardTopUp.setTag(null);
        this.labelAddMoney.setTag(null);
        this.layoutButtonLinkedCards.setTag(null);
        this.layoutButtonSepaDetails.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topUpAmount.setTag(null);
        this.tvAvailableCreditAmount.setTag(null);
        this.tvCurrentBalanceAmount.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills every bound view, even before a model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags. 0x8 is inside every mask executeBindings
                // tests (0x9, 0xb, 0xd), so all views are refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a change until the next executeBindings, which zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 28, the same id setTopUp passes to notifyPropertyChanged. Any
        // other id returns false and changes nothing. A non-model object passed with id 28 throws
        // ClassCastException at the cast.
        if (28 == variableId) {
            setTopUp((fi.elrinix.profile.topup.TopUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTopUp(@Nullable fi.elrinix.profile.topup.TopUpViewModel Topup) {
        // Moves observation to the new model at local field 0, so its later property changes
        // arrive in onFieldChange.
        updateRegistration(0, Topup);
        this.mTopUp = Topup;
        synchronized(this) {
            // Bit 0x1 alone hits all three masks in executeBindings, so a new model refreshes
            // listeners, instructions, balance and credit. The bit is set before requestRebind so
            // the scheduled pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed. Any other id falls through and returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeTopUp((fi.elrinix.profile.topup.TopUpViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopUp(fi.elrinix.profile.topup.TopUpViewModel TopUp, int fieldId) {
        // Field id 0 counts as a change of the whole model and sets the same bit as setTopUp.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Example: field id 48 leaves the flags at 0x2. In executeBindings, 0x2 & 0x9 and 0x2 &
        // 0xd are 0 but 0x2 & 0xb is 0x2, so only the current balance text is reread.
        if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 44) {
            // Field id 44 sets 0x4, which only mask 0xd, the available-credit text, contains.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other field ids are not read by this layout, so no rebind is requested.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock. A change arriving mid-pass therefore sets
        // fresh bits for the next rebind instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spanned topUpInstructionsText = null;
        // Reads the model once, so the whole pass works on one instance.
        TopUpViewModel topUp = mTopUp;
        TextWatcherAdapter topUpWatcherTopUpAmount = null;
        java.lang.String topUpBalanceAmount = null;
        java.lang.String topUpAvailableCreditAmount = null;
        android.view.View.OnClickListener topUpTransferFromAnotherBankAndroidViewViewOnClickListenerValue = null;
        android.view.View.OnClickListener topUpShowLinkedCardsAndroidViewViewOnClickListenerValue = null;
        android.view.View.OnClickListener topUpOnClickShowPricingForExtrasAndroidViewViewOnClickListenerValue = null;
        android.view.View.OnClickListener topUpCardTopUpAndroidViewViewOnClickListenerValue = null;

        // 0xf is the union of all four flags. The nested masks then choose which model values to
        // read.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0x9 is the model bit plus the invalidate bit. Listeners, instructions text and the
            // amount watcher are reread only when the model is replaced or everything is
            // invalidated.
            if ((dirtyFlags & 0x9L) != 0) {

                // With a null model every local stays null, so the views below receive null text
                // and null listeners.
                if (topUp != null) {
                    // read topUp::transferFromAnotherBank
                    topUpTransferFromAnotherBankAndroidViewViewOnClickListenerValue = (((mTopUpTransferFromAnotherBankAndroidViewViewOnClickListener == null) ? (mTopUpTransferFromAnotherBankAndroidViewViewOnClickListener = new TopUpBindingImpl.OnClickListenerImpl()) : mTopUpTransferFromAnotherBankAndroidViewViewOnClickListener).setValue(topUp));
                    // read topUp::showLinkedCards
                    topUpShowLinkedCardsAndroidViewViewOnClickListenerValue = (((mTopUpShowLinkedCardsAndroidViewViewOnClickListener == null) ? (mTopUpShowLinkedCardsAndroidViewViewOnClickListener = new TopUpBindingImpl.OnClickListenerImpl1()) : mTopUpShowLinkedCardsAndroidViewViewOnClickListener).setValue(topUp));
                    // read topUp::onClickShowPricingForExtras
                    topUpOnClickShowPricingForExtrasAndroidViewViewOnClickListenerValue = (((mTopUpOnClickShowPricingForExtrasAndroidViewViewOnClickListener == null) ? (mTopUpOnClickShowPricingForExtrasAndroidViewViewOnClickListener = new TopUpBindingImpl.OnClickListenerImpl2()) : mTopUpOnClickShowPricingForExtrasAndroidViewViewOnClickListener).setValue(topUp));
                    // read topUp.instructionsText
                    topUpInstructionsText = topUp.getInstructionsText();
                    // read topUp.watcherTopUpAmount
                    topUpWatcherTopUpAmount = topUp.watcherTopUpAmount;
                    // read topUp::cardTopUp
                    topUpCardTopUpAndroidViewViewOnClickListenerValue = (((mTopUpCardTopUpAndroidViewViewOnClickListener == null) ? (mTopUpCardTopUpAndroidViewViewOnClickListener = new TopUpBindingImpl.OnClickListenerImpl3()) : mTopUpCardTopUpAndroidViewViewOnClickListener).setValue(topUp));
                }
            }
            // 0xb is 0x8 | 0x2 | 0x1, so the balance is reread on a new model, a full invalidate
            // or a balance change.
            if ((dirtyFlags & 0xbL) != 0) {

                if (topUp != null) {
                    // read topUp.balanceAmount
                    topUpBalanceAmount = topUp.getBalanceAmount();
                }
            }
            // 0xd is 0x8 | 0x4 | 0x1, the same pattern for the available credit.
            if ((dirtyFlags & 0xdL) != 0) {

                if (topUp != null) {
                    // read topUp.availableCreditAmount
                    topUpAvailableCreditAmount = topUp.getAvailableCreditAmount();
                }
            }
        }
        // Views are written under the same masks as the reads above. A value is pushed only when
        // it was just read; otherwise its local would still be null and would blank the view.
        if ((dirtyFlags & 0x9L) != 0) {
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnCardTopUp, topUpCardTopUpAndroidViewViewOnClickListenerValue);
            InstrumentationCallbacks.setOnClickListenerCalled(this.labelAddMoney, topUpOnClickShowPricingForExtrasAndroidViewViewOnClickListenerValue);
            TextViewBindingAdapter.setText(this.labelAddMoney, topUpInstructionsText);
            InstrumentationCallbacks.setOnClickListenerCalled(this.layoutButtonLinkedCards, topUpShowLinkedCardsAndroidViewViewOnClickListenerValue);
            InstrumentationCallbacks.setOnClickListenerCalled(this.layoutButtonSepaDetails, topUpTransferFromAnotherBankAndroidViewViewOnClickListenerValue);
            // Adds the model's text watcher to the amount input.
            this.topUpAmount.addTextChangedListener(topUpWatcherTopUpAmount);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null amount, as from a null model, clears the text.
            TextViewBindingAdapter.setText(this.tvAvailableCreditAmount, topUpAvailableCreditAmount);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.tvCurrentBalanceAmount, topUpBalanceAmount);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * The model this listener calls, replaced through setValue on each rebind.
         */
        public fi.elrinix.profile.topup.TopUpViewModel value;
        /**
         * Returns null for a null model, so the view gets no listener rather than one that would
         * throw on click.
         */
        public OnClickListenerImpl3 setValue(fi.elrinix.profile.topup.TopUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view, the card top-up button, to cardTopUp.
            value.cardTopUp(arg0); 
        }
    }
    /**
     * Bound to labelAddMoney. Each click calls onClickShowPricingForExtras on the stored model.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public fi.elrinix.profile.topup.TopUpViewModel value;
        public OnClickListenerImpl2 setValue(fi.elrinix.profile.topup.TopUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickShowPricingForExtras(arg0); 
        }
    }
    /**
     * Bound to layoutButtonLinkedCards. Each click calls showLinkedCards on the stored model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public fi.elrinix.profile.topup.TopUpViewModel value;
        public OnClickListenerImpl1 setValue(fi.elrinix.profile.topup.TopUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.showLinkedCards(arg0); 
        }
    }
    /**
     * Bound to layoutButtonSepaDetails. Each click calls transferFromAnotherBank on the stored
     * model.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public fi.elrinix.profile.topup.TopUpViewModel value;
        public OnClickListenerImpl setValue(fi.elrinix.profile.topup.TopUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.transferFromAnotherBank(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topUp
        flag 1 (0x2L): topUp.balanceAmount
        flag 2 (0x4L): topUp.availableCreditAmount
        flag 3 (0x8L): null
    flag mapping end*/
}
