/*
 * Edit text with the custom font attribute that also reports backspace presses.
 * onCreateInputConnection wraps the keyboard's connection in BackspaceAwareInputConnection, which
 * calls the InputActionsIF callback each time the keyboard asks to delete surrounding text and
 * then lets the deletion go through.
 */
package fi.elrinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import fi.elrinix.R;
import fi.elrinix.util.UIUtil;

public class TypefaceEditText extends AppCompatEditText {

    public interface InputActionsIF {
        public void backspaceClicked();
    }

    /**
     * Null means no callback; set directly or through setInputActionsIF.
     */
    public InputActionsIF inputActionsIF;

    /**
     * Only deleteSurroundingText is intercepted; a backspace delivered as a key event through
     * sendKeyEvent does not reach the callback.
     */
    public class BackspaceAwareInputConnection extends InputConnectionWrapper {
        public BackspaceAwareInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The callback fires before the deletion and even when the field is empty, so it
            // counts requests rather than characters removed.
            if (inputActionsIF != null) {
                inputActionsIF.backspaceClicked();
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public TypefaceEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // A new wrapper is made for every connection the keyboard opens, each reading the current
        // inputActionsIF when it fires.
        return new BackspaceAwareInputConnection(super.onCreateInputConnection(editorInfo), true);
    }

    public void setInputActionsIF(final InputActionsIF inputActionsIF) {
        this.inputActionsIF = inputActionsIF;
    }

    public TypefaceEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }

    public TypefaceEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }
}
