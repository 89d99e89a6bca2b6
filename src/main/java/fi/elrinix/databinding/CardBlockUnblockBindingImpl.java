/*
 * Binds a CardBlockUnblockViewModel to the block and unblock screen. The model's flags show or
 * hide each button together with its subtitle, its card fields fill a CardComponent, and its two
 * click handlers are wired to the buttons. Changes arrive through setBlockUnblock or through
 * onFieldChange for the registered model, and each ORs a bit into mDirtyFlags. executeBindings
 * later snapshots and clears those bits and updates only the views whose mask they hit. Bit 0x1
 * means a new model, 0x80 means invalidateAll, and 0x2 to 0x40 each stand for one property.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.card.CardBlockUnblockViewModel;
import fi.elrinix.card.CardComponent;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public class CardBlockUnblockBindingImpl extends CardBlockUnblockBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RelativeLayout mboundView0;
    /**
     * The card display, which receives the number, holder name, expiry date and type through its
     * setters in executeBindings.
     */
    @NonNull
    public final CardComponent mboundView3;
    /**
     * Both listeners are created once and then reused, and setValue swaps the model they forward
     * to.
     */
    public OnClickListenerImpl mBlockUnblockOnClickUnblockCardAndroidViewViewOnClickListener;
    public OnClickListenerImpl1 mBlockUnblockOnClickBlockCardAndroidViewViewOnClickListener;
    /**
     * Read and written only under synchronized(this). Setters and change callbacks set bits, and
     * executeBindings clears them.
     */
    public long mDirtyFlags;

    static {
        sIncludes = null;
        // With no id map, all six slots are filled from the layout's binding tags alone.
        sViewsWithIds = null;
    }


    public CardBlockUnblockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, CardBlockUnblockBindingImpl.sIncludes, CardBlockUnblockBindingImpl.sViewsWithIds));
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observable, the one registered in setBlockUnblock, so any
        // other id is ignored.
        switch (localFieldId) {
            case 0: {
                return this.onChangeBlockUnblock((CardBlockUnblockViewModel) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 lies in every mask executeBindings tests, so the next rebind refreshes every
            // view.
            this.mDirtyFlags = 128L;
        }
        this.requestRebind();
    }

    @Override
    public void setBlockUnblock(@Nullable CardBlockUnblockViewModel blockUnblock) {
        // Registering at local field 0 routes the model's property changes back through
        // onFieldChange, and passing null drops the earlier registration.
        this.updateRegistration(0, blockUnblock);
        this.mBlockUnblock = blockUnblock;
        synchronized (this) {
            // 0x1 is in every mask, so a new model refreshes all views and both listeners.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // 43 is the variable id this binding answers to. Any other id returns false so the caller
        // knows nothing was set.
        if (43 == variableId) {
            this.setBlockUnblock((CardBlockUnblockViewModel)value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    public CardBlockUnblockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are 0 for the root, 1 and 2 for the block and unblock subtitles, 3 for the
        // card component, and 4 and 5 for the block and unblock buttons. A local field count of 1
        // reserves the observable slot used by setBlockUnblock.
        super(bindingComponent, root, 1, (ButtonComponent) bindings[4], (ButtonComponent) bindings[5], (TypefaceTextView) bindings[1], (TypefaceTextView) bindings[2]);
        this.mDirtyFlags = -1L;
        // Clearing the tags removes the binding markers that inflation left on each bound view.
        this.btnBlockCard.setTag((Object)null);
        this.btnUnblockCard.setTag((Object)null);
        (this.mboundView0 = (RelativeLayout) bindings[0]).setTag((Object)null);
        (this.mboundView3 = (CardComponent) bindings[3]).setTag((Object)null);
        this.textBlockCardSubtitle.setTag((Object)null);
        this.textUnblockCardSubtitle.setTag((Object)null);
        this.setRootTag(root);
        // Replaces the -1 with 0x80, so the first rebind updates every view even before a model is
        // set.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means changes that arrive during the update set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The model is read once, so all values below come from the same model even if
        // setBlockUnblock runs at the same time.
        final CardBlockUnblockViewModel blockUnblock = this.mBlockUnblock;
        OnClickListenerImpl blockUnblockOnClickUnblockCardAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 blockUnblockOnClickBlockCardAndroidViewViewOnClickListener = null;
        String cardNumber = null;
        String cardHolderName = null;
        String cardExpiryDate = null;
        String cardType = null;
        // With a null model, both flags stay false, so both visibilities become 8, the strings
        // stay null and the listeners stay null.
        boolean canBlock = false;
        boolean canUnblock = false;
        int blockCardVisibility = 0;
        int unblockCardVisibility = 0;
        // 0xFF covers 0x1, 0x80 and every property bit, and each inner test pairs one property bit
        // with 0x1 and 0x80. For example, field 30 changing sets 0x2, which only hits 0x83, so
        // only canBlock is read again and only the block button and its subtitle change.
        if ((0xFFL & dirtyFlags) != 0x0L) {
            if ((dirtyFlags & 0x81L) != 0x0L) {
                if (blockUnblock != null) {
                    if (this.mBlockUnblockOnClickUnblockCardAndroidViewViewOnClickListener == null) {
                        this.mBlockUnblockOnClickUnblockCardAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns null only for a null model, and this branch runs only for a
                    // non-null one, so the listener itself is used.
                    blockUnblockOnClickUnblockCardAndroidViewViewOnClickListener = this.mBlockUnblockOnClickUnblockCardAndroidViewViewOnClickListener.setValue(blockUnblock);
                    if (this.mBlockUnblockOnClickBlockCardAndroidViewViewOnClickListener == null) {
                        this.mBlockUnblockOnClickBlockCardAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    blockUnblockOnClickBlockCardAndroidViewViewOnClickListener = this.mBlockUnblockOnClickBlockCardAndroidViewViewOnClickListener.setValue(blockUnblock);
                }
            }
            if ((dirtyFlags & 0x83L) != 0x0L) {
                if (blockUnblock != null) {
                    canBlock = blockUnblock.getCanBlock();
                }
                if ((dirtyFlags & 0x83L) != 0x0L) {
                    dirtyFlags |= (canBlock ? 512L : 256L);
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so a card that cannot be blocked removes
                // the button and its subtitle from the layout.
                blockCardVisibility = canBlock ? 0 : 8;
            }
            if ((dirtyFlags & 0x91L) != 0x0L && blockUnblock != null) {
                cardNumber = blockUnblock.getCardNumber();
            }
            if ((dirtyFlags & 0xC1L) != 0x0L && blockUnblock != null) {
                cardType = blockUnblock.getCardType();
            }
            if ((dirtyFlags & 0xA1L) != 0x0L && blockUnblock != null) {
                cardHolderName = blockUnblock.getNameOnCard();
            }
            if ((dirtyFlags & 0x89L) != 0x0L && blockUnblock != null) {
                cardExpiryDate = blockUnblock.getCardExpiryDate();
            }
            if ((dirtyFlags & 0x85L) != 0x0L) {
                if (blockUnblock != null) {
                    canUnblock = blockUnblock.getCanUnblock();
                }
                if ((dirtyFlags & 0x85L) != 0x0L) {
                    dirtyFlags |= (canUnblock ? 2048L : 1024L);
                }
                unblockCardVisibility = canUnblock ? 0 : 8;
            }
        }
        // Runs on a new model or on invalidateAll, passing each button its listener, or null when
        // the model is null, through InstrumentationCallbacks.
        if ((dirtyFlags & 0x81L) != 0x0L) {
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnBlockCard, (View.OnClickListener)blockUnblockOnClickBlockCardAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnUnblockCard, (View.OnClickListener)blockUnblockOnClickUnblockCardAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x83L) != 0x0L) {
            this.btnBlockCard.setVisibility(blockCardVisibility);
            this.textBlockCardSubtitle.setVisibility(blockCardVisibility);
        }
        if ((dirtyFlags & 0x85L) != 0x0L) {
            this.btnUnblockCard.setVisibility(unblockCardVisibility);
            this.textUnblockCardSubtitle.setVisibility(unblockCardVisibility);
        }
        // Each card field has its own bit, so one changed property calls exactly one setter on the
        // card component.
        if ((dirtyFlags & 0x89L) != 0x0L) {
            this.mboundView3.setCardExpiryDate(cardExpiryDate);
        }
        if ((dirtyFlags & 0x91L) != 0x0L) {
            this.mboundView3.setCardNumber(cardNumber);
        }
        if ((dirtyFlags & 0xA1L) != 0x0L) {
            this.mboundView3.setCardHolderName(cardHolderName);
        }
        if ((dirtyFlags & 0xC1L) != 0x0L) {
            this.mboundView3.setCardType(cardType);
        }
    }

    /**
     * Maps each observed property id to one dirty bit and returns true so the base class schedules
     * a rebind. The mapping is: 0 to 0x1 (all), 30 to 0x2 (canBlock), 49 to 0x4 (canUnblock), 33
     * to 0x8 (expiry), 22 to 0x10 (number), 37 to 0x20 (holder name) and 46 to 0x40 (type).
     */
    private boolean onChangeBlockUnblock(CardBlockUnblockViewModel blockUnblock, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 46: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 37: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 22: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 33: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 49: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 30: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // Unlisted property ids return false and schedule nothing.
            default: {
                return false;
            }
        }
    }

    /**
     * Forwards clicks on the block button to the model's onClickBlockCard.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener
    {
        public CardBlockUnblockViewModel value;

        @Override
        public void onClick(View view) {
            this.value.onClickBlockCard(view);
        }

        public OnClickListenerImpl1 setValue(CardBlockUnblockViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the button's listener in one
            // expression.
            return (value == null) ? null : this;
        }
    }

    /**
     * The counterpart for the unblock button, which calls onClickUnblockCard.
     */
    public static class OnClickListenerImpl implements View.OnClickListener
    {
        public CardBlockUnblockViewModel value;

        @Override
        public void onClick(View view) {
            this.value.onClickUnblockCard(view);
        }

        public OnClickListenerImpl setValue(CardBlockUnblockViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
    }
}
