/*
 * Binds a card-ordering form layout to a CardOrderingFormViewModel: three TypefaceEditText fields
 * carry city, street address and zip, a text view shows the cardholder name, and btnNext runs the
 * view model's order-card command. Setters and change callbacks only set bits in mDirtyFlags under
 * the object lock and request a rebind. executeBindings later takes and clears those bits and
 * refreshes just the views whose bits are set. Each BindableString read from the view model is
 * registered as an observed local field, so its later changes mark the matching bit.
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

import fi.elrinix.R;
import fi.elrinix.bindingutil.Converters;
import fi.elrinix.view.TypefaceEditText;

@SuppressWarnings("unchecked")
public class CardOrderingFormBindingImpl extends CardOrderingFormBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots after the tagged views:
        // the spinner lands in slot 6 and the address layout in slot 7 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinnerCountry, 6);
        sViewsWithIds.put(com.ipfdigital.creditea.fi.mw.R.id.tv_address, 7);
    }

    @NonNull
    public final RelativeLayout mboundView0;
    @NonNull
    public final TypefaceEditText mboundView1;
    @NonNull
    public final TypefaceEditText mboundView2;
    @NonNull
    public final TypefaceEditText mboundView3;

    /**
     * One bit per dirty source: 0x1 zip, 0x2 street address, 0x4 city, 0x8 cardholder name, 0x10
     * the view model itself, 0x20 everything. Starting at -1 sets every bit until the
     * constructor's invalidateAll narrows it to 0x20.
     */
    public long mDirtyFlags = -1L;

    public CardOrderingFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an 8-slot array, indices 0 to 7, which the next
        // constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public CardOrderingFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The 5 is the local field count, matching slots 0 to 4 used by updateRegistration and
            // onFieldChange.
            super(bindingComponent, root, 5
            , (fi.elrinix.view.components.ButtonComponent) bindings[5]
            , (android.widget.Spinner) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (fi.elrinix.view.TypefaceTextView) bindings[4]
            );
        // Clears the binding tags left on the bound views; setRootTag then ties this binding to
        // the root view.
        this.btnNext.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (fi.elrinix.view.TypefaceEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (fi.elrinix.view.TypefaceEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.elrinix.view.TypefaceEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.tvCardholderName.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is inside every mask executeBindings tests (0x3f, 0x31, 0x30, 0x32, 0x34,
                // 0x38), so the next pass re-reads every property and rebinds every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including those from field changes, means executeBindings has not
            // yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // 45 is the binding variable id of cardOrderingForm
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false so the caller can tell the variable does not belong to this
        // layout.
        if (45 == variableId) {
            setCardOrderingForm((fi.elrinix.card.CardOrderingFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCardOrderingForm(@Nullable fi.elrinix.card.CardOrderingFormViewModel CardOrderingForm) {
        // Registering as local slot 4 moves observation from the previous view model to this one;
        // a later whole-object change arrives through onFieldChange case 4.
        updateRegistration(4, CardOrderingForm);
        this.mCardOrderingForm = CardOrderingForm;
        synchronized(this) {
            // Setting 0x10 alone is enough because every property mask includes it, so all four
            // fields and the button are re-read from the new view model.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 zip, 1 street address, 2 city, 3
        // cardholder name, 4 the view model. Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCardOrderingFormZip((fi.elrinix.bindingutil.BindableString) variable, fieldId);
            case 1 :
                return onChangeCardOrderingFormStreetAddress((fi.elrinix.bindingutil.BindableString) variable, fieldId);
            case 2 :
                return onChangeCardOrderingFormCity((fi.elrinix.bindingutil.BindableString) variable, fieldId);
            case 3 :
                return onChangeCardOrderingFormCardHolderName((fi.elrinix.bindingutil.BindableString) variable, fieldId);
            case 4 :
                return onChangeCardOrderingForm((fi.elrinix.card.CardOrderingFormViewModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeCardOrderingFormZip(fi.elrinix.bindingutil.BindableString CardOrderingFormZip, int fieldId) {
        // Only property id 0, the catch-all change notification, marks the zip dirty; a change
        // reported for any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardOrderingFormStreetAddress(fi.elrinix.bindingutil.BindableString CardOrderingFormStreetAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardOrderingFormCity(fi.elrinix.bindingutil.BindableString CardOrderingFormCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardOrderingFormCardHolderName(fi.elrinix.bindingutil.BindableString CardOrderingFormCardHolderName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object change on the view model sets 0x10, which re-reads every field just like
     * assigning a new view model.
     */
    private boolean onChangeCardOrderingForm(fi.elrinix.card.CardOrderingFormViewModel CardOrderingForm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and clear under the lock so a change arriving while views are being updated
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.elrinix.bindingutil.BindableString cardOrderingFormZip = null;
        // Read once into a local so the whole pass works against a single view model even if
        // setCardOrderingForm runs meanwhile.
        fi.elrinix.card.CardOrderingFormViewModel cardOrderingForm = mCardOrderingForm;
        fi.elrinix.bindingutil.BindableString cardOrderingFormStreetAddress = null;
        fi.elrinix.registration.Command cardOrderingFormCommandOrderCardAction = null;
        fi.elrinix.bindingutil.BindableString cardOrderingFormCity = null;
        fi.elrinix.bindingutil.BindableString cardOrderingFormCardHolderName = null;

        // 0x3f covers all six bits; when none is set nothing is read, and the view updates below
        // are skipped too.
        if ((dirtyFlags & 0x3fL) != 0) {

            // Example: a zip edit sets only 0x1; 0x1 & 0x31 is non-zero, so zip is re-read and
            // mboundView3 rebound, while 0x1 & 0x30 is zero, leaving the button untouched.
            if ((dirtyFlags & 0x31L) != 0) {
                if (cardOrderingForm != null) {
                    // read cardOrderingForm.zip
                    cardOrderingFormZip = cardOrderingForm.zip;
                }
                // Re-registering follows the BindableString instance the view model holds now, so
                // after a view-model swap the old instance stops marking zip dirty; with no view
                // model, null is registered in slot 0.
                updateRegistration(0, cardOrderingFormZip);
            }
            // The command has no bit of its own: it is re-read only when the view model is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0x30L) != 0) {
                if (cardOrderingForm != null) {
                    // read cardOrderingForm.getCommandOrderCardAction()
                    cardOrderingFormCommandOrderCardAction = cardOrderingForm.getCommandOrderCardAction();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (cardOrderingForm != null) {
                    // read cardOrderingForm.streetAddress
                    cardOrderingFormStreetAddress = cardOrderingForm.streetAddress;
                }
                updateRegistration(1, cardOrderingFormStreetAddress);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (cardOrderingForm != null) {
                    // read cardOrderingForm.city
                    cardOrderingFormCity = cardOrderingForm.city;
                }
                updateRegistration(2, cardOrderingFormCity);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (cardOrderingForm != null) {
                    // read cardOrderingForm.cardHolderName
                    cardOrderingFormCardHolderName = cardOrderingForm.cardHolderName;
                }
                updateRegistration(3, cardOrderingFormCardHolderName);
            }
        }
        // btnNext gets its listener through InstrumentationCallbacks rather than a direct setter;
        // when the view model is null the command passed is null.
        if ((dirtyFlags & 0x30L) != 0) {
            InstrumentationCallbacks.setOnClickListenerCalled(this.btnNext, cardOrderingFormCommandOrderCardAction);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // mboundView1 shows the city, mboundView2 the street address and mboundView3 the zip,
            // each guarded by its own field bit plus the view-model and invalidate bits.
            Converters.bindEditText(this.mboundView1, cardOrderingFormCity);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            Converters.bindEditText(this.mboundView2, cardOrderingFormStreetAddress);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            Converters.bindEditText(this.mboundView3, cardOrderingFormZip);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // The cardholder name goes through Converters.convertBindableToString first, because
            // TextViewBindingAdapter takes text rather than a BindableString.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCardholderName, Converters.convertBindableToString(cardOrderingFormCardHolderName));
        }
    }
}
