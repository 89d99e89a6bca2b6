/*
 * Binds the bank_link layout, which has no variables or expressions. It maps the four id'd views
 * into slots and keeps a single dirty flag so the ViewDataBinding rebind cycle can start and
 * finish. Construction runs mapBindings first, then the array constructor, which casts each slot
 * to its field.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public class BankLinkBindingImpl extends BankLinkBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RelativeLayout mboundView0;
    public long mDirtyFlags;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // is why mapBindings is asked for five slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.labelError, 1);
        sViewsWithIds.put(R.id.imgLogo, 2);
        sViewsWithIds.put(R.id.dialog_progressbar, 3);
        sViewsWithIds.put(R.id.buttonGoToMain, 4);
    }


    public BankLinkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a five-element array from sIncludes and
        // sViewsWithIds, and that array feeds the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, BankLinkBindingImpl.sIncludes, BankLinkBindingImpl.sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        // There is nothing to push to the views, so a rebind only clears the flag, and after it
        // hasPendingBindings reports false.
        synchronized (this) {
            this.mDirtyFlags = 0L;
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
            // Bit 1 is the only flag used, and it keeps hasPendingBindings true until the
            // scheduled rebind runs executeBindings.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for any id even though no variable exists, so callers see success while
        // nothing changes.
        return true;
    }
    public BankLinkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots match sViewsWithIds: 4 is the button, 3 the progress bar, 2 the logo and 1 the
        // error label. A local field count of 0 means no observable is ever registered.
        super(bindingComponent, root, 0, (ButtonComponent) bindings[4], (ProgressBar) bindings[3], (ImageView) bindings[2], (TypefaceTextView) bindings[1]);
        this.mDirtyFlags = -1L;
        (this.mboundView0 = (RelativeLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // The binding starts with a pending rebind, so hasPendingBindings is true right after
        // construction.
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no change event is ever consumed.
        return false;
    }
}
