/*
 * Holds typed references to the four views of the bank_link layout and provides static factories
 * that inflate that layout or bind an already inflated view. The three short factories pass
 * DataBindingUtil's default component to the deprecated overloads. Those overloads do the actual
 * work through ViewDataBinding and cast the result to this type. Callers read the view fields
 * directly, since the class declares no bindable variable.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public abstract class BankLinkBinding extends ViewDataBinding {
    @NonNull
    public final ButtonComponent buttonGoToMain;
    @NonNull
    public final ProgressBar dialogProgressbar;
    @NonNull
    public final ImageView imgLogo;
    @NonNull
    public final TypefaceTextView labelError;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged, and the base class sizes its table of
     * observed objects from it.
     */
    public BankLinkBinding(Object _bindingComponent, View _root, int _localFieldCount, ButtonComponent buttonGoToMain, ProgressBar dialogProgressbar, ImageView imgLogo, TypefaceTextView labelError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonGoToMain = buttonGoToMain;
        this.dialogProgressbar = dialogProgressbar;
        this.imgLogo = imgLogo;
        this.labelError = labelError;
    }

    @NonNull
    public static BankLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever component DataBindingUtil holds as its default, which may be null, so
        // app-wide binding adapters apply the same way as in the explicit overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BankLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BankLinkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BankLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the inflated tree comes back unattached, and root only
        // supplies layout parameters.
        return (BankLinkBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bank_link, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static BankLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (BankLinkBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bank_link, null, false, component);
    }

    @Deprecated
    public static BankLinkBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id explicitly makes the mapper build the bank_link binding around the
        // given view without inflating anything.
        return (BankLinkBinding)ViewDataBinding.bind(component, view, R.layout.bank_link);
    }
}
