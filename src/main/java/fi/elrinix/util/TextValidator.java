/*
 * Adapts TextWatcher so subclasses only need to implement validate. The before and during hooks
 * are final no-ops, and after each edit the view's full current text is passed to validate.
 */
package fi.elrinix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidator implements TextWatcher {
    public final TextView textView;

    public TextValidator(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the bound view rather than the Editable, so the text is whatever textView
        // currently holds.
        String text = textView.getText().toString();
        validate(textView, text);
    }

    /**
     * Validation Implementation method.
     */
    public abstract void validate(TextView textView, String text);
}
