/*
 * Binds the second-factory confirmation screen to a SecondFactoryViewModel and observes that
 * model. setSecondFactory registers the model in local field slot 0, so the model's
 * property-change notifications reach onFieldChange. Three dirty bits drive executeBindings: 0x1
 * when the model is replaced or reports all fields, 0x2 when it reports field id 32, and 0x4 for
 * the full refresh from invalidateAll. Bits 0x1 or 0x4 rebind the password watcher, the prompt
 * text and the click listener, while any of the three bits refreshes the enter-code button's
 * enabled state and visibility.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;

public class SecondFactoryConfirmationBindingImpl extends SecondFactoryConfirmationBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only layoutEnterPassword has an id without a bound expression, so it takes index 4.
        // Slots 0 to 3 hold the root, the prompt text, the password field and the button.
        sViewsWithIds.put(R.id.layoutEnterPassword, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final fi.elrinix.view.TypefaceTextView mboundView1;
    @NonNull
    public final fi.elrinix.view.components.ButtonComponent mboundView3;
    // listeners
    public OnClickListenerImpl mSecondFactoryOnClickEnterSecurityCodeAndroidViewViewOnClickListener;
    /**
     * Remembers the watcher last added to editPassword, so the next pass can remove exactly that
     * one before adding its replacement.
     */
    private android.text.TextWatcher mBoundSecondFactoryWatcherSecurityCode;

    public SecondFactoryConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public SecondFactoryConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (fi.elrinix.view.TypefaceEditText) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.editPassword.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (fi.elrinix.view.TypefaceTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (fi.elrinix.view.components.ButtonComponent) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The full-refresh bit makes the first executeBindings() pass write every view.
            mDirtyFlags = 0x4L;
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
        if (31 == variableId) {
            setSecondFactory((fi.elrinix.security.SecondFactoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSecondFactory(@Nullable fi.elrinix.security.SecondFactoryViewModel SecondFactory) {
        // Registration comes first so the binding stops listening to the previous model and
        // listens to the new one before the next pass reads it.
        updateRegistration(0, SecondFactory);
        this.mSecondFactory = SecondFactory;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSecondFactory((fi.elrinix.security.SecondFactoryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSecondFactory(fi.elrinix.security.SecondFactoryViewModel SecondFactory, int fieldId) {
        // BR._all means any property may have changed, so it gets the same bit as replacing the
        // model. Returning true asks for a rebind.
        if (fieldId == fi.elrinix.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 32) {
            // Field id 32 sets only 0x2, so a change reported for it skips the 0x5-masked work in
            // executeBindings.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.elrinix.security.SecondFactoryViewModel secondFactory = mSecondFactory;
        boolean secondFactoryShowEnterCodeButton = false;
        java.lang.String stringValueOfMboundView1ForSecurityPurposesPleaseConfirmThisLogin = null;
        boolean secondFactoryIsPayment = false;
        android.text.TextWatcher secondFactoryWatcherSecurityCode = null;
        OnClickListenerImpl secondFactoryOnClickEnterSecurityCodeListener = null;
        int secondFactoryShowEnterCodeButtonMboundView3AndroidVisibilityVISIBLEInvisible = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            // For example, a field-32 notification leaves dirtyFlags at 0x2. Since 0x2 & 0x5 is 0,
            // the watcher, prompt and listener are left as they are, while 0x2 & 0x7 still
            // refreshes the button.
            if ((dirtyFlags & 0x5L) != 0) {

                // With a null model, the watcher and listener stay null and isPayment reads as
                // false, so the login prompt is shown.
                if (secondFactory != null) {
                    // read secondFactory.watcherSecurityCode
                    secondFactoryWatcherSecurityCode = secondFactory.watcherSecurityCode;
                    // read secondFactory::onClickEnterSecurityCode
                    secondFactoryOnClickEnterSecurityCodeListener = (((mSecondFactoryOnClickEnterSecurityCodeAndroidViewViewOnClickListener == null) ? (mSecondFactoryOnClickEnterSecurityCodeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mSecondFactoryOnClickEnterSecurityCodeAndroidViewViewOnClickListener).setValue(secondFactory));
                    // read secondFactory.isPayment()
                    secondFactoryIsPayment = secondFactory.isPayment();
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(secondFactoryIsPayment) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read secondFactory.isPayment() ? for_security_purposes_please_confirm_this_payment__ : for_security_purposes_please_confirm_this_login__
                stringValueOfMboundView1ForSecurityPurposesPleaseConfirmThisLogin = ((secondFactoryIsPayment) ? (mboundView1.getResources().getString(R.string.for_security_purposes_please_confirm_this_payment__)) : (mboundView1.getResources().getString(R.string.for_security_purposes_please_confirm_this_login__)));
            }
                // showEnterCodeButton is read on every pass that reaches this point, including
                // passes for field 32 only. A null model reads as false.
                if (secondFactory != null) {
                    // read secondFactory.showEnterCodeButton
                    secondFactoryShowEnterCodeButton = secondFactory.getShowEnterCodeButton();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(secondFactoryShowEnterCodeButton) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read secondFactory.showEnterCodeButton ? 0 : 4
                secondFactoryShowEnterCodeButtonMboundView3AndroidVisibilityVISIBLEInvisible = ((secondFactoryShowEnterCodeButton) ? (0) : (4));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The old watcher must be removed before the new one is added, or edits to the
            // password field would also reach a model that has been replaced.
            this.editPassword.removeTextChangedListener(mBoundSecondFactoryWatcherSecurityCode);
            this.editPassword.addTextChangedListener(secondFactoryWatcherSecurityCode);
            mBoundSecondFactoryWatcherSecurityCode = secondFactoryWatcherSecurityCode;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stringValueOfMboundView1ForSecurityPurposesPleaseConfirmThisLogin);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView3, secondFactoryOnClickEnterSecurityCodeListener);
        }
        // 4 is View.INVISIBLE, so a hidden button keeps its space in the layout. The enabled state
        // and the visibility come from the same boolean, so a hidden button is also disabled.
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView3.setEnabled(secondFactoryShowEnterCodeButton);
            this.mboundView3.setVisibility(secondFactoryShowEnterCodeButtonMboundView3AndroidVisibilityVISIBLEInvisible);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public fi.elrinix.security.SecondFactoryViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // value is the model from the last setValue; a click calls its
            // onClickEnterSecurityCode with the clicked view.
            this.value.onClickEnterSecurityCode(arg0); 
        }

        public OnClickListenerImpl setValue(fi.elrinix.security.SecondFactoryViewModel value) {
            this.value = value;
            // Returning null for a null model keeps the binding from passing on a listener whose
            // onClick would call through a null value.
            return value == null ? null : this;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
