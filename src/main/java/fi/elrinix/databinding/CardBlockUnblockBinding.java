/*
 * Binds the card_block_unblock layout. It exposes the block and unblock buttons with their
 * subtitle labels and holds the CardBlockUnblockViewModel that drives them. Static factories
 * inflate the layout or bind an existing view: the short ones pass DataBindingUtil's default
 * component to the deprecated overloads, which call ViewDataBinding and cast the result. A view
 * model is set through the abstract setBlockUnblock, while getBlockUnblock just reads the stored
 * field.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.card.CardBlockUnblockViewModel;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.ButtonComponent;

public abstract class CardBlockUnblockBinding extends ViewDataBinding {
    @NonNull
    public final ButtonComponent btnBlockCard;
    @NonNull
    public final ButtonComponent btnUnblockCard;
    /**
     * This field is written through setBlockUnblock and may be null, in which case the
     * implementing class hides both buttons and gives them null listeners.
     */
    @Bindable
    public CardBlockUnblockViewModel mBlockUnblock;
    @NonNull
    public final TypefaceTextView textBlockCardSubtitle;
    @NonNull
    public final TypefaceTextView textUnblockCardSubtitle;

    /**
     * The two buttons share a type, as do the two labels, so swapping same-typed arguments
     * compiles but wires the wrong fields. Argument order must match the subclass call.
     */
    public CardBlockUnblockBinding(Object _bindingComponent, View _root, int _localFieldCount, ButtonComponent btnBlockCard, ButtonComponent btnUnblockCard, TypefaceTextView textBlockCardSubtitle, TypefaceTextView textUnblockCardSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBlockCard = btnBlockCard;
        this.btnUnblockCard = btnUnblockCard;
        this.textBlockCardSubtitle = textBlockCardSubtitle;
        this.textUnblockCardSubtitle = textUnblockCardSubtitle;
    }

    @NonNull
    public static CardBlockUnblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardBlockUnblockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardBlockUnblockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CardBlockUnblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the result is not added to root, and root only supplies
        // layout parameters.
        return (CardBlockUnblockBinding) ViewDataBinding.inflateInternal(inflater, R.layout.card_block_unblock, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static CardBlockUnblockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CardBlockUnblockBinding) ViewDataBinding.inflateInternal(inflater, R.layout.card_block_unblock, null, false, component);
    }

    @Deprecated
    public static CardBlockUnblockBinding bind(@NonNull View view, @Nullable Object component) {
        // The explicit layout id makes the mapper build the card_block_unblock binding around the
        // given view.
        return (CardBlockUnblockBinding)ViewDataBinding.bind(component, view, R.layout.card_block_unblock);
    }

    @Nullable
    public CardBlockUnblockViewModel getBlockUnblock() {
        // Returns the field as it is, with no fallback, so callers must handle null.
        return this.mBlockUnblock;
    }

    /**
     * Accepts null, and the view updates it causes run later in executeBindings rather than inside
     * this call.
     */
    public abstract void setBlockUnblock(@Nullable CardBlockUnblockViewModel blockUnblock);
}
