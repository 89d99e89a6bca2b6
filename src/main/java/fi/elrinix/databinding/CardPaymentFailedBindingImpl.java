/*
 * Fills the card_payment_failed layout from a CardPaymentFailedViewModel: a header, amount, action
 * link, description, date and card number, hiding each group of views whose text the view model
 * returns as null. The view model is the only observed object, so assigning a new one or receiving
 * its whole-object change sets bit 0x1, while invalidateAll sets 0x2. executeBindings re-reads
 * every getter when either bit is set. Clicks on the action view go through a reused
 * OnClickListenerImpl that forwards to the view model's onActionClick.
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

import fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel;
import fi.elrinix.view.TypefaceTextView;

public class CardPaymentFailedBindingImpl extends CardPaymentFailedBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No included layouts and no id-only views: every slot in the 11-entry bindings array is a
        // tagged view.
        sViewsWithIds = null;
    }

    @NonNull
    public final RelativeLayout mboundView0;
    @NonNull
    public final TypefaceTextView mboundView1;
    @NonNull
    public final TypefaceTextView mboundView10;
    @NonNull
    public final TypefaceTextView mboundView2;
    @NonNull
    public final TypefaceTextView mboundView3;
    @NonNull
    public final TypefaceTextView mboundView5;
    @NonNull
    public final TypefaceTextView mboundView6;
    @NonNull
    public final TypefaceTextView mboundView7;
    @NonNull
    public final TypefaceTextView mboundView8;
    @NonNull
    public final TypefaceTextView mboundView9;

    /**
     * Created on first bind and reused afterwards; each pass only retargets it to the current view
     * model.
     */
    public OnClickListenerImpl mViewModelOnActionClickAndroidViewViewOnClickListener;

    /**
     * Bit 0x1 is the view model and 0x2 a full invalidate; starting at -1 keeps hasPendingBindings
     * true until the constructor's invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;

    public CardPaymentFailedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public CardPaymentFailedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Local field count 1: only slot 0, the view model, is observed. Slot 4 is handed to
            // the parent as tvAmountFailed.
            super(bindingComponent, root, 1
            , (fi.elrinix.view.TypefaceTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (fi.elrinix.view.TypefaceTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (fi.elrinix.view.TypefaceTextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (fi.elrinix.view.TypefaceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (fi.elrinix.view.TypefaceTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (fi.elrinix.view.TypefaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (fi.elrinix.view.TypefaceTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (fi.elrinix.view.TypefaceTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (fi.elrinix.view.TypefaceTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (fi.elrinix.view.TypefaceTextView) bindings[9];
        this.mboundView9.setTag(null);
        this.tvAmountFailed.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Either 0x1 or 0x2 satisfies the single 0x3 mask in executeBindings, so both lead
                // to the same full refresh.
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

    // 21 is the binding variable id of viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (21 == variableId) {
            setViewModel((fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel ViewModel) {
        // Observes the new view model in slot 0, dropping the previous one, so its change
        // notifications reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only slot 0 exists; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel ViewModel, int fieldId) {
        // Only property id 0, the catch-all change, is acted on; notifications for single
        // properties return false and do not refresh the views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a change during the pass set new bits
        // and schedule another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDateText = null;
        java.lang.String viewModelHeaderText = null;
        fi.elrinix.notifications.card_payment.CardPaymentFailedViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnActionClick = null;
        java.lang.String viewModelCardNumber = null;
        java.lang.String viewModelAmountText = null;
        java.lang.String viewModelDescriptionText = null;
        java.lang.String viewModelActionTextForVisibility = null;
        java.lang.String viewModelActionText = null;
        int viewModelDateTextVisibility = 0;
        int viewModelAmountTextVisibility = 0;
        int viewModelActionTextVisibility = 0;
        int viewModelDescriptionTextVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null view model every text and the listener stay null, so below all
                // optional views become GONE, the header and card number get null text, and the
                // action view gets a null listener.
                if (viewModel != null) {
                    // read viewModel.getHeaderText()
                    viewModelHeaderText = viewModel.getHeaderText();
                    // read viewModel.getDateText()
                    viewModelDateText = viewModel.getDateText();
                    // read viewModel.getAmountText()
                    viewModelAmountText = viewModel.getAmountText();
                    // read (viewModel::onActionClick)
                    viewModelOnActionClick = ((mViewModelOnActionClickAndroidViewViewOnClickListener == null) ? (mViewModelOnActionClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnActionClickAndroidViewViewOnClickListener).setValue(viewModel);
                    // read viewModel.getActionText()
                    viewModelActionTextForVisibility = viewModel.getActionText();
                    // read viewModel.getDescriptionText()
                    viewModelDescriptionText = viewModel.getDescriptionText();
                    // read viewModel.getActionText()
                    viewModelActionText = viewModel.getActionText();
                    // read viewModel.getCardNumber()
                    viewModelCardNumber = viewModel.getCardNumber();
                }


                // read (viewModel.getDateText()) != (null)
                boolean viewModelDateTextNotNull = viewModelDateText != null;
                // read (viewModel.getAmountText()) != (null)
                boolean viewModelAmountTextNotNull = viewModelAmountText != null;
                // read (viewModel.getActionText()) != (null)
                boolean viewModelActionTextNotNull = viewModelActionTextForVisibility != null;
                // read (viewModel.getDescriptionText()) != (null)
                boolean viewModelDescriptionTextNotNull = viewModelDescriptionText != null;
            // Each null check also records its outcome in this pass's local flags as a bit pair:
            // date 0x200 or 0x100, amount 0x8 or 0x4, action 0x80 or 0x40, description 0x20 or
            // 0x10.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelDateTextNotNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAmountTextNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelActionTextNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelDescriptionTextNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read (viewModel.getDateText()) != (null) ? View.VISIBLE : View.GONE
                viewModelDateTextVisibility = ((viewModelDateTextNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (viewModel.getAmountText()) != (null) ? View.VISIBLE : View.GONE
                viewModelAmountTextVisibility = ((viewModelAmountTextNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (viewModel.getActionText()) != (null) ? View.VISIBLE : View.GONE
                viewModelActionTextVisibility = ((viewModelActionTextNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (viewModel.getDescriptionText()) != (null) ? View.VISIBLE : View.GONE
                viewModelDescriptionTextVisibility = ((viewModelDescriptionTextNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each visibility is VISIBLE only for non-null text and GONE otherwise, so an empty string
        // still shows. The date check drives views 7, 8, 9 and 10, so the card number in
        // mboundView10 is hidden whenever the date text is null; the description check drives 5
        // and 6, and the amount check drives 3 and tvAmountFailed.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelHeaderText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelCardNumber);
            this.mboundView10.setVisibility(viewModelDateTextVisibility);
            // The action view takes both its text and its visibility from getActionText, read
            // twice above, and its listener is set through InstrumentationCallbacks.
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView2, viewModelOnActionClick);
            this.mboundView2.setVisibility(viewModelActionTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelActionText);
            this.mboundView3.setVisibility(viewModelAmountTextVisibility);
            this.mboundView5.setVisibility(viewModelDescriptionTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelDescriptionText);
            this.mboundView6.setVisibility(viewModelDescriptionTextVisibility);
            this.mboundView7.setVisibility(viewModelDateTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelDateText);
            this.mboundView8.setVisibility(viewModelDateTextVisibility);
            this.mboundView9.setVisibility(viewModelDateTextVisibility);
            // tvAmountFailed shows the amount itself, while mboundView3 only follows its
            // visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmountFailed, viewModelAmountText);
            this.tvAmountFailed.setVisibility(viewModelAmountTextVisibility);
        }
    }
    /**
     * One listener object per binding, holding the view model whose onActionClick receives the
     * clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public CardPaymentFailedViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on setValue, which returns this listener only when value is non-null, so a
            // view given this listener has a view model to call.
            value.onActionClick(arg0); 
        }
        public OnClickListenerImpl setValue(CardPaymentFailedViewModel value) {
            this.value = value;
            // Returning null for a null view model makes executeBindings clear the click listener
            // instead of installing one with no view model behind it.
            return value == null ? null : this;
        }
    }
}
