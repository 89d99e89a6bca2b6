/*
 * Keeps the PIN code screen's views in step with one nullable Boolean, phoneNumberUsed, which
 * switches the screen between an enter-PIN state and a create-PIN state. setPhoneNumberUsed and
 * invalidateAll raise bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the object's lock, and it writes the views only if bit 0x1 or bit 0x2
 * was set. The constructor casts fixed indices of the eight-slot view array that mapBindings fills
 * into the typed view fields.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ipfdigital.creditea.fi.mw.R;

public class FragmentPinCodeBindingImpl extends FragmentPinCodeBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no bound expression go to indices 6 and 7 of the view array. The
        // constructor hands those two slots to the base class as the PIN container and the
        // progress bar, and executeBindings never writes them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_pin_code_container, 6);
        sViewsWithIds.put(R.id.progress_loading_verify_pin, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FragmentPinCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the view array, which must reach the highest index used below, 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public FragmentPinCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (fi.elrinix.view.components.ButtonComponent) bindings[4]
            , (fi.elrinix.view.components.PinCodeComponent) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (fi.elrinix.view.TypefaceTextView) bindings[5]
            , (fi.elrinix.view.TypefaceTextView) bindings[3]
            , (fi.elrinix.view.TypefaceTextView) bindings[2]
            );
        this.buttonPinCodeAction.setTag(null);
        this.ivLogo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvForgotPin.setTag(null);
        this.tvPinCodeContent.setTag(null);
        this.tvPinCodeTitle.setTag(null);
        setRootTag(root);
        // Starts with the full-refresh bit, so the first executeBindings() pass writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR, so a pending 0x1 bit is dropped; 0x2 alone already
            // makes executeBindings recompute and write every bound view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only variable id 42 is accepted. Any other id changes nothing and returns false, and a
        // value that is not a Boolean fails the cast with ClassCastException.
        if (42 == variableId) {
            setPhoneNumberUsed((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoneNumberUsed(@Nullable Boolean PhoneNumberUsed) {
        this.mPhoneNumberUsed = PhoneNumberUsed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter that runs during
            // this pass sets a fresh bit and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean phoneNumberUsed = mPhoneNumberUsed;
        int tvForgotPinVisibility = 0;
        java.lang.String stringValueOfTvPinCodeContentPinTheRegistrati = null;
        int buttonPinCodeActionVisibility = 0;
        int tvPinCodeTitleVisibility = 0;
        boolean phoneNumberUsedBoolean = false;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null value reads as false, so a binding with no value set shows the create-PIN
                // state.
                if (phoneNumberUsed != null) {
                    // read phoneNumberUsed.booleanValue()
                    phoneNumberUsedBoolean = phoneNumberUsed.booleanValue();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(phoneNumberUsedBoolean) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read phoneNumberUsed.booleanValue() ? 0 : 8
                tvForgotPinVisibility = ((phoneNumberUsedBoolean) ? (0) : (8));
                // read phoneNumberUsed.booleanValue() ? pin__enter_your_pin_code : pin__create_your_pin_code
                stringValueOfTvPinCodeContentPinTheRegistrati = ((phoneNumberUsedBoolean) ? (tvPinCodeContent.getResources().getString(fi.elrinix.R.string.pin__enter_your_pin_code)) : (tvPinCodeContent.getResources().getString(fi.elrinix.R.string.pin__create_your_pin_code)));
                // read phoneNumberUsed.booleanValue() ? 8 : 0
                buttonPinCodeActionVisibility = ((phoneNumberUsedBoolean) ? (8) : (0));
                // read phoneNumberUsed.booleanValue() ? 8 : 0
                tvPinCodeTitleVisibility = ((phoneNumberUsedBoolean) ? (8) : (0));
        }
        // 0 is View.VISIBLE and 8 is View.GONE. For true, the forgot-PIN link and the logo show,
        // the content reads pin__enter_your_pin_code, and the button and title are gone. For false
        // or null it is the reverse, with pin__create_your_pin_code.
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonPinCodeAction.setVisibility(buttonPinCodeActionVisibility);
            // The logo shares the forgot-PIN link's visibility value, so the two always appear or
            // disappear together.
            this.ivLogo.setVisibility(tvForgotPinVisibility);
            this.tvForgotPin.setVisibility(tvForgotPinVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPinCodeContent, stringValueOfTvPinCodeContentPinTheRegistrati);
            this.tvPinCodeTitle.setVisibility(tvPinCodeTitleVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
